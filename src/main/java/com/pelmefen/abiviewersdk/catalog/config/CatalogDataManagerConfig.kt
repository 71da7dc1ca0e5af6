/*
 * Catalog service settings: the catalog id, the base URL and the platform name.
 */
package com.pelmefen.abiviewersdk.catalog.config

data class CatalogDataManagerConfig(
    val CatalogID: String,
    val CdnUrl: String,
    val platform: String = "android"
)
