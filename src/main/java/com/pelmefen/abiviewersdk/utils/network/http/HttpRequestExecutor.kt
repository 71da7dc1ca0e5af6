package com.pelmefen.abiviewersdk.utils.network.http

import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Runs HTTP GET requests on the calling thread. */
object HttpRequestExecutor {

    /** The parameters as a URL query string, each value encoded. */
    fun query(parameters: Map<String, String>): String =
        parameters.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }

    /** Throws IOException when the request fails, the status is not 2xx, or the callback aborts it. */
    fun execute(request: HttpRequest, callback: HttpRequestCallback?): HttpResponse {
        var response: HttpResponse? = null
        val connection = URL(request.uri).openConnection() as HttpURLConnection
        try {
            val body = ByteArrayOutputStream()
            connection.inputStream.use { input ->
                val buffer = ByteArray(8192)
                while (true) {
                    if (callback?.shouldAbortRequest(request) == true) throw IOException("Request aborted: ${request.uri}")
                    val count = input.read(buffer)
                    if (count < 0) break
                    body.write(buffer, 0, count)
                }
            }
            response = HttpResponse(connection.responseCode, body.toByteArray())
            return response
        } finally {
            connection.disconnect()
            callback?.onRequestFinish(request, response)
        }
    }
}
