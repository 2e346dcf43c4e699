/*
 * Builds the complete GET URL for liking a comment, with the content id taken from objects[0]. uid
 * and authcookie are filled when logged in, followed by the open UDID, fixed app and OS values,
 * the app id and device ids. When no content id is given the path stays empty. The path is logged
 * either way, and paras returns null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 评论点赞
 *
 */
public class TopFeedTask extends BaseIfaceDataTask {

    protected final Pattern pattern = Pattern.compile("http://[0-9a-zA-Z|.|/|?|=]+");

    @Override
    protected int getMethod() {
        return 4209;
    }

    @Override
    protected String getUrl(Context context, Object... objects) {
        // contentid
        String path = "";
        if (objects != null && !StringUtils.isEmptyArray(objects, 1)) {
            StringBuilder pathBuilder = new StringBuilder();
            UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            // When user info or its login response is missing, uid and authcookie are still sent
            // with empty values, e.g. "?uid=&authcookie=&openudid=...".
            pathBuilder.append("http://api.comment-service.example/qx_api/comment/mobile/likeComment").append("?uid=").append(userInfo != null && userInfo.getLoginResponse() != null ? userInfo.getLoginResponse().getUserId() : "").append("&authcookie=").append(userInfo != null && userInfo.getLoginResponse() != null ? userInfo.getLoginResponse().cookie_qencry : "");
            // objects[0] is cast to String, so a non-String content id throws ClassCastException.
            // appid appears twice in the query: fixed 42 here and the ApkInfoUtil value on the
            // next line.
            pathBuilder.append("&openudid=").append(QyContext.getOpenUDID(context)).append("&contentid=").append((String) objects[0]).append("&appid=").append("42").append("&osType=2");
            pathBuilder.append("&appid=").append(ApkInfoUtil.getAppid(context)).append("&udid=").append(QyContext.getQiyiId(context)).append("&device_id=").append(QyContext.getIMEI(QyContext.sAppContext));
            path = pathBuilder.toString();
        }
        DebugLog.log("TopFeedTask", "评论点赞 ", path);
        return path;
    }

    @Override
    public Object paras(Context context, Object param) {
        return null;
    }

}
