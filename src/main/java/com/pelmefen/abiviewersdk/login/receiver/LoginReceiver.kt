/*
 * Broadcasts login and logout results only to this app, because setPackage limits delivery to its
 * own package. Each result travels as its enum constant's name in EXTRA_RESULT.
 */
package com.pelmefen.abiviewersdk.login.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.pelmefen.abiviewersdk.login.enums.LoginResult
import com.pelmefen.abiviewersdk.login.enums.LogoutResult

/** Receives the login and logout results; register it for ACTION_LOGIN_RESULT and ACTION_LOGOUT_RESULT. */
abstract class LoginReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION_LOGIN_RESULT = "com.pelmefen.abiviewersdk.login.LOGIN_RESULT"
        const val ACTION_LOGOUT_RESULT = "com.pelmefen.abiviewersdk.login.LOGOUT_RESULT"
        const val EXTRA_RESULT = "result"

        fun sendBroadcastLoginResult(context: Context, result: LoginResult) =
            send(context, ACTION_LOGIN_RESULT, result.name)

        fun sendBroadcastLogoutResult(context: Context, result: LogoutResult) =
            send(context, ACTION_LOGOUT_RESULT, result.name)

        /**
         * The result travels as a name string, e.g. "OK", so LoginResult.valueOf or
         * LogoutResult.valueOf turns it back into a constant, and renaming a constant changes what
         * is sent.
         */
        private fun send(context: Context, action: String, result: String) =
            context.sendBroadcast(Intent(action).setPackage(context.packageName).putExtra(EXTRA_RESULT, result))
    }
}
