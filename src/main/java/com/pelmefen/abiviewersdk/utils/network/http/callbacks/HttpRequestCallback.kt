package com.pelmefen.abiviewersdk.utils.network.http.callbacks

import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse

open class HttpRequestCallback {

    /** Called once the request ends; httpResponse is null when it failed or was aborted. */
    open fun onRequestFinish(httpRequest: HttpRequest?, httpResponse: HttpResponse?) {}

    /** Asked before each read of the body; true aborts the request. */
    open fun shouldAbortRequest(httpRequest: HttpRequest?): Boolean = false
}
