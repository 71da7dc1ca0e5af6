package com.pelmefen.abiviewersdk.entitlements.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Told that the entitlements changed and what depends on them must be read again; register it for ACTION. */
abstract class RefreshAuthNeededReceiver : BroadcastReceiver() {

    companion object {
        const val ACTION = "com.pelmefen.abiviewersdk.entitlements.REFRESH_AUTH_NEEDED"

        fun sendBroadcastRefreshAuthNeeded(context: Context) =
            context.sendBroadcast(Intent(ACTION).setPackage(context.packageName))
    }
}
