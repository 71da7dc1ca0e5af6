/*
 * Issue data setting that the app supplies through VPApplication.
 */
package com.pelmefen.abiviewersdk.issue.datamanager.config

data class IssueDataManagerConfig(
    val LastIssueHasPriority: Boolean
)
