/*
 * The logged-in user's details; userName is null until it is set.
 */
package com.pelmefen.abiviewersdk.login.models

class UserInfo {
    var userName: String? = null
}
