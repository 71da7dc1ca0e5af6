/*
 * Callback for the test catalog fetch, called on the main thread.
 */
package com.pelmefen.abiviewersdk.core

interface OnFetchDataListener {
    fun onSuccess(successCode: Int)
    fun onFailure(errorCode: Int, message: String)
}
