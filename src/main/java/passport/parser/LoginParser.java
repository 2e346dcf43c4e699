/*
 * Builds a LoginResponse from a login reply and, along the way, writes related state into
 * LoginSession, PassportPrefs, VerifyDataHolder and PhoneBindHelper. The mode chosen at
 * construction selects behaviour: mode 0 hands code and data to VerifyDataHolder and keeps avatar
 * info, while mode 1 expects the user fields nested under login_userinfo. When a user is already
 * logged in, the LoginResponse obtained from PassportSdk is reused and filled instead of a new
 * one, so any field this reply does not assign keeps whatever that object held. Only the first
 * matching code branch runs, and only A00000 reads the full profile and VIP list.
 */
package passport.parser;

import app.passport.model.CheckEnvResult;
import app.verify.data.VerifyDataHolder;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonUtils;
import com.iqiyi.passportsdk.utils.PhoneBindHelper;
import com.velreren.baselib.utils.StringUtils2;

import login.LoginSession;

import passport.base.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import passport.api.PassportSdk;
import passport.settings.PassportLog;
import passport.settings.PassportPrefs;
import passport.settings.PassportUtils;

public class LoginParser extends BaseParser<UserInfo.LoginResponse> {
    /**
     * 0 and 1 are the only values the branches test; any other value skips the verify hand-off,
     * the login_userinfo unwrap and the avatar info.
     */
    private final int mode;
    /**
     * Device id and token reach PhoneBindHelper only for code P02040, and they stay null when the
     * one-argument constructor is used.
     */
    private String deviceToken;

    private String deviceId;

    public LoginParser(int mode) {
        this.mode = mode;
    }

    public LoginParser(int mode, String deviceId, String deviceToken) {
        this.mode = mode;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }

