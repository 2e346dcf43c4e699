/*
 * Lists identifiers for account screens, grouped by their comments into login, verification,
 * third-party, device, profile, password and safety-check pages. Only names are declared. Ordinals
 * follow declaration order, so inserting a constant shifts the ordinal of every later one.
 */
package org.velreren.android.video.ui.account;

public enum UiId {
    // 登录
    LOGIN_PHONE,
    LOGIN_SMS,
    LOGIN_MAIL,
    LOGIN_REPWD,
    LOGIN_RESMS,
    LOGIN_RESNS,
    LOGIN_QR_CODE,
    LOGIN_MOBILE,

    //校验
    VERIFY_QR_CODE,
    VERIFY_SMS_CODE,
    VERIFY_SMS_CODE2,
    VERIFY_UP_SMS,
    VERIFY_DEVICE,
    VERIFY_DEVICE_H5,

    UNDERLOGIN,

    //第三方
    SNSBIND,
    SNSLOGIN,
    SNSBINDLIST,

    REGISTER,
    BIND_PHONE_NUMBER,

    //设备管理
    PRIMARYDEVICE,
    PHONENUMBER,//绑定手机

    //个人信息
    EDIT_PERSONAL_INFO,
    SETTING_PWD,

    //百度
    BAIDU_LOGIN,

    BIND_PHONE_H5,

    //修改手机号
    CHANGE_PHONE,

    ACCOUNT_PROTECT,

    //修改密码-身份验证(手机)
    MODIFY_PWD_ENTRANCE,
    MODIFY_PWD_PHONE,

    //修改密码-身份验证(邮箱)
    MODIFY_PWD_EMAIL,
    MODIFY_PWD_SENT,
    VERIFY_EMAIL_CODE,

    //修改密码-设置新密码
    MODIFY_PWD_APPLY,

    //验证手机-身份验证(手机)
    VERIFICATION_PHONE_ENTRANCE,
    VERIFICATION_PHONE_SETPWD,

    //可信设备

    TRUST_DEVICE,

    VERIFY_PHONE_NUM,
    //安全验证
    INSPECT_SAFE_PAGE,
    /**
     * Last constant; new entries added after it keep the existing ordinals unchanged.
     */
    UNION_LOGIN
}
