/*
 * Entitlements service settings: the base URL, the catalog id and the signing identifiers.
 */
package com.pelmefen.abiviewersdk.entitlements.config

data class EntitlementsManagerConfig(
    val CdnUrl: String,
    val CatalogId: String,
    val SignKeyPairIdentifier: String,
    val SignParametersIdentifier: String
)
