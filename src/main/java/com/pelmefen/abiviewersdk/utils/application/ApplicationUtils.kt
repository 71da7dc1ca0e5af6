/*
 * Reads this app's own package info to get its version name and version code.
 */
package com.pelmefen.abiviewersdk.utils.application

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object ApplicationUtils {
    fun getAppVersionName(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    fun getAppVersionCode(context: Context): Long =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))
}
