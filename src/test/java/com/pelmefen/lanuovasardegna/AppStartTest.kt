/*
 * Checks the app's start against the stub services. It confirms the catalog configuration and
 * redeems a login claim built from an access token. It then launches the splash, which must show
 * its title text. After claim statuses for the login source have arrived, the user must count as
 * logged in.
 */
package com.pelmefen.lanuovasardegna

import android.widget.TextView
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfigManager
import com.pelmefen.lanuovasardegna.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The app's start: `mvn test -Dtest=AppStartTest` prints what the splash shows. */
class AppStartTest : StubServicesTest() {

    @Test
    fun launcherShowsSplashAndRefreshesClaimsFromTheStub() {
        assertEquals("LNNS", CatalogDataManager.getInstance().configuration.CatalogID)
        val source = LoginManagerConfigManager.getInstance().source
        val claim = LoginManagerConfigManager.getInstance().claimBuilder!!.buildLoginClaim(app, mapOf("access_token" to "token-mario"))
        EntitlementsManager.getInstance().redeem(claim)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash's content root must be a single TextView; any other first child fails this
        // cast.
        val shown = (splash.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as TextView).text
        println("Splash shows: $shown")
        assertEquals("News Viewer", shown)
        // The statuses arrive asynchronously, so the login check waits until they are stored.
        await { EntitlementsManager.getInstance().getClaimStatusesForSource(source) != null }
        assertEquals(true, LoginManager.getInstance().isUserLoggedIn(splash))
    }
}
