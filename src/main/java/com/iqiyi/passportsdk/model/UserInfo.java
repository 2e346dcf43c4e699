package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account of this device: its login state, the last login's account fields and the server's
 * login response. The whole object round-trips through its JSON form (toJson / fromJson), which is
 * also what it parcels.
 */
public class UserInfo implements Parcelable {

    public enum USER_STATUS { LOGIN, LOGOUT }

    private String auth;
    private String userAccount;
    private String lastIcon;
    private String areaCode;
    private String userPhoneNum;
    private String userEmail;
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse loginResponse;
    /** The third-party accounts bound in this run, by their type; not stored. */
    public HashMap<String, SNSBindInfo> mBindMap;

    public UserInfo() {
    }

    /**
     * A deep copy: the login response and its VIP holders are copied too.
     */
    public UserInfo(UserInfo other) {
        if (other != null) {
            fromJson(other.toJson());
        }
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getLastIcon() {
        return lastIcon;
    }

    public void setLastIcon(String lastIcon) {
        this.lastIcon = lastIcon;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getUserPhoneNum() {
        return userPhoneNum;
    }

    public void setUserPhoneNum(String userPhoneNum) {
        this.userPhoneNum = userPhoneNum;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(USER_STATUS userStatus) {
        this.userStatus = userStatus == null ? USER_STATUS.LOGOUT : userStatus;
    }

    public LoginResponse getLoginResponse() {
        return loginResponse;
    }

    public void setLoginResponse(LoginResponse loginResponse) {
        this.loginResponse = loginResponse;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("auth", auth);
            json.put("userAccount", userAccount);
            json.put("lastIcon", lastIcon);
            json.put("areaCode", areaCode);
            json.put("userPhoneNum", userPhoneNum);
            json.put("userEmail", userEmail);
            json.put("userStatus", userStatus.name());
            if (loginResponse != null) {
                json.put("loginResponse", loginResponse.toJson());
            }
        } catch (JSONException e) {
            // put only fails on non-finite numbers, which these fields never hold
        }
        return json;
    }

    public void fromJson(JSONObject json) {
        if (json == null) {
            return;
        }
        auth = opt(json, "auth");
        userAccount = opt(json, "userAccount");
        lastIcon = opt(json, "lastIcon");
        areaCode = opt(json, "areaCode");
        userPhoneNum = opt(json, "userPhoneNum");
        userEmail = opt(json, "userEmail");
        userStatus = "LOGIN".equals(json.optString("userStatus")) ? USER_STATUS.LOGIN : USER_STATUS.LOGOUT;
        JSONObject response = json.optJSONObject("loginResponse");
        if (response != null) {
            loginResponse = new LoginResponse();
            loginResponse.fromJson(response);
        } else {
            loginResponse = null;
        }
    }

    /** optString gives "" for a missing key; a missing or null value stays null here. */
    static String opt(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    @Override
    public String toString() {
        return "UserInfo{status=" + userStatus + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            UserInfo userInfo = new UserInfo();
            try {
                userInfo.fromJson(new JSONObject(source.readString()));
            } catch (JSONException | NullPointerException e) {
                // an unreadable parcel gives a logged-out user
            }
            return userInfo;
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * The server's answer to a login or user info request.
     */
    public static class LoginResponse {
        public String code;
        public String msg;
        public boolean isDegrade;
        private String userId;
        private String encUid;
        public String uname;
        public String phone;
        public String area_code;
        public String email;
        public String icon;
        public String accountType;
        public String edu;
        public String birthday;
        public String industry;
        public int hide;
        public String self_intro;
        public String gender;
        public String province;
        public String city;
        public String real_name;
        public String work;
        public String activated;
        public long jointime;
        public String ptid;
        public String agenttype;
        public String cookie_qencry;
        public int insecure_account;
        public String token;
        public String newdevice_phone;
        public String newdevice_area_code;
        public boolean newDeviceBindPhone;
        public boolean need_up_msg;
        public boolean recommend_qrcode;
        public String master_device;
        public int isNeedCode;
        public int imgtype;
        public String sportUid;
        public String privilege_content;
        public String choose_content;
        public String accept_notice;
        public String bind_type;
        public String pendantInfo;
        public String avatarInfoJson;
        public int ugcLiveRecord;
        public Vip vip;
        public TennisVip tennisVip;
        public FunVip funVip;
        public SportVip sportVip;
        /** Every entry of the response's vip_list, in its order. */
        public List<Vip> mVipList;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getEncUid() {
            return encUid;
        }

        public void setEncUid(String encUid) {
            this.encUid = encUid;
        }

        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("code", code).put("msg", msg).put("isDegrade", isDegrade)
                        .put("userId", userId).put("encUid", encUid).put("uname", uname)
                        .put("phone", phone).put("area_code", area_code).put("email", email)
                        .put("icon", icon).put("accountType", accountType).put("edu", edu)
                        .put("birthday", birthday).put("industry", industry).put("hide", hide)
                        .put("self_intro", self_intro).put("gender", gender).put("province", province)
                        .put("city", city).put("real_name", real_name).put("work", work)
                        .put("activated", activated).put("jointime", jointime).put("ptid", ptid)
                        .put("agenttype", agenttype).put("cookie_qencry", cookie_qencry)
                        .put("insecure_account", insecure_account).put("token", token)
                        .put("newdevice_phone", newdevice_phone).put("newdevice_area_code", newdevice_area_code)
                        .put("newDeviceBindPhone", newDeviceBindPhone).put("need_up_msg", need_up_msg)
                        .put("recommend_qrcode", recommend_qrcode).put("master_device", master_device)
                        .put("isNeedCode", isNeedCode).put("imgtype", imgtype).put("sportUid", sportUid)
                        .put("privilege_content", privilege_content).put("choose_content", choose_content)
                        .put("accept_notice", accept_notice).put("bind_type", bind_type)
                        .put("pendantInfo", pendantInfo).put("avatarInfoJson", avatarInfoJson)
                        .put("ugcLiveRecord", ugcLiveRecord);
                if (vip != null) json.put("vip", vip.toJson());
                if (tennisVip != null) json.put("tennisVip", tennisVip.toJson());
                if (funVip != null) json.put("funVip", funVip.toJson());
                if (sportVip != null) json.put("sportVip", sportVip.toJson());
                if (mVipList != null) {
                    JSONArray list = new JSONArray();
                    for (Vip item : mVipList) {
                        list.put(item.toJson());
                    }
                    json.put("mVipList", list);
                }
            } catch (JSONException e) {
                // not reached: no value is a non-finite number
            }
            return json;
        }

        public void fromJson(JSONObject json) {
            code = opt(json, "code");
            msg = opt(json, "msg");
            isDegrade = json.optBoolean("isDegrade");
            userId = opt(json, "userId");
            encUid = opt(json, "encUid");
            uname = opt(json, "uname");
            phone = opt(json, "phone");
            area_code = opt(json, "area_code");
            email = opt(json, "email");
            icon = opt(json, "icon");
            accountType = opt(json, "accountType");
            edu = opt(json, "edu");
            birthday = opt(json, "birthday");
            industry = opt(json, "industry");
            hide = json.optInt("hide");
            self_intro = opt(json, "self_intro");
            gender = opt(json, "gender");
            province = opt(json, "province");
            city = opt(json, "city");
            real_name = opt(json, "real_name");
            work = opt(json, "work");
            activated = opt(json, "activated");
            jointime = json.optLong("jointime");
            ptid = opt(json, "ptid");
            agenttype = opt(json, "agenttype");
            cookie_qencry = opt(json, "cookie_qencry");
            insecure_account = json.optInt("insecure_account");
            token = opt(json, "token");
            newdevice_phone = opt(json, "newdevice_phone");
            newdevice_area_code = opt(json, "newdevice_area_code");
            newDeviceBindPhone = json.optBoolean("newDeviceBindPhone");
            need_up_msg = json.optBoolean("need_up_msg");
            recommend_qrcode = json.optBoolean("recommend_qrcode");
            master_device = opt(json, "master_device");
            isNeedCode = json.optInt("isNeedCode");
            imgtype = json.optInt("imgtype");
            sportUid = opt(json, "sportUid");
            privilege_content = opt(json, "privilege_content");
            choose_content = opt(json, "choose_content");
            accept_notice = opt(json, "accept_notice");
            bind_type = opt(json, "bind_type");
            pendantInfo = opt(json, "pendantInfo");
            avatarInfoJson = opt(json, "avatarInfoJson");
            ugcLiveRecord = json.optInt("ugcLiveRecord");
            vip = Vip.read(json.optJSONObject("vip"), new Vip());
            tennisVip = Vip.read(json.optJSONObject("tennisVip"), new TennisVip());
            funVip = Vip.read(json.optJSONObject("funVip"), new FunVip());
            sportVip = Vip.read(json.optJSONObject("sportVip"), new SportVip());
            JSONArray list = json.optJSONArray("mVipList");
            if (list != null) {
                mVipList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    Vip item = Vip.read(list.optJSONObject(i), new Vip());
                    if (item != null) {
                        mVipList.add(item);
                    }
                }
            } else {
                mVipList = null;
            }
        }
    }

    /**
     * One membership of the user. v_type is the membership type code (vipType in the JSON);
     * status, surplus (days left) and deadline (a date) describe its state.
     */
    public static class Vip {
        public String code;
        public String msg;
        public String level;
        public String status;
        public String v_type;
        public String type;
        public String surplus;
        public String deadline;
        public String pay_type;
        public String autoRenew;
        public String name;
        public String channel;

        /** The membership type code, the same value as v_type. */
        public String getVipType() {
            return v_type;
        }

        JSONObject toJson() throws JSONException {
            return new JSONObject().put("code", code).put("msg", msg).put("level", level)
                    .put("status", status).put("v_type", v_type).put("type", type)
                    .put("surplus", surplus).put("deadline", deadline).put("pay_type", pay_type)
                    .put("autoRenew", autoRenew).put("name", name).put("channel", channel);
        }

        /** Fills target from json; a null json gives null. */
        static <V extends Vip> V read(JSONObject json, V target) {
            if (json == null) {
                return null;
            }
            target.code = opt(json, "code");
            target.msg = opt(json, "msg");
            target.level = opt(json, "level");
            target.status = opt(json, "status");
            target.v_type = opt(json, "v_type");
            target.type = opt(json, "type");
            target.surplus = opt(json, "surplus");
            target.deadline = opt(json, "deadline");
            target.pay_type = opt(json, "pay_type");
            target.autoRenew = opt(json, "autoRenew");
            target.name = opt(json, "name");
            target.channel = opt(json, "channel");
            return target;
        }
    }

    public static class TennisVip extends Vip {
    }

    public static class FunVip extends Vip {
    }

    public static class SportVip extends Vip {
    }
}
