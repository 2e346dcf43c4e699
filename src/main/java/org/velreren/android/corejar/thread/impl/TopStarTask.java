/*
 * Builds the request string for a "top" vote on a star, identified by an aid, for
 * PlayerRequestImpl. The string starts with the auth cookie value, and the remaining parameters
 * are joined with "&". No scheme or host is added here. When no aid is given, the empty string is
 * returned, and the result is logged either way.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * 明星点赞请求
 *
 */
public class TopStarTask extends PlayerRequestImpl {

    @Override
    public String buildRequestUrl(Context context, Object... objects) {
        // aid
        String path = "";

        if (objects != null && !StringUtils.isEmptyArray(objects, 1)) {
            String cookie = PlayerPassportUtils.getAuthCookie();
            String openudid = QyContext.getOpenUDID(context);
            String appid = "" + ApkInfoUtil.getAppid(PlayerGlobalStatus.playerGlobalContext);
            String udid = QyContext.getQiyiId(context);
            String deviceId = QyContext.getIMEI(PlayerGlobalStatus.playerGlobalContext);
            String osType = "2";
            // String.valueOf accepts any element type, so a number works as the aid and a null
            // element becomes "null".
            String aid = String.valueOf(objects[0]);
            String type = "top";
            // With cookie "c" and aid "5" this gives
            // "c&openudid=...&aid=5&type=top&appid=42&osType=2&appid=...&udid=...&device_id=...".
            path = cookie + "&openudid=" + openudid + "&aid=" + aid + "&type=" + type + "&appid=" + "42" + "&osType=" + osType + "&appid=" + appid + "&udid=" + udid + "&device_id=" + deviceId;
        }
        DebugLog.log("TopStarTask", "明星点赞 ", path);
        return path;
    }

}
