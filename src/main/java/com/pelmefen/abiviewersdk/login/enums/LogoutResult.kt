/*
 * Logout outcomes that LoginReceiver broadcasts by their name.
 */
package com.pelmefen.abiviewersdk.login.enums

enum class LogoutResult {
    OK,
    OK_INCONSISTENT_CLAIM_STATUSES,
    ERROR_WHILE_UPDATING_CLAIMS_STATUS,
    ERROR_WHILE_DELETING_TOKEN,
    NETWORK_UNREACHABLE
}
