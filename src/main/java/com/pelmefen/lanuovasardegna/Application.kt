/*
 * Supplies the app's fixed configuration to the VPApplication base class by overriding its hooks
 * with constant values. These cover the catalog, issue download, entitlements, notification and
 * issue data configs, the magazine id list, a disabled in-app purchase flag, and the mail and web
 * targets for settings, subscription and tutorial. One catalog id string is repeated across the
 * catalog, download, entitlements and notification configs and the magazine list. No method reads
 * shared state or depends on call order, and each call builds a new config object or returns a
 * constant.
 */
package com.pelmefen.lanuovasardegna

import com.pelmefen.abiviewersdk.VPApplication
import com.pelmefen.abiviewersdk.catalog.config.CatalogDataManagerConfig
import com.pelmefen.abiviewersdk.entitlements.config.EntitlementsManagerConfig
import com.pelmefen.abiviewersdk.issue.datamanager.config.IssueDataManagerConfig
import com.pelmefen.abiviewersdk.issue.download.config.IssueDownloadManagerConfig
import com.pelmefen.abiviewersdk.sdk.fcm.config.FCMConfig

class Application : VPApplication() {

    /**
     * Returning false reports in-app purchase as unavailable to the base class.
     */
    override fun inAppPurchaseAvailable(): Boolean {
        return false
    }

    override fun getCatalogDataManagerConfig(): CatalogDataManagerConfig {
        return CatalogDataManagerConfig(
            CatalogID = "LNNS",
            CdnUrl = "https://cdn.viewer.example/vp3ws/v3"
        )
    }

    override fun getIssueDownloadManagerConfig(): IssueDownloadManagerConfig {
        return IssueDownloadManagerConfig(
            CdnUrl = "https://cdn.viewer.example/vp3ws/v3",
            HttpsFlag = false,
            InitialCatalogId = "LNNS"
        )
    }

    override fun getEntitlementsManagerConfig(): EntitlementsManagerConfig {
        return EntitlementsManagerConfig(
            CdnUrl = "https://cdn.viewer.example/vp3entitlements/",
            CatalogId = "LNNS",
            SignKeyPairIdentifier = "main",
            SignParametersIdentifier = "cloudfrontSignedParameters"
        )
    }

    override fun getFcmManagerConfig(): FCMConfig {
        return FCMConfig(
            NotificationBackendBaseUrl = "https://cdn.viewer.example/pn/",
            NotificationBackendCatalogId = "LNNS"
        )
    }

    override fun getIssueDataManagerConfig(): IssueDataManagerConfig {
        return IssueDataManagerConfig(
            LastIssueHasPriority = true
        )
    }

    /**
     * The single entry is the same catalog id passed to every config above, so a change must be
     * made in all places together.
     */
    override fun getMagazineIds(): List<String> {
        return listOf("LNNS")
    }

    override fun getBugNotificationMail(): String {
        return "support@publisher.example"
    }

    override fun getSettingsFAQActionUrl(): String {
        return "https://www.publisher.example/utility/2007/06/20/news/scriveteci-1.3297279"
    }

    override fun getSettingsPrivacyActionUrl(): String {
        return "https://www.iubenda.com/privacy-policy/30059488"
    }

    override fun getSettingsTermsActionUrl(): String {
        return "https://www.iubenda.com/termini-e-condizioni/30059488"
    }

    /**
     * Subscriptions are sent to an external web link, since in-app purchase is reported as
     * unavailable.
     */
    override fun getSubscriptionExternalLink(): String {
        return "https://paywall.viewer.example/publisher"
    }

    /**
     * Returns the same page as the FAQ action URL.
     */
    override fun getTutorialLink(): String {
        return "https://www.publisher.example/utility/2007/06/20/news/scriveteci-1.3297279"
    }


}
