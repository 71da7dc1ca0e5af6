/*
 * Base for download tasks that run HTTP requests and yield an HttpResponse. It provides one shared
 * request callback that logs each finished request and aborts the request once the task is
 * interrupted. A fail counter then decides whether the task may be scheduled again.
 */
package com.pelmefen.abiviewersdk.issue.download.task

import com.pelmefen.abiviewersdk.downloadScheduler.Task
import com.pelmefen.abiviewersdk.utils.network.http.callbacks.HttpRequestCallback
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpRequest
import com.pelmefen.abiviewersdk.utils.network.http.models.HttpResponse
import timber.log.Timber

abstract class HttpTask(tag: String,
						weight: Int,
						private var maxFailCount: Int,
						priority: Int) : Task<HttpResponse>(tag, weight, priority) {

	private var failCount = 0

	val baseHttpRequestCallback: HttpRequestCallback = object: HttpRequestCallback() {

		override fun onRequestFinish(httpRequest: HttpRequest?, httpResponse: HttpResponse?) {
			super.onRequestFinish(httpRequest, httpResponse)

			Timber.d("Request ${httpRequest?.uri} response $httpResponse")
		}

		override fun shouldAbortRequest(httpRequest: HttpRequest?): Boolean = isInterrupted
	}

	fun incrementFailCount() {
		failCount++
	}

	fun isReschedulable(): Boolean {
		// With maxFailCount 3, three calls to incrementFailCount make this false.
		return failCount < maxFailCount
	}

}
