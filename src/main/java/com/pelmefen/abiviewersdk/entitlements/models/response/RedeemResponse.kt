package com.pelmefen.abiviewersdk.entitlements.models.response

import com.pelmefen.abiviewersdk.entitlements.wallet.RedeemResult

/** result is null when the service answers a value this SDK doesn't know. */
class RedeemResponse(val result: RedeemResult?, val token: String?)
