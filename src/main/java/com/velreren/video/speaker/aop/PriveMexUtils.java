/*
 * Sends the current member status to Cupid, built from the device VIP type and VipStatus login
 * data.
 */
package com.velreren.video.speaker.aop;

import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;

import account.VipStatus;

import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PriveMexUtils {

  private static final String TAG = "PriveMexUtils";

  /**
   * Same member-status logic as PridaViaLibLoader, but the Cupid result is discarded.
   */
  public static void setMemberStatus() {
    short accType = PlayerDeviceUtils.getVipType();
    String uid = null;
    String agenttype = null;
    String userId = null;

    // uid is set only when the user is logged in and getAuthCookie returns non-null; otherwise uid
    // and agenttype both reach Cupid as null.
    boolean isUserOnline = VipStatus.isLoggedIn();
    if (isUserOnline) {
      userId = VipStatus.getUserId();
      agenttype = VipStatus.getAuthCookie();
    }
    if (agenttype != null) {
      uid = userId;
    }
    String vipType = VipStatus.getVipTypes();
    // vipTypes is the only key in the info JSON, which goes into CupidMemberParam as a string via
    // toString.
    JSONObject infoJson = new JSONObject();
    try {
      infoJson.put("vipTypes", vipType);
    } catch (JSONException jsonException) {
    }
    Cupid.setMemberStatus(new CupidMemberParam(accType, uid, agenttype, infoJson.toString()));
  }
}
