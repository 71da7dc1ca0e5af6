/*
 * usableSpace counts only the bytes this app can write, so it can be lower than the free space;
 * "external" means the shared storage root.
 */
package com.pelmefen.abiviewersdk.utils.device

import android.os.Environment

/** Disk space in bytes. */
object StorageUtils {
    fun getInternalTotalSpace(): Long = Environment.getDataDirectory().totalSpace

    fun getInternalFreeSpace(): Long = Environment.getDataDirectory().usableSpace

    fun getExternalTotalSpace(): Long = Environment.getExternalStorageDirectory().totalSpace

    fun getExternalFreeSpace(): Long = Environment.getExternalStorageDirectory().usableSpace
}
