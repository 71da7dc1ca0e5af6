package com.pelmefen.abiviewersdk.entitlements.models

/** One claim that a token holds, as the entitlements service reports it: its type and its values. */
class ClaimStatus(val type: String?, private val claims: Map<String, Any?>?) {

    fun get(key: String): Any? = claims?.get(key)

    fun get(key: String, default: Boolean): Boolean = get(key) as? Boolean ?: default
}
