/*
 * Holds the login config for the whole process; getInstance before init throws, since config is an
 * unset lateinit.
 */
package com.pelmefen.abiviewersdk.login.config

object LoginManagerConfigManager {
    private lateinit var config: LoginManagerConfig

    fun init(loginManagerConfig: LoginManagerConfig) {
        config = loginManagerConfig
    }

    fun getInstance(): LoginManagerConfig = config
}
