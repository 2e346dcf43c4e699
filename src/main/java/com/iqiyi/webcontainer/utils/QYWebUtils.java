/*
 * Appends common device and client query parameters to a URL while keeping any #fragment at the
 * end. The fragment is split off, the parameters are joined to the query with the right separator,
 * and the fragment is re-appended.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.security.AESAlgorithm;
import com.velreren.baselib.utils.device.DeviceUtil;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class QYWebUtils {

    public static String getUrlWithCommonParams(Context context, String url) {
        String commonParams = "";
        String imei = QyContext.getIMEI(context);
        String network = NetWorkTypeUtils.getNetWorkType(context);
        String ov = DeviceUtil.getOSVersionInfo();
        String encryptImei = "";
        // A null or empty IMEI is appended as is rather than encrypted.
        if (!TextUtils.isEmpty(imei)) {
            encryptImei = AESAlgorithm.encrypt(imei);
        } else {
            encryptImei = imei;
        }
        StringBuffer params = new StringBuffer();
        params.append("deviceId=").append(encryptImei);// 设备ID，加密过的
        params.append("&qyid=").append(QyContext.getQiyiId(context));
        params.append("&network=").append(network);
        params.append("&ov=").append(ov);
        // 从SP读取定位信息
        String location = SharedPreferencesFactory.get(context, "PHONE_TICKETS_GPS_INFO", "0.000000,0.000000");
        params.append("&location=").append(location);
        Uri parse = Uri.parse(url);
        String src = parse.getQueryParameter("src");
        // src and platform are added only when the URL does not already carry them, so existing
        // values are kept.
        if (src == null) {
            params.append("&src=").append("android");
        }
        String platform = parse.getQueryParameter("platform");
        if (platform == null) {
            params.append("&platform=").append("GPhone");
        }
        String fragment = "";
        String query = params.toString();
        // Example: "page?x=1#top" becomes "page?x=1&deviceId=...#top", and "page" becomes
        // "page?deviceId=...".
        int i = url.indexOf("#");
        if (i > -1) {
            fragment = url.substring(i);
            url = url.substring(0, i);
        }
        if (query.length() > 0) {
            commonParams += query;
        }
        if (commonParams.length() > 0) {
            commonParams += fragment;
        } else {
            commonParams = fragment;
        }
        if (url.contains("?")) {
            // A URL already ending in ? or & gets no extra separator.
            if (!url.endsWith("?") && !url.endsWith("&")) {//结尾不是?或&时补上&
                url = url + "&";
            }
        } else {
            url = url + "?";
        }
        url = url + commonParams;
        return url;
    }
}
