/*
 * Error from entitlements calls; an IOException cause marks a network failure.
 */
package com.pelmefen.abiviewersdk.entitlements.exceptions

class EntitlementsException(message: String?, cause: Throwable? = null) : Exception(message, cause)
