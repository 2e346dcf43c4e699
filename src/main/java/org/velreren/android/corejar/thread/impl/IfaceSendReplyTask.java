/*
 * Sends a reply to a comment. isGet returns false and getNameValue supplies the name-value pairs,
 * which are posted to the URL from URLConstants. The pairs combine device and client identifiers,
 * the logged-in user's auth cookie, and the caller's content id, reply id and text; pad clients
 * add MAC, IMEI and location fields. paras checks the response header's respcode but returns null
 * on every path.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.velreren.android.gps.SystemLocationManager;
import org.velreren.basecore.properties.QYProperties;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 *  发布评论接口  回复评论
 */
public class IfaceSendReplyTask extends BaseIfaceDataTask {
    private String contentId = "";
    private String replyId = "";
    private String text = "";
    protected final Pattern pattern = Pattern.compile("http://[0-9a-zA-Z|.|/|?|=]+");

    @Override
    protected boolean isGet() {
        return false;
    }

    @Override
    protected int getMethod() {
        return 4222;
    }

    @Override
    protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
        List<NameValuePair> result = new ArrayList<NameValuePair>();
        result.add(new BasicNameValuePair("key", AppConstants.param_mkey_phone));
        result.add(new BasicNameValuePair("ua", StringUtils.encoding(DeviceUtil.getMobileModel())));
        result.add(new BasicNameValuePair("version", QyContext.getClientVersion(mContext)));
        result.add(new BasicNameValuePair("device_id", QyContext.getIMEI(mContext)));
        result.add(new BasicNameValuePair("openudid", QyContext.getOpenUDID(mContext)));

        // UserInfo comes from the passport module with request code 101 and is dereferenced
        // without a check, so the module must return one. The auth cookie is empty when there is
        // no login response.
        UserInfo userInfo =(UserInfo) ModuleManager.getInstance().getPassportModule()
                .getDataFromModule(PassportExBean.obtain(101));
        result.add(new BasicNameValuePair("authcookie",
                userInfo.getLoginResponse() != null ? userInfo.getLoginResponse().cookie_qencry : ""));
        // params must hold at least three Strings: content id, reply id and text, in that order.
        // Fewer throws ArrayIndexOutOfBoundsException, and a non-String value throws
        // ClassCastException.
        String id = (String) params[0];
        String replyid = (String) params[1];
        String text = (String) params[2];
        result.add(new BasicNameValuePair("contentid", id));
        result.add(new BasicNameValuePair("replyid", replyid));
        result.add(new BasicNameValuePair("text", text));
        result.add(new BasicNameValuePair("op", "publish"));
        result.add(new BasicNameValuePair("type", "json"));

        result.add(new BasicNameValuePair("appid", "" + ApkInfoUtil.getAppid(QyContext.sAppContext)));
        result.add(new BasicNameValuePair("udid", QyContext.getQiyiId(mContext)));
        result.add(new BasicNameValuePair("device_id", QyContext.getIMEI(QyContext.sAppContext)));

        // Pad clients add the wsc_ fields, and wsc_sp is always sent empty. The location array
        // must have at least two entries: element 1 is sent as wsc_lgt and element 0 as wsc_ltt.
        if (QYProperties.isClientPad()) {
            result.add(new BasicNameValuePair("wsc_sp", ""));
            result.add(new BasicNameValuePair("wsc_sm", QyContext.getMacAddress(mContext)));
            result.add(new BasicNameValuePair("wsc_imei", QyContext.getIMEI(mContext)));
            String[] location = SystemLocationManager.getInstance().getLocation(mContext);
            result.add(new BasicNameValuePair("wsc_lgt", location[1]));
            result.add(new BasicNameValuePair("wsc_ltt", location[0]));
        }

        return result;
    }

    @Override
    protected String getUrl(Context mContext, Object... params) {
        return URLConstants.sendIFACE_Comment_Reply();
    }

    @Override
    public Object paras(Context mContext, Object args) {
        // Only a non-empty String is parsed.
        if (args == null || args instanceof Integer) {
            return null;
        }
        String text = (String) args;

        if (StringUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(text);
            JSONObject jsonObj = JsonUtil.readObj(jsonObject, "response");
            int code = -1;
            // respcode is read from response.header, and -1 is used when the header or the code is
            // missing. Any value other than 0 returns null at once.
            code = (jsonObj.has("header")) ? JsonUtil.readInt(jsonObj.getJSONObject("header"), "respcode", -1) : -1;
            if (code != 0) {
                return null;
            }
            JSONObject result = JsonUtil.readObj(jsonObj, "result");
            if (result != null) {
                JSONObject data = JsonUtil.readObj(result, "data");
                JsonUtil.readString(data, "replyId");
            }
        } catch (Exception e) {
        }
        // Parsing exceptions are swallowed, and null is returned whether or not respcode was 0.
        return null;
    }
}
