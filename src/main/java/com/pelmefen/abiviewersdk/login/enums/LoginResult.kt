/*
 * Login outcomes, sent through LoginReceiver, mapped from either a redeem result or an
 * entitlements error.
 */
package com.pelmefen.abiviewersdk.login.enums

import com.pelmefen.abiviewersdk.entitlements.exceptions.EntitlementsException
import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult
import java.io.IOException

enum class LoginResult {
    OK,
    OK_UPDATE_CLAIMS_STATUS_FAIL,
    MAX_DEVICES_REACHED,
    INVALID_CREDENTIALS,
    NETWORK_ERROR,
    SERVER_ERROR,
    UNKNOWN;

    companion object {
        /** A redeem that succeeded but whose claims refresh then threw is OK_UPDATE_CLAIMS_STATUS_FAIL. */
        fun fromRedeemResult(result: RedeemResult?, e: EntitlementsException?): LoginResult = when (result) {
            RedeemResult.OK -> if (e == null) OK else OK_UPDATE_CLAIMS_STATUS_FAIL
            RedeemResult.MAX_DEVICES_REACHED -> MAX_DEVICES_REACHED
            RedeemResult.INVALID_CLAIM -> INVALID_CREDENTIALS
            // A result value this SDK does not know parses to null and becomes UNKNOWN.
            null -> UNKNOWN
        }

        /**
         * An error caused by an IOException, such as EntitlementsManager.call wraps, becomes
         * NETWORK_ERROR; any other error, e.g. a non-200 status, becomes SERVER_ERROR.
         */
        fun fromEntitlementsException(e: EntitlementsException): LoginResult =
            if (e.cause is IOException) NETWORK_ERROR else SERVER_ERROR
    }
}
