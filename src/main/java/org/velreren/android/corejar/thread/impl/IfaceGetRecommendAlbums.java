/*
 * Builds the recommendation request address from area, size and category, optionally on a base
 * address supplied through the calling Activity's intent, and hands the reply to the card JSON
 * parser. The address also carries device data, a hardware-decode flag asked of the player module
 * and the logged-in user id from the passport module. An optional header table can be set from
 * outside, and getRequestHeader returns it unchanged.
 */
package org.velreren.android.corejar.thread.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.JSonUtilCard;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class IfaceGetRecommendAlbums extends BaseIfaceDataTask {
    /**
     * Focus size for f_ps; getUrl appends the literal 10, which equals this value.
     */
    public static final int PARAM_FOCUS_SIZE = 10;
    /**
     * Set only through setRequestHeader; it stays null otherwise.
     */
    private Hashtable<String, String> header = null;

    public IfaceGetRecommendAlbums() {
    }

    private boolean isSupportHWDecodeUseNative() {
        // Any reply that is not a Boolean, including null, counts as no support.
        PlayerExBean bean = PlayerExBean.obtain(201);
        Object obj = ModuleManager.getInstance().getPlayerModule().getDataFromModule(bean);
        return obj instanceof Boolean?((Boolean)obj).booleanValue():false;
    }

    /**
     * True only when url's host matches defaultUrl's host ignoring case and url's scheme is http
     * or https in any letter case; a url with no host gives false. Only url's scheme is checked,
     * not defaultUrl's.
     */
    private static boolean isSameHost(String url, String defaultUrl) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String defaultHost = Uri.parse(defaultUrl).getHost();
        return host != null && host.equalsIgnoreCase(defaultHost)
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    protected int getMethod() {
        return 0;
    }

    protected Hashtable<String, String> getRequestHeader() {
        return this.header;
    }

    protected String getUrl(Context ctx, Object... params) {
        // Fewer than the three required params, as judged by isEmptyArray, gives an empty string
        // rather than null.
        if(StringUtils.isEmptyArray(params, 3)) {
            return "";
        } else {
            String area = params[0].toString();
            String size = params[1].toString();
            String catId = params[2].toString();
            StringBuffer requestUrl = new StringBuffer(URLConstants.getIFACE2_Recommend());
            // An intent base_url replaces the default base only when it is non-empty and passes
            // isSameHost, so a base on another host or scheme is ignored.
            if(ctx instanceof Activity) {
                Intent i = ((Activity)ctx).getIntent();
                if(i != null && i.hasExtra("base_url") && !StringUtils.isEmpty(i.getStringExtra("base_url"))) {
                    String baseUrl = i.getStringExtra("base_url");
                    if(isSameHost(baseUrl, requestUrl.toString())) {
                        requestUrl = new StringBuffer(baseUrl);
                    }
                }
            }

            // The '&' below follows either this '?' or the existing query of base_url, so a bare
            // base ends in "?&key=".
            if(!requestUrl.toString().contains("?")) {
                requestUrl.append("?");
            }

            requestUrl.append("&");
            requestUrl.append("key");
            requestUrl.append("=");
            requestUrl.append(AppConstants.param_mkey_phone);
            requestUrl.append("&");
            requestUrl.append("device_id");
            requestUrl.append("=");
            requestUrl.append(StringUtils.encoding(QyContext.getIMEI(ctx)));
            requestUrl.append("&");
            requestUrl.append("network");
            requestUrl.append("=");
            requestUrl.append(NetWorkTypeUtils.getNetWorkType(ctx));
            requestUrl.append("&");
            requestUrl.append("ua");
            requestUrl.append("=");
            requestUrl.append(StringUtils.encoding(DeviceUtil.getMobileModel()));
            requestUrl.append("&");
            requestUrl.append("os");
            requestUrl.append("=");
            requestUrl.append(DeviceUtil.getOSVersionInfo());
            requestUrl.append("&");
            requestUrl.append("version");
            requestUrl.append("=");
            requestUrl.append(QyContext.getClientVersion(ctx));
            requestUrl.append("&");
            requestUrl.append("category_id");
            requestUrl.append("=");
            requestUrl.append(catId);
            requestUrl.append("&");
            requestUrl.append("f_ps");
            requestUrl.append("=");
            requestUrl.append(10);
            requestUrl.append("&");
            requestUrl.append("size");
            requestUrl.append("=");
            requestUrl.append(size);
            requestUrl.append("&");
            requestUrl.append("pcat");
            requestUrl.append("=");
            requestUrl.append(2);
            requestUrl.append("&");
            requestUrl.append("hwd");
            requestUrl.append("=");
            requestUrl.append(this.isSupportHWDecodeUseNative()?1:0);
            requestUrl.append("&");
            requestUrl.append("v5");
            requestUrl.append("=");
            requestUrl.append(1);
            requestUrl.append("&");
            requestUrl.append("compat");
            requestUrl.append("=");
            requestUrl.append(1);
            requestUrl.append("&");
            requestUrl.append("platform");
            requestUrl.append("=");
            requestUrl.append("GPhone");
            requestUrl.append("&");
            requestUrl.append("area");
            requestUrl.append("=");
            requestUrl.append(area);
            requestUrl.append("&");
            requestUrl.append("udid");
            requestUrl.append("=");
            requestUrl.append(QyContext.getOpenUDID(ctx));
            requestUrl.append("&");
            requestUrl.append("openudid");
            requestUrl.append("=");
            requestUrl.append(QyContext.getOpenUDID(ctx));
            requestUrl.append("&");
            requestUrl.append("uniqid");
            requestUrl.append("=");
            requestUrl.append(QyContext.getEncodedMacAddress(ctx));
            requestUrl.append("&");
            requestUrl.append("album_id");
            requestUrl.append("=");
            // album_id is the optional fourth param and is empty when absent.
            requestUrl.append(StringUtils.isEmptyArray(params, 4)?"":params[3]);
            requestUrl.append("&");
            requestUrl.append("qyid");
            requestUrl.append("=");
            requestUrl.append(QyContext.getQiyiId(ctx));
            // ppid is the passport login user id; missing user info, a missing login response or a
            // null id all send an empty ppid.
            UserInfo userInfo = (UserInfo)ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
            String userId = null;
            if(userInfo != null) {
                UserInfo.LoginResponse user = userInfo.getLoginResponse();
                if(user != null) {
                    userId = user.getUserId();
                }
            }

            if(userId == null) {
                userId = "";
            }

            requestUrl.append("&");
            requestUrl.append("ppid");
            requestUrl.append("=");
            requestUrl.append(userId);
            requestUrl.append("&");
            requestUrl.append("api");
            requestUrl.append("=");
            requestUrl.append(PlayerVideoLib.getServerApi());
            String url = requestUrl.toString();
            DebugLog.log("BaseIfaceDataTask", new Object[]{"getUrl：", url});
            return url;
        }
    }

    public Object paras(Context ctx, Object object) {
        // Non-String input gives null.
        if(!(object instanceof String)) {
            return null;
        } else {
            String result = (String)object;
            int contentIndex = result.indexOf("{");
            // Text before the first '{' is dropped only when the brace is past index 0; with no
            // brace the whole string is kept. The same text then goes to the common-param tool
            // before JSonUtilCard parses it.
            if(contentIndex > 0) {
                result = result.substring(contentIndex);
            }
            object = result;
            UrlAppendCommonParamTool.paras(ctx, object);
            return JSonUtilCard.paras(ctx, object);
        }
    }

    /**
     * Replaces the table that getRequestHeader returns; passing null restores the default.
     */
    public void setRequestHeader(Hashtable<String, String> header) {
        this.header = header;
    }
}
