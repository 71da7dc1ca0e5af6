/*
 * Issue download settings: the base URL, an HTTPS flag and the starting catalog id.
 */
package com.pelmefen.abiviewersdk.issue.download.config

data class IssueDownloadManagerConfig(
    val CdnUrl: String,
    val HttpsFlag: Boolean,
    val InitialCatalogId: String
)
