/*
 * A stored entitlements token and the source it is kept under.
 */
package com.pelmefen.abiviewersdk.entitlements.models

data class Token(val source: String, val value: String)
