/*
 * An app subclasses this base and implements the abstract getters. Android calls
 * Application.onCreate once per process, before any activity starts, so the manager singletons are
 * ready before any screen runs. Only the entitlements and catalog config getters are read here;
 * the download, FCM and issue data configs are not read in this class.
 */
package com.pelmefen.abiviewersdk

import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.catalog.handlers.CatalogDataManager
import com.pelmefen.abiviewersdk.entitlements.EntitlementsManager
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.login.LoginManager
import com.pelmefen.abiviewersdk.login.config.LoginManagerConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfig

/**
 * Base application of the viewer SDK: the app supplies its configs, and onCreate sets up the SDK
 * managers from them.
 */
abstract class VPApplication : android.app.Application() {

    abstract fun inAppPurchaseAvailable(): Boolean
    abstract fun getCatalogDataManagerConfig(): CatalogDataManagerConfig
    abstract fun getIssueDownloadManagerConfig(): IssueDownloadManagerConfig
    abstract fun getEntitlementsManagerConfig(): EntitlementsManagerConfig
    abstract fun getFcmManagerConfig(): FCMConfig
    abstract fun getIssueDataManagerConfig(): IssueDataManagerConfig
    abstract fun getMagazineIds(): List<String>
    abstract fun getBugNotificationMail(): String
    abstract fun getSettingsFAQActionUrl(): String
    abstract fun getSettingsPrivacyActionUrl(): String
    abstract fun getSettingsTermsActionUrl(): String
    abstract fun getSubscriptionExternalLink(): String
    abstract fun getTutorialLink(): String

    /**
     * Calling getInstance on EntitlementsManager or CatalogDataManager before these init calls
     * throws, because each instance is a lateinit that is not yet set.
     */
    override fun onCreate() {
        super.onCreate()
        EntitlementsManager.init(this, getEntitlementsManagerConfig())
        CatalogDataManager.init(this, getCatalogDataManagerConfig())
        // The login manager gets a default LoginManagerConfig, not one supplied by the app, so its
        // entitlements source is "auth0".
        LoginManager.init(this, LoginManagerConfig())
    }
}
