/*
 * Builds a show pingback URL with t=21 for the block named in params[0], together with the client
 * id and the logged-in user id. An extra tipstp parameter is added for one specific block. The
 * method is static and only returns the URL.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.video.module.icommunication.ModuleManager;

public class IfaceDiscoveryPaopaoShowPingback implements IParamName {
    public static String getUrl(Context context, Object... params) {
        // Returns "" when the params check with a count of 1 fails.
        if (StringUtils.isEmptyArray(params, 1)) {
            return "";
        }
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // Left empty unless the passport module returns a UserInfo with a login response.
        String userId = "";
        if (!(mUserInfo == null || mUserInfo.getLoginResponse() == null)) {
            userId = mUserInfo.getLoginResponse().getUserId();
        }
        StringBuffer buffer = new StringBuffer(URLConstants.getIFACE_QIPAO_HOST_PINGBACK_URI());
        buffer.append("?");
        buffer.append("t");
        buffer.append("=");
        buffer.append("21");
        buffer.append("&");
        buffer.append("p1");
        buffer.append("=");
        buffer.append("2_22_222");
        buffer.append("&");
        buffer.append("u");
        buffer.append("=");
        buffer.append(StringUtils.encoding(QyContext.getQiyiId(context)));
        buffer.append("&");
        buffer.append("pu");
        buffer.append("=");
        buffer.append(userId);
        buffer.append("&");
        buffer.append("block");
        buffer.append("=");
        buffer.append(params[0]);
        buffer.append("&");
        buffer.append("mkey");
        buffer.append("=");
        buffer.append(AppConstants.param_mkey_phone);
        buffer.append("&");
        buffer.append("v");
        buffer.append("=");
        buffer.append(QyContext.getClientVersion(context));
        // tipstp is added only for block "505222_3", and only when a second param exists and is a
        // non-empty string. The isEmptyArray check runs before the cast so index 1 is present. A
        // non-String params[1] still throws ClassCastException.
        if (params[0].equals("505222_3") && !StringUtils.isEmptyArray(params, 2) && !StringUtils.isEmpty((String) params[1])) {
            buffer.append("&");
            buffer.append("tipstp");
            buffer.append("=");
            buffer.append(params[1]);
        }
        String requestUrl = buffer.toString();
        DebugLog.log("IfaceDiscoveryPaopaoShowPingback", "requestUrl = ", requestUrl);
        return requestUrl;
    }
}
