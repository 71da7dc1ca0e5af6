/*
 * Receives whether the current login session is still valid.
 */
package com.pelmefen.abiviewersdk.login.interfaces

interface CheckLoginSessionCallback {
    fun onLoginSessionChecked(isValid: Boolean)
}
