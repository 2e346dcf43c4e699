/*
 * Appends a fixed set of app, device, account, network and screen query parameters to a URL.
 * appendCommonParams first reads every value from a new CommonParamGenerator built on the given
 * passport adapter, then writes them as key=value pairs joined by '&' onto a copy of the URL. The
 * first pair is preceded by '?' or '&' depending on whether the URL already contains '?'. Only
 * dev_ua and cupid_v pass through StringUtils.encoding, and the device id is sent as an MD5 hash;
 * every other value is appended exactly as the generator returns it.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

public class CommonParamTool {

    /**
     * Separators are chars, so StringBuilder.append(char) adds exactly one character each.
     */
    private static final char Q = '?';

    private static final char AND = '&';

    private static final char EQ = '=';

    public static String appendCommonParams(String url, Context context, IPassportAdapter passportAdapter) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // A new generator is made on every call; nothing is cached between calls here.
        CommonParamGenerator generator = new CommonParamGenerator(passportAdapter);
        StringBuilder builder = new StringBuilder(url);
        String uid = generator.getUserId();
        String cookie = generator.getUserCookie();
        boolean isVip = generator.isVip();
        String version = generator.getClientVersion(context);
        String platformId = generator.getPlatformId(context);
        String deviceId = generator.getDeviceId(context);
        String cupidVersion = generator.getCupidVersion();
        String osVersion = generator.getOSVersion();
        String mobileModel = generator.getMobileModel();
        String op = generator.getNetWorkType(context);
        String qyid = generator.getQYId(context);
        String aid = generator.getAndroidId(context);
        String mac = generator.getMacAddress(context);
        String scale = generator.getScreenScale(context);
        String secPf = generator.getPlatformType(context);
        String coreRaw = generator.getCoreParams();
        String profile = generator.getProfile(context);
        // The boolean is sent as "1" or "0", the same form used for psp_vip.
        String unlog_sub = generator.isUnlogSub(context) ? "1" : "0";
        String cust_count = generator.getCustCount(context);
        String dev_hw = generator.getDevHW();
        String cupid = generator.getCupid();
        String net_ip = generator.getNetIP(context);
        int scrn_sts = generator.getScrnSts();
        String scrn_res = generator.getScreenRes(context);
        int scrn_dpi = generator.getScreenDpi(context);
        String app_t = generator.getAppT(context);
        String province_id = generator.getProvinceId(context);
        String used_skinId = generator.getSkinId();
        String serviceFilter = generator.getServiceFilter();
        String serviceSort = generator.getServiceSort();

        // Only the presence of '?' is checked. Example: "a?x=1" gets "&app_k=...", while "a" gets
        // "?app_k=...".
        builder.append(url.contains("?") ? AND : Q);
        builder.append("app_k");
        builder.append(EQ);
        builder.append(QYContextUtil.param_mkey_phone);
        builder.append(AND);

        builder.append("app_v");
        builder.append(EQ);
        builder.append(version);
        builder.append(AND);

        builder.append("platform_id");
        builder.append(EQ);
        builder.append(platformId);
        builder.append(AND);

        builder.append("dev_os");
        builder.append(EQ);
        builder.append(osVersion);
        builder.append(AND);

        builder.append("dev_ua");
        builder.append(EQ);
        // dev_ua and cupid_v are the only values passed through StringUtils.encoding.
        builder.append(StringUtils.encoding(mobileModel));
        builder.append(AND);

        builder.append("net_sts");
        builder.append(EQ);
        builder.append(op);
        builder.append(AND);

        builder.append("qyid");
        builder.append(EQ);
        builder.append(qyid);
        builder.append(AND);

        builder.append("cupid_v");
        builder.append(EQ);
        builder.append(StringUtils.encoding(cupidVersion));
        builder.append(AND);

        builder.append("psp_uid");
        builder.append(EQ);
        builder.append(uid);
        builder.append(AND);

        builder.append("psp_cki");
        builder.append(EQ);
        // No separator follows psp_cki because the next three literals each carry their own
        // leading '&'.
        builder.append(cookie);

        builder.append("&imei=");
        // The device id is sent only as its MD5 hash, under the key imei.
        builder.append(MD5Algorithm.md5(deviceId));
        builder.append("&aid=");
        builder.append(aid);
        builder.append("&mac=");
        builder.append(mac);

        builder.append(AND);
        builder.append("scrn_scale");
        builder.append(EQ);
        builder.append(scale);
        builder.append(AND);

        builder.append("secure_p");
        builder.append(EQ);
        builder.append(secPf);
        builder.append(AND);

        builder.append("secure_v");
        builder.append(EQ);
        // secure_v and api_v are fixed literals, not generator values.
        builder.append("1");
        builder.append(AND);

        builder.append("core");
        builder.append(EQ);
        builder.append(coreRaw);
        builder.append(AND);

        builder.append("api_v");
        builder.append(EQ);
        builder.append("8.8");
        builder.append(AND);

        builder.append("profile");
        builder.append(EQ);
        builder.append(profile);
        builder.append(AND);

        builder.append("unlog_sub");
        builder.append(EQ);
        builder.append(unlog_sub);
        builder.append(AND);

        builder.append("cust_count");
        builder.append(EQ);
        builder.append(cust_count);
        builder.append(AND);

        builder.append("dev_hw");
        builder.append(EQ);
        builder.append(dev_hw);
        builder.append(AND);

        builder.append("net_ip");
        builder.append(EQ);
        builder.append(net_ip);
        builder.append(AND);

        builder.append("scrn_sts");
        builder.append(EQ);
        // The int values scrn_sts and scrn_dpi are appended as decimal text.
        builder.append(scrn_sts);
        builder.append(AND);

        builder.append("scrn_res");
        builder.append(EQ);
        builder.append(scrn_res);
        builder.append(AND);

        builder.append("scrn_dpi");
        builder.append(EQ);
        builder.append(scrn_dpi);
        builder.append(AND);

        builder.append("cupid_id");
        builder.append(EQ);
        builder.append(cupid);
        builder.append(AND);

        builder.append("psp_vip");
        builder.append(EQ);
        builder.append(isVip ? "1" : "0");
        builder.append(AND);

        builder.append("app_t");
        builder.append(EQ);
        builder.append(app_t);
        builder.append(AND);

        builder.append("province_id");
        builder.append(EQ);
        // province_id has no trailing separator; each block after it writes its own leading '&'.
        builder.append(province_id);

        // used_skinid is added only for a non-empty id other than "0".
        if (!TextUtils.isEmpty(used_skinId) && !"0".equals(used_skinId)) {
            builder.append(AND);
            builder.append("used_skinid");
            builder.append(EQ);
            builder.append(used_skinId);
        }
        // service_filter and service_sort are always appended, even when the value is null.
        builder.append(AND);
        builder.append("service_filter");
        builder.append(EQ);
        builder.append(serviceFilter);

        builder.append(AND);
        builder.append("service_sort");
        builder.append(EQ);
        builder.append(serviceSort);

        return builder.toString();
    }
}
