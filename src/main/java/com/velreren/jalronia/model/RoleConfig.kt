/*
 * Mutable role configuration record; every field has a default, so it can be constructed without
 * arguments.
 */
package com.velreren.jalronia.model

/**
 * suggestions and cardInfos default to null, not empty lists, so callers must null-check them;
 * official and roleTag default to 1.
 */
data class RoleConfig(
    var roleId: Int = 0,
    var name: String = "1",
    var avatar: String = "",
    var greeting: String = "",
    var suggestions: List<SuggestionData>? = null,
    var plotTitle: String = "",
    var plotContent: String = "",
    var supportAudio: Int = 0,
    var defaultBackgroundImage: String = "",
    var horizontalBackground: String = "",
    var official: Int = 1,
    var cardInfos: List<BgCardInfo>? = null,
    var roleTag: Int = 1, // 角色类型
    var creatorName: String = "", // 用户创建角色的创建人名称
    var creatorUserId: String = "", // 用户创建角色的创建人ID
    var albumName: String = "", // 专辑名称
    // 标签色
    var albumTagTextColor: String = "",
    var albumTagTextColorLight: String = "",
    var albumTagTextColorDark: String = ""
)
