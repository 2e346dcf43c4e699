/*
 * Groups nullable bot users, role config, user settings and forbid info with a read-only retry
 * limit that defaults to 10.
 */
package com.velreren.jalronia.model

data class InitData(
    var botUsers: List<BotUsers>? = null,
    var roleConfig: RoleConfig? = null,
    var userSettings: UserSettings? = null,
    var forbidInfo: ForbidInfo? = null,
    val retryLimitCount: Int = 10,//重试次数上限,默认10次
)
