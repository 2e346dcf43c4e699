/*
 * Login methods offered as tabs, each carrying the Chinese label its tab shows.
 */
package com.iqiyi.pui.login.union

enum class LoginType(val label: String) {
    WeChatQrCode("微信登录"), //微信
    PhoneSNSCode("手机号登录"),  //手机号
    IQIYI("爱奇艺账号登录"),
    NoValidateLogin("快速登录"),
    XiaoduAuthLogin("小度账号授权登录");

    companion object
}
