/*
 * Drives LoginManager against the stub entitlements service and reads each outcome from a
 * broadcast whose result extra holds a LoginResult or LogoutResult name. The tests cover login, an
 * unknown token, the device limit, logout online and offline, and an inactive account logged out
 * straight after login. They also cover the Auth0 browser login and the max-devices alert. Each
 * login first sets the Android ID, which the tests vary to act as separate devices.
 */
package com.pelmefen.lanuovasardegna

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.auth0.android.provider.AuthenticationActivity
import com.auth0.android.result.Credentials
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.receiver.RefreshAuthNeededReceiver
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult
import com.pelmefen.abiviewersdk.login.receiver.LoginReceiver
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

class LoginManagerTest : StubServicesTest() {
    /**
     * A getter, so each use asks for the current singleton instead of holding one.
     */
    private val manager get() = LoginManager.getInstance()
    private val activity by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }

    /**
     * Takes the newest broadcast with the action, then clears all recorded broadcasts so the next
     * call sees only new ones; a missing result extra fails on the !!.
     */
    private fun awaitResult(action: String): String {
        var intent: Intent? = null
        await { shadowOf(app).broadcastIntents.lastOrNull { it.action == action }?.also { intent = it } != null }
        shadowOf(app).clearBroadcastIntents()
        return intent!!.getStringExtra(LoginReceiver.EXTRA_RESULT)!!
    }

    private fun login(accessToken: String, device: String = "device-1"): String {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        manager.login(mapOf("access_token" to accessToken))
        return awaitResult(LoginReceiver.ACTION_LOGIN_RESULT)
    }

    @Test
    fun loginRedeemsTheFormAndReadsTheUserName() {
        assertEquals(LoginResult.OK.name, login("token-mario"))
        assertEquals("mario", manager.userInfo?.userName)
    }

    @Test
    fun unknownTokenShowsTheErrorAndDeletesAuth0Credentials() {
        // Credentials are saved first so the test can see that a failed login removes them from
        // the SHP_AUTH0 preferences.
        LoginManager.Utils.saveAuth0Credentials(Credentials("id", "access", "Bearer", null, Date(), null))
        // The stub answers INVALID_CLAIM for an access token it has no account for, and login
        // reports that as INVALID_CREDENTIALS.
        assertEquals(LoginResult.INVALID_CREDENTIALS.name, login("token-nobody"))
        assertEquals("LOGIN FAILED", ShadowToast.getTextOfLatestToast())
        assertNull(app.getSharedPreferences(LoginManager.Utils.SHP_AUTH0, 0).getString("credentials", null))
    }

    @Test
    fun aThirdDeviceIsRefused() {
        // The stub counts distinct other devices holding tokens for the account: on the third call
        // it finds device-1 and device-2, a count of 2, which reaches the limit this test relies
        // on.
        assertEquals(LoginResult.OK.name, login("token-mario", "device-1"))
        assertEquals(LoginResult.OK.name, login("token-mario", "device-2"))
        assertEquals(LoginResult.MAX_DEVICES_REACHED.name, login("token-mario", "device-3"))
    }

    @Test
    fun logoutDeletesTheTokenAndAsksForARefresh() {
        login("token-mario")
        manager.logout(activity)
        // The refresh broadcast is awaited before the logout result, and awaitResult then clears
        // both.
        await { shadowOf(app).broadcastIntents.any { it.action == RefreshAuthNeededReceiver.ACTION } }
        assertEquals(LogoutResult.OK.name, awaitResult(LoginReceiver.ACTION_LOGOUT_RESULT))
        assertNull(EntitlementsManager.getInstance().getTokenForSource("auth0"))
        assertFalse(manager.isUserLoggedIn(activity))
    }

    @Test
    fun logoutOfflineIsNetworkUnreachable() {
        login("token-mario")
        // With no active network, logout reports NETWORK_UNREACHABLE and the user stays logged in.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        manager.logout(activity)
        assertEquals(LogoutResult.NETWORK_UNREACHABLE.name, awaitResult(LoginReceiver.ACTION_LOGOUT_RESULT))
        assertTrue(manager.isUserLoggedIn(activity))
    }

    @Test
    fun anInactiveUserIsLoggedOut() {
        assertFalse(manager.isUserLoggedIn(activity))
        // The result of this login is not checked: the test relies on this account being inactive
        // in the stub's claims. The manager then logs the user out by itself, as the logout result
        // that follows shows.
        login("token-luigi")
        assertFalse(manager.isUserLoggedIn(activity))
        assertEquals(LogoutResult.OK.name, awaitResult(LoginReceiver.ACTION_LOGOUT_RESULT))
    }

    @Test
    fun startLoginOpensAuth0InTheBrowser() {
        // Makes an http VIEW intent resolve to a browser package, after which
        // AuthenticationActivity is expected to be started.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.android.chrome" } })
        manager.startLogin(activity)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(AuthenticationActivity::class.java.name, started.component?.className)
        val authorize = started.getParcelableExtra<Uri>(AuthenticationActivity.EXTRA_AUTHORIZE_URI).toString()
        // The authorize URI must carry the configured Auth0 domain and client id.
        assertTrue(authorize, authorize.startsWith("https://example.auth0.com/authorize?"))
        assertTrue(authorize, authorize.contains("client_id=YOUR_AUTH0_CLIENT_ID"))
    }

    @Test
    fun maxDevicesAlertShowsTheMessageAndClosesWithOk() {
        LoginManager.showAlertMaxDevicesReached(activity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(com.pelmefen.abiviewersdk.R.string.vpm_toast_max_devices_reached),
            dialog.findViewById<TextView>(com.pelmefen.abiviewersdk.R.id.alert_msg)!!.text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The button's dismiss runs through the main looper, so it must be idled before isShowing
        // turns false.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
