/*
 * Appends a fixed set of client, device, account and screen query parameters to a URL, gathered
 * from one CommonParamGenerator built on the passport adapter. All values are collected first and
 * then written in a fixed order, starting with app_k from PlayerAppInfo.appChannelKey. Only dev_ua
 * and cupid_v pass through StringUtils2.encode, and the rest are appended as returned. used_skinid
 * appears only for a real skin id, and service_filter and service_sort always close the string.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.velreren.baselib.utils.StringUtils2;

import org.velreren.context.utils.CommonParamsBuilder;

public class UrlParamBuilder {

    /**
     * 拼接线上参数
     */
    public static String buildQueryParams(String url, Context context, IPassportAdapter passportAdapter) {
        // A null or empty URL is returned as is, before any generator is built.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String scrn_sts;
        String scrn_dpi;
        String core;
        String profile;
        String unlogSub;
        String custCount;
        String devHW;
        String devIP;

        // A new generator is built for each call. Every parameter below comes from it except
        // app_k, secure_v and api_v.
        CommonParamGenerator paramsGen = new CommonParamGenerator(passportAdapter);
        StringBuilder strBuilder = new StringBuilder(url);

        String uid = paramsGen.getUserId();
        String cki = paramsGen.getUserCookie();
        String vip = paramsGen.isVip() ? "1" : "0";
        String clientVersion = paramsGen.getClientVersion(context);
        String platform_id = paramsGen.getPlatformId(context);
        String ciupid_v = paramsGen.getCupidVersion();
        String dev_os = paramsGen.getOSVersion();
        String dev_ua = paramsGen.getMobileModel();

        String net_sts = paramsGen.getNetWorkType(context);
        String qyid = paramsGen.getQYId(context);
        String scrn_scale = paramsGen.getScreenScale(context);

        String platform_type = paramsGen.getPlatformType(context);
        // secure_v is always sent as "1".
        String player_version = "1";

        core = paramsGen.getCoreParams();
        profile = paramsGen.getProfile(context);
        unlogSub = paramsGen.isUnlogSub(context) ? "1" : "0";
        custCount = paramsGen.getCustCount(context);
        devHW = paramsGen.getDevHW();
        String dvi = paramsGen.getDvi();
        devIP = paramsGen.getNetIP(context);
        // Concatenating with an empty string turns the returned value into text, whatever its
        // type.
        scrn_sts = paramsGen.getScrnSts() + "";
        String res = paramsGen.getScreenRes(context);
        scrn_dpi = paramsGen.getScreenDpi(context) + "";
        String app_t = paramsGen.getAppT(context);
        String province_id = paramsGen.getProvinceId(context);

        String skinId = paramsGen.getSkinId();
        String serviceFilter = paramsGen.getServiceFilter();
        String serviceSort = paramsGen.getServiceSort();

        if (!url.contains("?")) {
            strBuilder.append('?').append("app_k").append('=').append(PlayerAppInfo.appChannelKey);
        }else{
            strBuilder.append('&').append("app_k").append('=').append(PlayerAppInfo.appChannelKey);
        }

        // The order here is the order of the query string. Values other than dev_ua and cupid_v go
        // in without escaping, so any reserved characters in them reach the URL as they are.
        strBuilder.append('&').append("app_v").append('=').append(clientVersion)
                .append('&').append("platform_id").append('=').append(platform_id)
                .append('&').append("dev_os").append('=').append(dev_os)
                .append('&').append("dev_ua").append('=').append(StringUtils2.encode(dev_ua))
                .append('&').append("net_sts").append('=').append(net_sts)
                .append('&').append("qyid").append('=').append(qyid)
                .append('&').append("cupid_v").append('=').append(StringUtils2.encode(ciupid_v))
                .append('&').append("psp_uid").append('=').append(uid)
                .append('&').append("psp_cki").append('=').append(cki)
                .append('&').append("scrn_scale").append('=').append(scrn_scale)
                .append('&').append("secure_p").append('=').append(platform_type)
                .append('&').append("secure_v").append('=').append(player_version)
                .append('&').append("core").append('=').append(core)
                .append('&').append("api_v").append('=').append(CommonParamsBuilder.getApiVersion())
                .append('&').append("profile").append('=').append(profile)
                .append('&').append("unlog_sub").append('=').append(unlogSub)
                .append('&').append("cust_count").append('=').append(custCount)
                .append('&').append("dev_hw").append('=').append(devHW)
                .append('&').append("net_ip").append('=').append(devIP)
                .append('&').append("scrn_sts").append('=').append(scrn_sts)
                .append('&').append("scrn_res").append('=').append(res)
                .append('&').append("scrn_dpi").append('=').append(scrn_dpi)
                .append('&').append("dvi").append('=').append(dvi)
                .append('&').append("psp_vip").append('=').append(vip)
                .append('&').append("app_t").append('=').append(app_t)
                .append('&').append("province_id").append('=').append(province_id);

        // An empty or "0" skin id adds no parameter. For example, "12" adds "&used_skinid=12",
        // while "0" adds nothing.
        if(!TextUtils.isEmpty(skinId) && !"0".equals(skinId)) {
            strBuilder.append('&').append("used_skinid").append('=').append(skinId);
        }

        // These two parameters are appended whatever the skin id, and a null value appears as the
        // text null.
        strBuilder.append('&').append("service_filter").append('=').append(serviceFilter)
                .append('&').append("service_sort").append('=').append(serviceSort);

        return strBuilder.toString();
    }
}
