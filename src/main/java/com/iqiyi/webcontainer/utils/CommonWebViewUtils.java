/*
 * Builds URLs for web pages. One method wraps a target URL in a login-sync page that carries the
 * current auth cookie; the other appends device, network and location query parameters ahead of
 * any fragment.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.security.AESAlgorithm;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.net.URLEncoder;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.icommunication.ModuleManager;

public class CommonWebViewUtils {

    public static String getSecurityURL(String url){
        StringBuffer sb = new StringBuffer();
        sb.append("https://m.iqiyi.com/user.html?from=qiyi");

        //从passportModuel可以获取最新的AuthCookie
        String authCookie = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
        // With no cookie, the sync page is told to log out; otherwise it overwrites its session
        // with the cookie. The target is URL-encoded so that its own query survives as a single
        // redirect_url value.
        String append = TextUtils.isEmpty(authCookie) ? "&logout=1" : "&overwrite=1&authcookie=" + authCookie;
        sb.append(append)
         .append("&redirect_url=").append(URLEncoder.encode(url));
        return sb.toString();
    }

    public static String getUrlWithCommonParams(Context context, String url) {
        String imei = QyContext.getIMEI(context);
        String network = NetWorkTypeUtils.getNetWorkType(context);
        String ov = DeviceUtil.getOSVersionInfo();

        // The IMEI is encrypted only when it is non-empty.
        if (!TextUtils.isEmpty(imei))
            imei = AESAlgorithm.encrypt(imei);

        StringBuffer sb = new StringBuffer();
        sb.append("deviceId=").append(imei);
        sb.append("&qyid=").append(QyContext.getQiyiId(context));
        sb.append("&network=").append(network);
        sb.append("&ov=").append(ov);
        sb.append("&location=").append(SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000"));
        // src and platform are added only when the URL does not already carry them, so values set
        // by the caller are kept.
        boolean hasSrc = Uri.parse(url).getQueryParameter("src") == null ? false : true;
        if (!hasSrc) {
            sb.append("&src=").append("android");
        }
        boolean hasPlatform = Uri.parse(url).getQueryParameter("platform") == null ? false : true;
        if (!hasPlatform) {
            sb.append("&platform=").append("GPhone");
        }

        // 参数放在 # 片段之前
        String tail = "";
        String tempUrl = url;
        int index = tempUrl.indexOf("#");
        if (index > -1) {
            tail = sb.toString() + tempUrl.substring(index);
            tempUrl = tempUrl.substring(0, index);
        } else {
            tail = sb.toString();
        }

        if (tempUrl.contains("?")) {
            if (!tempUrl.endsWith("?") && !tempUrl.endsWith("&")) {
                tempUrl += "&";
            }
        } else {
            tempUrl += "?";
        }
        return tempUrl + tail;
    }
}
