/*
 * Supplies the pieces that BaseIfaceDataTask asks for when publishing a comment: a method code, a
 * fixed endpoint URL, a non-GET flag and a list of form parameters. getNameValue identifies the
 * caller in one of two ways. With a login response it sends the auth cookie and user id; without
 * one it sends the open UDID. It then adds fixed app and OS values, the caller's aid, tvid and
 * text, and app and device identifiers. paras returns null, so nothing is parsed here.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 发布动态评论任务
 *
 */
public class SendCommentTask extends BaseIfaceDataTask {
    protected final Pattern pattern = Pattern.compile("http://[0-9a-zA-Z|.|/|?|=]+");

    @Override
    protected int getMethod() {
        return 4212;
    }

    @Override
    protected List<? extends NameValuePair> getNameValue(Context context, Object... objects) {
        List<BasicNameValuePair> tmpNameValuePairs = new ArrayList<BasicNameValuePair>();

        StringBuffer buff = new StringBuffer();
        // The result is dereferenced without a null check, so the passport module must return a
        // UserInfo here or this line throws NullPointerException.
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        // A logged-out caller is identified only by openudid; a logged-in caller sends authcookie
        // and uid and no openudid from this branch.
        if (userInfo.getLoginResponse() == null) {
            tmpNameValuePairs.add(new BasicNameValuePair("openudid", QyContext.getOpenUDID(context)));
            buff.append("openudid:").append(QyContext.getOpenUDID(context));
        } else {
            tmpNameValuePairs.add(new BasicNameValuePair("authcookie", userInfo.getLoginResponse().cookie_qencry));
            buff.append("authcookie:");
            buff.append(userInfo.getLoginResponse().cookie_qencry).append("\n");
            tmpNameValuePairs.add(new BasicNameValuePair("uid", userInfo.getLoginResponse().getUserId()));
            buff.append("uid:").append(userInfo.getLoginResponse().getUserId());
        }
        buff.append("\n");
        // A List keeps duplicates, so this fixed appid and the one added from ApkInfoUtil further
        // down are both sent as separate pairs.
        tmpNameValuePairs.add(new BasicNameValuePair("appid", "42"));
        buff.append("appid:").append("42").append("\n");
        tmpNameValuePairs.add(new BasicNameValuePair("osType", "2"));
        buff.append("osType:").append("2").append("\n");

        // 评论参数：aid, tvid, txt
        if (!StringUtils.isEmptyArray(objects, 2)) {
            tmpNameValuePairs.add(new BasicNameValuePair("aid", (String) objects[0]));
            buff.append("aid:").append((String) objects[0]).append("\n");
            tmpNameValuePairs.add(new BasicNameValuePair("tvid", (String) objects[1]));
            buff.append("tvid:").append((String) objects[1]).append("\n");
            tmpNameValuePairs.add(new BasicNameValuePair("txt", (String) objects[2]));
            buff.append("txt:").append((String) objects[2]).append("\n");
        }

        tmpNameValuePairs.add(new BasicNameValuePair("appid", "" + ApkInfoUtil.getAppid(QyContext.sAppContext)));
        buff.append("appid:").append(ApkInfoUtil.getAppid(QyContext.sAppContext)).append("\n");
        // The udid parameter carries the open UDID, the same value used for openudid above.
        tmpNameValuePairs.add(new BasicNameValuePair("udid", "" + QyContext.getOpenUDID(context)));
        buff.append("udid:").append(QyContext.getQiyiId(context)).append("\n");
        tmpNameValuePairs.add(new BasicNameValuePair("device_id", "" + QyContext.getIMEI(QyContext.sAppContext)));
        buff.append("device_id:").append(QyContext.getIMEI(QyContext.sAppContext)).append("\n");
        return tmpNameValuePairs;
    }

    @Override
    protected String getUrl(Context context, Object... objects) {
        // The endpoint is fixed and independent of the arguments; it is logged on every call.
        String url = "http://api.comment-service.example/qx_api/comment/mobile/publish";
        DebugLog.log("SendCommentTask", "发布动态评论 ", url);
        return url;
    }

    @Override
    protected boolean isGet() {
        // Returning false marks this request as not GET.
        return false;
    }

    @Override
    public Object paras(Context context, Object param) {
        // No response parsing happens here; callers receive null.
        return null;
    }

}
