/*
 * Pairs an HTTP status code with the raw response body bytes.
 */
package com.pelmefen.abiviewersdk.utils.network.http.models

class HttpResponse(val code: Int, val body: ByteArray)
