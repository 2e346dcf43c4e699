/*
 * Builds the unsigned info request URL for a download. The setters store network, player core,
 * device id and login values on the instance, and getUrl combines them with caller arguments and
 * with device, screen and network details read at call time. The setters must run before getUrl
 * for their values to appear; unset ones are sent as empty strings. Unlike the dash requests, no
 * vf signature is appended.
 */
package com.iqiyi.video.download.http;

import android.content.Context;
import android.text.TextUtils;

import app.download4.DownloadPlayerUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.velreren.baselib.utils.StringUtils2;
import device.DeviceUtil2;
import io.ScreenUtils2;
import network2.NetworkTypeUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.DeviceHardwareUtils;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.download.exbean.DownloadExBean2;

public class IfaceGetDownloadInfo extends AdRequestParams {
    /**
     * These fields default to empty and are copied into the query as they stand, without encoding.
     */
    private String playCore = "";
    private String netIp = "";
    private String qiyiId = "";
    private String cookie = "";
    private String userId  = "";

    public void setNetIp(String net_ip) {
        netIp = net_ip;
    }

    public void setPlayCore(String playCore) {
        this.playCore = playCore;
    }

    public void setQiyiId(String id) {
        // An empty or null id falls back to the device id taken from the application context.
        qiyiId = TextUtils.isEmpty(id)? QyContext.getQiyiId(QyContext.getAppContext()) : id;
    }

    /**
     * The cookie is sent as the cookie parameter and the id as ppid.
     */
    public void setUserInfo(String cookie,String id ){
        this.cookie = cookie;
        userId = id;
    }

    @Override
    protected String getUrl(Context ctx, Object ... params){
        StringBuilder sb = new StringBuilder();
        // App type and platform id are read from the passed context, while the client version and
        // several other values also come from it.
        String appType = QyContextUtils.getAppType(ctx);

        String platformId = QyContextUtils.getPlatformId(ctx);

        String albumId = "";

        String tvId = "";

        String usrRes = "";

        String definition = "";
        String plistId = "";

        // params[0] to params[4] fill album_id, tv_id, usr_res, acp and plist_id in that order,
        // each URL-encoded. A missing value leaves its parameter empty, except acp, which defaults
        // to "0".
        if (!StringUtils2.isArgMissing(params, 1)) {
            albumId = StringUtils2.encodeParam((String) params[0]);
        }

        if (!StringUtils2.isArgMissing(params, 2)) {
            tvId = StringUtils2.encodeParam((String) params[1]);
        }

        if (!StringUtils2.isArgMissing(params, 3)) {
            usrRes = StringUtils2.encodeParam(params[2].toString());
        }

        if (!StringUtils2.isArgMissing(params, 4)) {
            definition = StringUtils2.encodeParam(params[3].toString());
        }else{
            definition = "0";
        }
        if (!StringUtils2.isArgMissing(params, 5)) {
            // A null entry is encoded as an empty string instead of calling toString on null.
            plistId = StringUtils2.encodeParam(params[4] == null ? "" : params[4].toString());
        }

        String api = DownloadPlayerUtils.getPlayerExtraData();
        // Among the device values, only the model name is encoded here; the others are appended as
        // returned.
        String tmp = sb.append(DownloadExBean2.infoUrl).append("?").append("api").append("=").
                append(api).append("&").append("ppid").append("=").append(userId).
                append("&").append("app_t").append("=").append(appType).append("&").
                append("app_p").append("=").append(DownloadHelper.getCachePath()).
                append("&").append("app_k").append("=").append(QyContext.getAppChannelKey()).
                append("&").append("app_v").append("=").append(QyContext.getClientVersion(ctx)).
                append("&").append("dev_ua").append("=").append(StringUtils2.encodeParam(DeviceUtil2.getModelName())).
                append("&").append("dev_os").append("=").append(DeviceUtil2.getOsVersion()).
                append("&").append("dev_hw").append("=").append(DeviceHardwareUtils.getHardware()).
                append("&").append("album_id").append("=").append(albumId).
                append("&").append("tv_id").append("=").append(tvId).
                append("&").append("platform_id").append("=").append(platformId).
                append("&").append("req_times").append("=").append("1").
                append("&").append("play_core").append("=").append(playCore).
                append("&").append("net_sts").append("=").append(NetworkTypeUtils.getNetworkTypeCode(ctx)).
                append("&").append("net_ip").append("=").append(netIp).
                append("&").append("usr_res").append("=").append(usrRes).
                append("&").append("cookie").append("=").append(cookie).
                append("&").append("scrn_sts").append("=").append("1").
                append("&").append("scrn_res").append("=").append(QyContext.getResolution(null)).
                append("&").append("scrn_dpi").append("=").append(ScreenUtils2.getScreenDpi(ctx)).
                append("&").append("secure_v").append("=").append("1").
                append("&").append("secure_p").append("=").append(DownloadHelper.getPlatformPath()).
                append("&").append("qyid").append("=").append(qiyiId).
                append("&").append("acp").append("=").append(definition).
                append("&qdv=1").
                append("&").append("plist_id").append("=").append(plistId == null? "" : plistId).toString();
        // the login cookie is masked before logging
        DebugLog.i("IfaceGetDownloadInfo", tmp.replace("cookie=" + cookie, "cookie=***"));


        return tmp;
    }
}
