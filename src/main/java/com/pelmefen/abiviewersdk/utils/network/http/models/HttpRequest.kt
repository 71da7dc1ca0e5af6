/*
 * Holds the address an HTTP request is made to.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

data class HttpRequest(val uri: String)
