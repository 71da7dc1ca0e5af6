/*
 * Checks whether the active network is connected, returning false when there is no active network;
 * checkConnection returns the same answer.
 */
package com.pelmefen.abiviewersdk.utils.network

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    @Suppress("DEPRECATION")
    fun isConnectionAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }

    fun checkConnection(context: Context): Boolean = isConnectionAvailable(context)
}
