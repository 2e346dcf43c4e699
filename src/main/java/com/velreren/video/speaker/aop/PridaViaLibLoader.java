/*
 * Builds a CupidMemberParam from the device VIP type, the VipStatus login state and a small info
 * JSON, passes it to Cupid.setMemberStatus, and returns Cupid's result.
 */
package com.velreren.video.speaker.aop;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;

import account.VipStatus;

import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PridaViaLibLoader {
    private static final String TAG = "PridaViaLibLoader";
    public static boolean setMemberStatus() {
        short accType = PlayerDeviceUtils.getVipType();
        String uid = null;
        String agenttype = null;
        String userId = null;

        // When logged out, uid and agenttype stay null. When logged in, uid is filled only if
        // getAuthCookie returns non-null, so a missing cookie sends no user id.
        boolean isUserOnline = VipStatus.isLoggedIn();
        if (isUserOnline) {
            userId = VipStatus.getUserId();
            agenttype = VipStatus.getAuthCookie();
        }
        if (agenttype != null) {
            uid = userId;
        }
        String vipType = VipStatus.getVipTypes();
        // The info JSON holds only vipTypes; if put throws JSONException, the JSON is sent without
        // that key.
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("vipTypes", vipType);
        } catch (JSONException jsonException) {
        }
        return Cupid.setMemberStatus(new CupidMemberParam(accType, uid, agenttype, infoJson.toString()));
    }
}
