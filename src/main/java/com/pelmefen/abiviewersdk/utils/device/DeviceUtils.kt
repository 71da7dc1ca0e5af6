/*
 * Device facts from Build and the Android ID. The ID can be null, so LoginClaimBuilder passes it
 * through toString.
 */
package com.pelmefen.abiviewersdk.utils.device

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

object DeviceUtils {
    fun getDeviceName(): String = Build.MANUFACTURER

    fun getDeviceModel(): String = Build.MODEL

    fun getOSVersion(): String = Build.VERSION.RELEASE

    @SuppressLint("HardwareIds")
    fun getAndroidDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
}
