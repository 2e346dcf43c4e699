/*
 * Builds the URL for an up or down vote on a video from an action, a tvid and an aid, plus app and
 * device ids. It also supplies a header table carrying the logged-in user id as a cookie.
 * setRequestHeader ignores its argument and builds a fresh table from passport data, which
 * getRequestHeader then returns. Until setRequestHeader has run, getRequestHeader returns null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.regex.Pattern;

import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 赞或者踩数据项
 *
 */
public class TopAlbumTask extends BaseIfaceDataTask {

    protected final Pattern pattern = Pattern.compile("http://[0-9a-zA-Z|.|/|?|=]+");

    private Hashtable<String, String> header;

    @Override
    protected int getMethod() {
        return 4098;
    }

    @Override
    protected Hashtable<String, String> getRequestHeader() {
        return header;
    }

    @Override
    protected String getUrl(Context context, Object... objects) {
        String url = "";
        String udid = QyContext.getQiyiId(context);
        String appid = "" + ApkInfoUtil.getAppid(context);
        String deviceId = QyContext.getIMEI(context);
        // action, tvid, aid
        if (objects != null && !StringUtils.isEmptyArray(objects, 3)) {
            // Element order is action, tvId, albumId, so {"1","t","a"} yields
            // tvId=t&albumId=a&action=1. Values are concatenated without URL encoding. When the
            // guard fails, the empty URL is returned.
            url = "http://vote.video-service.example/ugc-updown/upud.do?tvId=" + objects[1] + "&albumId=" + objects[2] + "&action=" + objects[0] + "&udid=" + udid + "&appid=" + appid + "&device_id=" + deviceId;
        }
        return url;
    }

    @Override
    public Object paras(Context context, Object param) {
        return null;
    }

    @Override
    public void setRequestHeader(Hashtable<String, String> header) {
        // Each call replaces the previous table with a new empty one. The Cookie entry is added
        // only when user info and a login response both exist.
        this.header = new Hashtable<String, String>();
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            this.header.put("Cookie", "P00003=" + userInfo.getLoginResponse().getUserId());
        }

    }

}
