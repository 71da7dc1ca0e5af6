/*
 * The outcomes of a redeem, which Gson parses from the answer's result field.
 */
package com.pelmefen.abiviewersdk.entitlements.wallet

enum class RedeemResult {
    OK,
    INVALID_CLAIM,
    MAX_DEVICES_REACHED
}
