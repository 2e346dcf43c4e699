/*
 * Converts a JSON personal-info reply into a PersonalInfo. The top-level code and msg are always
 * read. Only when code equals A00000 is the data object examined, for an auth cookie, a userinfo
 * object and a qiyi_vip_info object, and each is taken only when its key is present. An absent
 * section leaves the matching PersonalInfo field null, which convertUserLoginResponse treats as no
 * profile or no VIP.
 */
package com.iqiyi.pay.qrcode.model;

import com.iqiyi.passportsdk.http.AbsParser;

import org.json.JSONObject;

public class PersonalInfoParser extends AbsParser<PersonalInfo> {
    @Override
    public PersonalInfo parse(JSONObject jsonObject) {
        String code = readString(jsonObject, "code");
        String msg = readString(jsonObject, "msg");
        PersonalInfo info = new PersonalInfo();
        info.code = code;
        info.msg = msg;
        // Any other code returns at once with only code and msg set, leaving userinfo, vipInfo and
        // authcookie null.
        if (!code.equals("A00000")) {
            return info;
        }

        JSONObject data = readObj(jsonObject, "data");
        PersonalInfo.UserInfo userinfo = null;
        PersonalInfo.QiyiVipInfo vipInfo = null;

        if (data.has("authcookie")) {
            info.authcookie = readString(data, "authcookie");
        }

        // Reads a subset of the UserInfo fields; find_pass_email, pru, pwdScore, status, suid and
        // user_name are never filled here and stay null.
        if (data.has("userinfo")) {
            JSONObject tmp = readObj(data, "userinfo");
            userinfo = new PersonalInfo.UserInfo();
            userinfo.birthday = readString(tmp, "birthday");
            userinfo.city = readString(tmp, "city");
            userinfo.email = readString(tmp, "email");
            userinfo.activated = readString(tmp, "activated");
            userinfo.gender = readString(tmp, "gender");
            userinfo.icon = readString(tmp, "icon");

            userinfo.income = readString(tmp, "income");
            userinfo.jointime = readString(tmp, "jointime");

            userinfo.nickname = readString(tmp, "nickname");
            userinfo.real_name = readString(tmp, "real_name");
            userinfo.phone = readString(tmp, "phone");
            userinfo.area_code = readString(tmp, "area_code");
            userinfo.province = readString(tmp, "province");
            userinfo.regip = readString(tmp, "regip");

            userinfo.uid = readString(tmp, "uid");
            userinfo.accountType = readString(tmp, "accountType");
            userinfo.work = readString(tmp, "work");
            userinfo.industry = readString(tmp, "industry");
            userinfo.edu = readString(tmp, "edu");
            userinfo.self_intro = readString(tmp, "self_intro");
            userinfo.activated = readString(tmp, "activated");

        }

        if (data.has("qiyi_vip_info")) {
            JSONObject tmp = readObj(data, "qiyi_vip_info");
            // The VIP holder is created as soon as the key exists, even if the object then reads
            // as null, so the converted response still gets a Vip carrying code and msg with null
            // details.
            vipInfo = new PersonalInfo.QiyiVipInfo();
            if (tmp != null) {
                vipInfo.name = readString(tmp, "name");
                vipInfo.level = readString(tmp, "level");
                vipInfo.vipType = readString(tmp, "vipType");
                vipInfo.payType = readString(tmp, "payType");
                vipInfo.status = readString(tmp, "status");
                vipInfo.type = readString(tmp, "type");
                vipInfo.mobile = readString(tmp, "mobile");
                vipInfo.surplus = readString(tmp, "surplus");
                // The deadline is built only when its object is present, and a missing t or date
                // defaults to 0 or the empty string.
                JSONObject deadline = readObj(tmp, "deadline");
                if (deadline != null) {
                    vipInfo.deadline = new PersonalInfo.QiyiVipInfo.Deadline();
                    vipInfo.deadline.t = readLong(deadline, "t", 0L);
                    vipInfo.deadline.date = readString(deadline, "date", "");
                }
                vipInfo.autoRenew = readString(tmp, "autoRenew");
            }
        }

        // Assigned last from the locals, so a reply missing a section leaves that field null
        // rather than holding an empty object.
        info.userinfo = userinfo;
        info.vipInfo = vipInfo;
        return info;
    }
}
