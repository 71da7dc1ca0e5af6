/*
 * Checks the SDK utilities against the stub catalog service. The test-catalog dialog turns test
 * mode on when the service accepts the app id and password. Opened again, it shows the saved
 * values read-only with a Disable button that turns test mode off. Contact us sends a debug report
 * as a mail attachment through a chooser, and offline it starts nothing. Dialog outcomes are read
 * from the latest toast.
 */
package com.pelmefen.lanuovasardegna

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.sdk.Utils
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The test-catalog dialog, contact us and its attachment's content URI. */
class SdkUtilsTest : StubServicesTest() {
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val catalogs get() = CatalogDataManager.getInstance()

    private fun openDialog(): AlertDialog {
        Utils.createCatalogTestDialog(activity)
        // Idling runs posted main-thread work so the dialog is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun AlertDialog.field(id: Int) = findViewById<EditText>(id)!!

    /**
     * Fills both fields and presses the positive button, then waits for a toast because the
     * catalog check answers asynchronously.
     */
    private fun submit(appId: String, password: String): String? {
        val dialog = openDialog()
        dialog.field(R.id.dialog_test_catalog_app_id).setText(appId)
        dialog.field(R.id.dialog_test_catalog_password).setText(password)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        await { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun testCatalogIsEnabledThenShownReadOnlyAndDisabled() {
        // The stub serves the catalog with test=true only when the password equals the one stored
        // for that app id; otherwise it answers 403.
        assertEquals("Test catalog ENABLED!", submit("LNNS-TEST", "secret"))
        assertTrue(catalogs.isTestCatalogModeEnabled)

        val dialog = openDialog()
        val appId = dialog.field(R.id.dialog_test_catalog_app_id)
        assertEquals("LNNS-TEST", appId.text.toString())
        assertEquals("secret", dialog.field(R.id.dialog_test_catalog_password).text.toString())
        assertFalse(appId.isEnabled)
        assertEquals("Disable", dialog.getButton(AlertDialog.BUTTON_POSITIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Disabling takes effect at once, with no toast or looper idle needed.
        assertFalse(catalogs.isTestCatalogModeEnabled)
    }

    @Test
    fun aWrongPasswordLeavesTestModeOff() {
        assertEquals("Test catalog ERROR!", submit("LNNS-TEST", "wrong"))
        assertFalse(catalogs.isTestCatalogModeEnabled)
    }

    @Test
    fun contactUsMailsTheDebugReport() {
        LoginManager.getInstance().login(mapOf("access_token" to "token-mario"))
        await { LoginManager.getInstance().userInfo?.userName == "mario" }
        Utils.actionContactUs(activity, app.getBugNotificationMail())
        // The second call writes debug.txt again; a single User ID line below shows the report is
        // rewritten, not appended to.
        Utils.actionContactUs(activity, app.getBugNotificationMail())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("support@publisher.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("News Viewer - PLAYSTORE", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val attachment = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file provider maps the attachment into the app's external cache under its own
        // authority.
        assertEquals("content://com.pelmefen.lanuovasardegna.fileprovider/external_cache/debug.txt", attachment.toString())
        val report = app.contentResolver.openInputStream(attachment)!!.reader().readText()
        assertEquals(1, Regex("User ID: mario\n").findAll(report).count())
        assertTrue(report, report.contains("Device model: ") && report.contains("External disk free space:\t"))
    }

    @Test
    fun contactUsOfflineSendsNothing() {
        // With no active network, contact us starts no activity at all.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        Utils.actionContactUs(activity, app.getBugNotificationMail())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
