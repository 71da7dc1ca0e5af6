/*
 * A singleton that runs a test catalog request on a worker thread. Only when that request returns
 * without an IOException does it record, in private SharedPreferences, that test mode is on,
 * together with the app id and password used. disableTestCatalog wipes that record.
 * isTestCatalogModeEnabled reads the flag back and is false when it was never set or after a
 * disable.
 */
package com.pelmefen.abiviewersdk.catalog.handlers

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.pelmefen.abiviewersdk.catalog.WSCatalogDescriptor
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.core.OnFetchDataListener
import com.pelmefen.abiviewersdk.utils.network.http.HttpRequestExecutor
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import java.io.IOException

/** Fetches catalogs from the catalog service at the config's CdnUrl and keeps the test catalog mode. */
class CatalogDataManager private constructor(context: Context, val configuration: CatalogDataManagerConfig) {

    companion object {
        private const val PREFS = "com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager.Shared_Prefs"
        private const val PREFS_ENABLED = "catalog_manager_test_catalog_prefs_enabled"
        private const val PREFS_APP_ID = "catalog_manager_test_catalog_prefs_app_id"
        private const val PREFS_PWD = "catalog_manager_test_catalog_prefs_pwd"

        /**
         * Set by init, and each init call replaces it; getInstance before the first init throws
         * because the lateinit is unset.
         */
        private lateinit var instance: CatalogDataManager

        fun init(context: Context, config: CatalogDataManagerConfig) {
            // Keeps the applicationContext, so the singleton never holds an Activity.
            instance = CatalogDataManager(context.applicationContext, config)
        }

        fun getInstance(): CatalogDataManager = instance
    }

    private val preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    /**
     * Moves listener callbacks from the worker thread back to the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    val isTestCatalogModeEnabled: Boolean
        get() = preferences.getBoolean(PREFS_ENABLED, false)

    /**
     * Fetches the described catalog with the password off the main thread; once the service serves
     * it, test mode, app id and password are kept. The listener is called on the main thread.
     */
    fun enableTestCatalog(descriptor: WSCatalogDescriptor, password: String, listener: OnFetchDataListener) {
        Thread {
            try {
                // The password is appended after the descriptor's parameters in insertion order,
                // each value URL-encoded, e.g. applicationId=a&platform=android&password=p.
                val query = HttpRequestExecutor.query(descriptor.parameters + ("password" to password))
                val response = HttpRequestExecutor.execute(HttpRequest("${configuration.CdnUrl}/catalog?$query"), null)
                // Reached only when execute returned without throwing; commit writes
                // synchronously, which is acceptable here because this runs on the worker thread.
                preferences.edit().putBoolean(PREFS_ENABLED, true)
                    .putString(PREFS_APP_ID, descriptor.parameters["applicationId"])
                    .putString(PREFS_PWD, password).commit()
                handler.post { listener.onSuccess(response.code) }
            } catch (e: IOException) {
                // Only IOException is mapped to a failure, and -1 stands in the error code slot
                // because there is no HTTP status to report.
                handler.post { listener.onFailure(-1, e.message.toString()) }
            }
        }.start()
    }

    fun disableTestCatalog(context: Context) {
        // Clears every key in this manager's preferences file, so isTestCatalogModeEnabled reads
        // false again.
        preferences.edit().clear().commit()
    }
}
