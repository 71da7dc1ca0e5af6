/*
 * Builds its view in code, so no layout file is needed. The worker thread blocks on the
 * entitlements network calls and then hands the session check back to the main thread.
 */
package com.pelmefen.abiviewersdk.sdk.splash.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pelmefen.abiviewersdk.R
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.login.LoginManager
import timber.log.Timber

/** Shows the app name while the claims status is refreshed off the main thread, then checks the session. */
open class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.app_name)
            gravity = Gravity.CENTER
        })
        Thread {
            try {
                EntitlementsManager.getInstance().updateClaimsStatus()
            } catch (e: EntitlementsException) {
                Timber.d(e)
            }
            // Runs after the refresh whether it succeeded or failed.
            runOnUiThread { LoginManager.getInstance().isUserLoggedIn(this) }
        }.start()
    }
}
