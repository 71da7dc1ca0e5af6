/*
 * Notification backend settings: the base URL and the catalog id.
 */
package com.pelmefen.abiviewersdk.sdk.fcm.config

data class FCMConfig(
    val NotificationBackendBaseUrl: String,
    val NotificationBackendCatalogId: String
)
