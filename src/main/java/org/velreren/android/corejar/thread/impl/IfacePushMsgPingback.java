/*
 * Builds the URL that reports a received push message back to the server, as a static helper
 * rather than a task. The caller passes up to seven values by position, and getUrl maps them by
 * index. It then joins a fixed query of type, udid, openudid and uniqid with a msgpush value made
 * of many fields separated by an encoded tab.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;

/**
 * 用于服务器端写入收到push推送反馈的任务.
 */
public class IfacePushMsgPingback implements IParamName {
    //param
    private static final String TYPE = "type";

    private static final String UDID = "udid";

    private static final String OPENUDID = "openudid";

    private static final String UNIQID = "uniqid";

    private static final String MSGPUSH = "msgpush";
    /**
     * 向服务器那里写入收到推送的反馈
     */
    public static String getUrl(Context mContext, Object... params) {

        // Every slot starts as an empty string, so when fewer than seven params are passed the
        // later fields are appended as empty text.
        Object uniqueId = "";
        Object msgId = "";
        Object pushMsg = "";
        Object tickId = "";
        Object requestId = "";
        Object duration = "";
        Object phoneState = "";

        // Copies params by position: 0 to uniqueId, 1 msgId, 2 pushMsg, 3 tickId, 4 requestId, 5
        // duration, 6 phoneState. Indexes past 6 are ignored, so with three params only the first
        // three slots change.
        for (int i = 0, len = params.length; i < len; i++) {
            if (i == 0) {
                uniqueId = params[i];
            }
            if (i == 1) {
                msgId = params[i];
            }
            if (i == 2) {
                pushMsg = params[i];
            }
            if (i == 3) {
                tickId = params[i];
            }
            if (i == 4) {
                requestId = params[i];
            }
            if (i == 5) {
                duration = params[i];
            }
            if (i == 6) {
                phoneState = params[i];
            }
        }

        // The type parameter carries requestId, and both udid and openudid get the open UDID.
        // After msgpush= come these fields in order: pushMsg, did, encoded id, GPhone or GPad, OS
        // version, encoded model, key constant, client version, tickId, duration and phoneState.
        // Each is joined by a tab passed through StringUtils.encoding, so the order here fixes
        // each field's position in the value.
        StringBuffer sb = new StringBuffer(URLConstants.getIFACE_URI_VV()).append("log_module/msgpush").append("?").append(TYPE).append("=").append(requestId).append("&")
                .append(UDID).append("=").append(QyContext.getOpenUDID(mContext)).append("&").append(OPENUDID).append("=").append(QyContext.getOpenUDID(mContext)).append("&")
                .append(UNIQID).append("=").append(QyContext.getEncodedMacAddress(mContext)).append("&").append(MSGPUSH).append("=").append(pushMsg).append(StringUtils.encoding("\t"))
                .append(QyContext.getDid()).append(StringUtils.encoding("\t")).append(StringUtils.encoding(QyContext.getQiyiId(mContext)))
                .append(StringUtils.encoding("\t")).append(AppConstants.getPlatformType() == AppConstants.PLATFORM_TYPE.GPHONE ? "GPhone" : "GPad")
                .append(StringUtils.encoding("\t")).append(DeviceUtil.getOSVersionInfo()).append(StringUtils.encoding("\t")).append(StringUtils.encoding(DeviceUtil.getMobileModel()))
                .append(StringUtils.encoding("\t")).append(AppConstants.param_mkey_phone).append(StringUtils.encoding("\t"))
                .append(QyContext.getClientVersion(mContext)).append(StringUtils.encoding("\t")).append(tickId).append(StringUtils.encoding("\t"))
                .append(duration).append(StringUtils.encoding("\t")).append(phoneState);
        return sb.toString();
    }

}
