/*
 * Holds AIResponseBody messages, a RoleConfig and an Int hasMore; the list and the config default
 * to null.
 */
package com.velreren.jalronia.model

data class HistoryData(
    var msgList: List<AIResponseBody>? = null,
    var roleConfig: RoleConfig? = null,
    var hasMore: Int = 0
)
