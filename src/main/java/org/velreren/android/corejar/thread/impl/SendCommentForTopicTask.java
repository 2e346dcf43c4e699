/*
 * Builds the URL that publishes a comment on a topic, with all comment fields in the query string.
 * Logged-in users are identified by the auth cookie. Otherwise the open UDID and an MD5 signature
 * of it are sent, so either authcookie or the openudid and sign pair is empty. The URL is logged
 * with the cookie masked, and paras ignores the response.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import app.crypto.Md5Util;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;

public class SendCommentForTopicTask extends BaseIfaceDataTask {

    @Override
    protected int getMethod() {
        return 0;
    }

    @Override
    protected String getUrl(Context mContext, Object... params) {
        String authcookie = "";
        String openUdid = "";
        String sign = "";

        // UserInfo is dereferenced without a null check, so the passport module must return one
        // for code 101.
        UserInfo info =(UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (info.getLoginResponse() == null) {
            openUdid = QyContext.getOpenUDID(mContext);
            // sign is the MD5 of the open UDID followed by a fixed suffix, lowercased with the
            // default locale.
            sign = Md5Util.md5(openUdid + "SIGN_SALT_PLACEHOLDER").toLowerCase(Locale.getDefault());
        } else {
            authcookie = info.getLoginResponse().cookie_qencry;
        }

        StringBuffer sb = new StringBuffer("https://api.comment.example/qx_api/comment/publish");
        // params[0] and params[1] are appended as given. qitanid_res_type takes params[2] unless
        // StringUtils.isEmptyArray(params, 3) is true, in which case it is 5. qitan_comment_type
        // is always 8.
        sb.append("?").append("authcookie").append("=").append(authcookie).append("&").append("qitanid")
                .append("=").append(params[0]).append("&").append("text").append("=").append(params[1]).append("&")
                .append("qitanid_res_type").append("=").append(StringUtils.isEmptyArray(params, 3) ? "5" : params[2]).append("&")
                .append("qitan_comment_type").append("=").append("8").append("&").append("openudid").append("=")
                .append(openUdid).append("&").append("sign").append("=").append(sign).append("&").append("qyid").append("=").append(QyContext
                .getQiyiId(mContext))
                .append("&").append("appid").append("=").append(ApkInfoUtil.getAppid(QyContext.sAppContext))
                .append("&").append("udid").append("=").append(QyContext.getQiyiId(mContext))
                .append("&").append("device_id").append("=").append(QyContext.getIMEI(QyContext.sAppContext));

        // the login cookie is masked before logging
        DebugLog.log("BaseIfaceDataTask", "getUrl: ",
                StringUtils.isEmpty(authcookie) ? sb.toString() : sb.toString().replace(authcookie, "***"));
        return sb.toString();
    }

    @Override
    public Object paras(Context mContext, Object args) {
        // The response is not parsed; callers always get null.
        return null;
    }
}
