/*
 * Builds a click pingback URL with t=20, the seat named by params[0], the client id, and the
 * logged-in user id. The method is static and only returns the URL; sending it is left to the
 * caller.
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

public class IfaceDiscoveryPaopaoOnClickPingback implements IParamName {
    public static String getUrl(Context context, Object... params) {
        // Returns an empty string, not null, when the params check with a count of 1 fails, so
        // callers must test for "".
        if (StringUtils.isEmptyArray(params, 1)) {
            return "";
        }
        // The user id comes from the passport module's data. pu stays empty when there is no
        // UserInfo or no login response.
        UserInfo mUserInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        String userId = "";
        if (!(mUserInfo == null || mUserInfo.getLoginResponse() == null)) {
            userId = mUserInfo.getLoginResponse().getUserId();
        }
        StringBuffer buffer = new StringBuffer(URLConstants.getIFACE_QIPAO_HOST_PINGBACK_URI());
        buffer.append("?");
        buffer.append("t");
        buffer.append("=");
        // t=20 marks this as a click, where the matching show pingback sends 21. p1 is a fixed
        // literal.
        buffer.append("20");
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
        buffer.append("rseat");
        buffer.append("=");
        // The seat value is appended raw, without StringUtils.encoding.
        buffer.append(params[0]);
        buffer.append("&");
        buffer.append("mkey");
        buffer.append("=");
        buffer.append(AppConstants.param_mkey_phone);
        buffer.append("&");
        buffer.append("v");
        buffer.append("=");
        buffer.append(QyContext.getClientVersion(context));
        String requestUrl = buffer.toString();
        DebugLog.log("IfaceDiscoveryPaopaoOnClickPingback", "requestUrl = ", requestUrl);
        return requestUrl;
    }
}
