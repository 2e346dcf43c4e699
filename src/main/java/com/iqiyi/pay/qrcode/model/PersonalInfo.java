/*
 * Holds a personal-info reply (result code, message, user profile, VIP record and optional auth
 * cookie) and turns it into the passport SDK's login response. PersonalInfoParser fills the
 * fields. convertUserLoginResponse copies a subset of them into a LoginResponse, and onGetUserInfo
 * passes that result to LoginFlow and LoginManager.
 */
package com.iqiyi.pay.qrcode.model;

import android.text.TextUtils;

import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;

import java.io.Serializable;

public class PersonalInfo implements Serializable {
    public String code;
    public String msg;
    public UserInfo userinfo;
    public QiyiVipInfo vipInfo;
    public String authcookie;


    /**
     * Profile fields as parsed. convertUserLoginResponse copies only some of them, so
     * find_pass_email, income, jointime, pru, pwdScore, regip, status, suid and user_name stay in
     * this object only.
     */
    public static class UserInfo {

        public String area_code;
        public String birthday;
        public String city;
        public String activated;

        public String edu;
        public String email;
        public String find_pass_email;
        public String gender;
        public String icon;
        public String income;
        public String industry;

        public String jointime;
        public String nickname;
        public String phone;
        public String province;
        public String pru;
        public String pwdScore;
        public String real_name;
        public String regip;
        public String self_intro;

        public String status;
        public String suid;

        public String uid;

        public String user_name;

        public String accountType;
        public String work;
    }

    public static class QiyiVipInfo {
        /**
         * 会员包名
         */
        public String name;
        /**
         * 会员等级
         */
        public String level;
        /**
         * 会员类型
         */
        public String vipType;
        public String payType;
        public String status;
        public String type;
        public String mobile;
        public String surplus;
        /**
         * 会员的有效期
         */
        public Deadline deadline;
        /**
         * 自动续费开关
         */
        public String autoRenew;


        /**
         * Expiry holder. Only date reaches the login response; t stays here, and the parser
         * defaults it to 0.
         */
        public static class Deadline {
            public String date;
            public long t;

        }
    }

    /**
     * Builds a new LoginResponse. Code, msg and the cookie are set before any null check, so even
     * an error reply with no userinfo yields a response that carries them.
     */
    public com.iqiyi.passportsdk.model.UserInfo.LoginResponse convertUserLoginResponse(String cookie) {
        com.iqiyi.passportsdk.model.UserInfo.LoginResponse login = new com.iqiyi.passportsdk.model.UserInfo.LoginResponse();
        login.code = code;
        login.msg = msg;
        // A non-empty authcookie from the reply wins over the caller's cookie; for example,
        // authcookie "" with cookie "c1" gives "c1".
        login.cookie_qencry = !TextUtils.isEmpty(authcookie) ? authcookie : cookie;
        // Without a profile the method stops here, so no Vip is attached even when vipInfo is set.
        if (userinfo == null)
            return login;

        login.setUserId(userinfo.uid);
        login.uname = userinfo.nickname;
        login.phone = userinfo.phone;
        login.area_code = userinfo.area_code;
        login.icon = userinfo.icon;
        login.accountType = userinfo.accountType;
        login.email = userinfo.email;
        login.birthday = userinfo.birthday;
        login.self_intro = userinfo.self_intro;
        login.city = userinfo.city;
        login.province = userinfo.province;
        login.gender = userinfo.gender;
        login.edu = userinfo.edu;
        login.industry = userinfo.industry;
        login.work = userinfo.work;
        login.real_name = userinfo.real_name;
        login.activated = userinfo.activated;


        // The Vip reuses the reply's top-level code and msg. Its deadline is flattened to the date
        // string, or to null when no deadline object was parsed.
        if (vipInfo != null) {
            login.vip = new com.iqiyi.passportsdk.model.UserInfo.Vip();
            login.vip.code = code;
            login.vip.msg = msg;
            login.vip.level = vipInfo.level;
            login.vip.status = vipInfo.status;
            login.vip.pay_type = vipInfo.payType;
            login.vip.name = vipInfo.name;
            login.vip.v_type = vipInfo.vipType;
            login.vip.type = vipInfo.type;
            login.vip.deadline = vipInfo.deadline != null ? vipInfo.deadline.date: null;
            login.vip.surplus = vipInfo.surplus;
            login.vip.autoRenew = vipInfo.autoRenew;
        }

        return login;
    }

    /**
     * Same as onGetUserInfo(String) with no cookie, so cookie_qencry ends up null whenever
     * authcookie is empty.
     */
    public void onGetUserInfo() {
        onGetUserInfo(null);
    }

    /**
     * The insecure flag is set on LoginFlow before LoginManager receives the response, and false
     * is always passed as the second argument.
     */
    public void onGetUserInfo(String cookie) {
        com.iqiyi.passportsdk.model.UserInfo.LoginResponse login = convertUserLoginResponse(cookie);
        LoginFlow.get().setInsecure_account(login.insecure_account == 1);
        LoginManager.getInstance().onGetUserInfo(login, false);
    }

}
