/*
 * Makes the SDK splash activity the app's own, with onCreate left entirely to the base class.
 */
package com.pelmefen.lanuovasardegna.ui

import android.os.Bundle

class SplashActivity : com.pelmefen.abiviewersdk.sdk.splash.activity.SplashActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }
}