    @Override
    public UserInfo.LoginResponse parse(JSONObject rootJson) {
        // only the result code is logged, the response carries session secrets
        PassportLog.log("AbsParser-->", optString(rootJson, "code"));
        UserInfo.LoginResponse loginResponse = null;
        if (PassportSdk.isLoggedIn()) {
            loginResponse = PassportSdk.getUserInfoCopy().getLoginResponse();
        } else {
            loginResponse = new UserInfo.LoginResponse();
        }
        String code = optString(rootJson, "code");
        JSONObject data = optJSONObject(rootJson, "data");
        loginResponse.msg = optString(rootJson, "msg", "");
        loginResponse.code = code;
        loginResponse.isDegrade = JsonUtils.getBoolean(data, "degrade", false);
        // The four VIP holders are created when missing, so callers see non-null holders even when
        // parsing returns early.
        if (loginResponse.vip == null) {
            loginResponse.vip = new UserInfo.Vip();
        }
        if (loginResponse.tennisVip == null) {
            loginResponse.tennisVip = new UserInfo.TennisVip();
        }

        if (loginResponse.funVip == null) {
            loginResponse.funVip = new UserInfo.FunVip();
        }

        if (loginResponse.sportVip == null) {
            loginResponse.sportVip = new UserInfo.SportVip();
        }
        // This runs before the data null check, so VerifyDataHolder receives the code even when
        // data is null.
        if (mode == 0) {
            VerifyDataHolder.INSTANCE.parseVerifyResponse(code, data);
        }

        // Without a data object, only the top-level code and msg, plus the VIP defaults, come from
        // this reply.
        if (null == data) {
            return loginResponse;
        }

        loginResponse.token = optString(data, "token", "");
        loginResponse.newdevice_phone = optString(data, "phone", "");
        loginResponse.newdevice_area_code = optString(data, "area_code", "");
        loginResponse.newDeviceBindPhone = JsonUtils.getBoolean(data, "guide_to_bind_phone", false);
        loginResponse.need_up_msg = JsonUtils.getBoolean(data, "need_up_msg", false);
        loginResponse.recommend_qrcode = JsonUtils.getBoolean(data, "recommend_qrcode", false);
        loginResponse.master_device = optString(data, "master_device", "");
        loginResponse.isNeedCode = JsonUtils.getIntOrDefault(data, "needcode", 0);
        loginResponse.imgtype = JsonUtils.getInt(data, "imgtype");
        loginResponse.setEncUid(optString(data, "encrypt_id", ""));
        String deviceAuthUid = optString(data, "device_auth_uid", "");
        // An empty device_auth_uid leaves the login page stored in LoginSession untouched.
        if (!PassportUtils.isEmpty(deviceAuthUid)) {
            LoginSession.getInstance().setLoginPage(deviceAuthUid);
        }

        // P02040 saves the bind info with the constructor's device id and token, then returns
        // without reading any user fields.
        if ("P02040".equals(code)) {
            PhoneBindHelper.saveBindInfo(data, deviceId, deviceToken);
            return loginResponse;
        } else if ("P00223".equals(code)) {
            JSONObject _data = JsonUtils.getJSONObject(data, "data");
            if (_data != null) {
                CheckEnvResult _env = new CheckEnvResult();
                _env.setLevel(_data.optInt("level"));
                _env.setToken(_data.optString("token"));
                _env.setAuthType(_data.optInt("auth_type"));
                LoginSession.getInstance().setCallback(_env);
                return loginResponse;
            }
        } else if ("A00000".equals(code)) {
            // Mode 1 replies wrap the user payload in login_userinfo. When it is missing the
            // method returns null rather than a partial response, so callers must handle null.
            if (mode == 1) {
                data = optJSONObject(data, "login_userinfo");
                if (data == null) {
                    return null;
                }
            }
            JSONObject userinfo = optJSONObject(data, "userinfo");
            JSONObject guid = optJSONObject(data, "guid");
            JSONObject updateObj = optJSONObject(data, "update_items");
            JSONArray vipArray = JsonUtils.getJSONArray(data, "vip_list");
            JSONObject reginfo = optJSONObject(data, "reginfo");

            JSONObject pendant_info = optJSONObject(data,"icon_pendant");

            JSONObject taodou = optJSONObject(data, "taodou");
            JSONObject sportinfo = optJSONObject(data, "sportsinfo");

            if (sportinfo != null) {
                loginResponse.sportUid = optString(sportinfo, "xuid");
            }

            if (guid != null) {
                loginResponse.privilege_content = optString(guid, "privilege_content");
                loginResponse.choose_content = optString(guid, "choose_content");
                loginResponse.accept_notice = optString(guid, "accept_notice");
                loginResponse.bind_type = optString(guid, "bind_type");
            }
            loginResponse.insecure_account = JsonUtils.getInt(data, "insecure_account");
            loginResponse.cookie_qencry = optString(data, "authcookie");

            // This uid keys every per-user preference written below from update_items.
            String uid = optString(userinfo, "uid");
            loginResponse.setUserId(uid);
            loginResponse.uname = optString(userinfo, "nickname");
            loginResponse.phone = optString(userinfo, "phone");
            // Only a non-empty phone overwrites the stored hidden login phone.
            if (!PassportUtils.isEmpty(loginResponse.phone)) {
                PassportPrefs.setLoginHiddenPhone(loginResponse.phone);
            }
            loginResponse.area_code = optString(userinfo, "area_code");
            loginResponse.email = optString(userinfo, "email");
            loginResponse.icon = optString(userinfo, "icon");
            // account_type wins over accountType unless it is empty.
            loginResponse.accountType = firstNonEmpty(optString(userinfo, "account_type"), optString(userinfo, "accountType"));
            loginResponse.email = optString(userinfo, "email");
            loginResponse.edu = optString(userinfo, "edu");
            loginResponse.birthday = optString(userinfo, "birthday");
            loginResponse.industry = optString(userinfo, "industry");
            loginResponse.hide = JsonUtils.getInt(userinfo, "hide");
            loginResponse.self_intro = optString(userinfo, "self_intro");
            loginResponse.gender = optString(userinfo, "gender");
            loginResponse.province = optString(userinfo, "province");
            loginResponse.city = optString(userinfo, "city");
            loginResponse.real_name = optString(userinfo, "real_name");
            loginResponse.work = optString(userinfo, "work");
            loginResponse.activated = optString(userinfo, "activated");
            loginResponse.jointime = JsonUtils.getLong(userinfo, "join_time");
            if (null != reginfo) {
                loginResponse.ptid = optString(reginfo, "ptid");
                loginResponse.agenttype = optString(reginfo, "agenttype");
            }

                // Pendant info is kept in every mode as the raw JSON text of icon_pendant, or
                // empty when it is absent. Avatar info is taken the same way from taodou, but only
                // in mode 0.
                if (pendant_info == null) {
                    loginResponse.pendantInfo="";
                } else {
                    loginResponse.pendantInfo = String.valueOf(pendant_info);
                }
                if (mode == 0) {
                if (null == taodou) {
                    loginResponse.avatarInfoJson = "";
                } else {
                    loginResponse.avatarInfoJson = String.valueOf(taodou);
                }
            }

            // Each preference receives the negation of its flag. A missing NICK reads as false, so
            // setNickHidden gets true, while CITY and PROVINCE default to true, so when absent
            // their setters get false.
            if (updateObj != null) {
                boolean nickHidden = updateObj.optBoolean("NICK");
                boolean genderHidden = updateObj.optBoolean("GENDER");
                boolean iconHidden = updateObj.optBoolean("ICON");
                boolean selfIntroHidden = updateObj.optBoolean("SELF_INTRO");
                boolean birthdayHidden = updateObj.optBoolean("BIRTHDAY");
                boolean cityHidden = updateObj.optBoolean("CITY", true);
                boolean provinceHidden = updateObj.optBoolean("PROVINCE", true);
                PassportPrefs.setNickHidden(!nickHidden, uid);
                PassportPrefs.setIconHidden(!iconHidden, uid);
                PassportPrefs.setGenderHidden(!genderHidden, uid);
                PassportPrefs.setBirthdayHidden(!birthdayHidden, uid);
                PassportPrefs.setSelfIntroHidden(!selfIntroHidden, uid);
                PassportPrefs.setCityHidden(!cityHidden, uid);
                PassportPrefs.setProvinceHidden(!provinceHidden, uid);
            }
            // Both auditing flags are cleared first, so a reply with no auditing array, or with no
            // matching entry, resets them. ICON and NICKNAME entries then set them back to true,
            // and any other entry is ignored.
            JSONArray auditingA = JsonUtils.getJSONArray(data, "auditing");
            PassportPrefs.setIconAuditingFlag(false);
            PassportPrefs.setNicknameAuditing(false);
            if (auditingA != null) {
                for (int i = 0; i < auditingA.length(); i++) {
                    String item = auditingA.optString(i);
                    if ("ICON".equals(item)) {
                        PassportPrefs.setIconAuditingFlag(true);
                    } else if ("NICKNAME".equals(item)) {
                        PassportPrefs.setNicknameAuditing(true);
                    }
                }
            }

            // The VIP array goes to the base parser's addVipList last, once all profile fields are
            // set.
            addVipList(vipArray, loginResponse);
        }

        return loginResponse;
    }

    /**
     * Returns fallback unchecked, so the result can still be empty or null.
     */
    private String firstNonEmpty(String preferred, String fallback) {
        // ("", "x") returns "x", while ("y", "x") returns "y".
        if (!StringUtils2.isEmpty(preferred)) {
            return preferred;
        }
        return fallback;
    }
}
