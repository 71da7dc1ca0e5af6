package com.pelmefen.lanuovasardegna

import ViewerServices
import android.os.Looper
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** Runs the app under Robolectric with the stub services of stubs/ started and the managers pointed at them. */
@RunWith(RobolectricTestRunner::class)
abstract class StubServicesTest {
    lateinit var services: ViewerServices
    val app get() = RuntimeEnvironment.getApplication() as Application

    @Before
    fun startServices() {
        services = ViewerServices(Path.of("stubs/services.txt"), 0)
        val url = "http://127.0.0.1:${services.port()}"
        EntitlementsManager.init(app, app.getEntitlementsManagerConfig().copy(CdnUrl = "$url/vp3entitlements/"))
        CatalogDataManager.init(app, app.getCatalogDataManagerConfig().copy(CdnUrl = "$url/vp3ws/v3"))
    }

    @After
    fun stopServices() = services.stop()

    /** Runs the main looper until the condition holds, for work done on other threads. */
    fun await(condition: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("Condition not met in time")
    }
}
