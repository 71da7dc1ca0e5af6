package com.pelmefen.abiviewersdk.login.config

import android.content.Context
import com.pelmefen.abiviewersdk.utils.device.DeviceUtils

/** source: the entitlements source under which the login token and its claims are kept. */
data class LoginManagerConfig(
    val source: String = "auth0",
    val claimBuilder: LoginClaimBuilder? = LoginClaimBuilder()
)

/** Builds the claim that is redeemed at the entitlements service: the login form, its source and this device. */
open class LoginClaimBuilder {
    open fun buildLoginClaim(context: Context, form: Map<String, String>): Map<String, String> =
        form + mapOf(
            "source" to LoginManagerConfigManager.getInstance().source,
            "device" to DeviceUtils.getAndroidDeviceId(context).toString()
        )
}
