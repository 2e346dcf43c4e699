/*
 * Builds the coupon-use GET URL for the fixed endpoint, carrying only the album id, platform and
 * optional version plus common parameters, and sends the auth cookie as a Cookie header.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Hashtable;
import java.util.Map;

import account.VipStatus;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestSafeImpl;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.context.utils.CommonParamsBuilder;

import app.playerlog.PlayerLogger;

/**
 * 使用点播券的请求
 */
public class IfacePlayerUseTickTask extends PlayerRequestSafeImpl 
{
    private static final String URL = "http://serv.vip.video.example/services/use_vodcoupon.action";
    
    @Override
    public String buildRequestUrl(Context context, Object... args) 
    {
        /**
         * param[0]: album id
         * param[1]: version
         */
        if(StringUtils2.isArrayShorterThan(args, 1)) {
            // args[0], the album id, must be present; otherwise an empty URL is returned.
            return "";
        }
        String version = "";
        if (!(StringUtils2.isArrayShorterThan(args, 2))) {
            version = "" + args[1];
        }
        String platform = QyContextUtils.getPlatform(context);
        // The endpoint cannot be overridden here. Example: args ("101") gives
        // URL?aid=101&platform=P&version= before common parameters are added.
        StringBuffer buffer = new StringBuffer(URL);
        buffer.append('?').append("aid").append('=').append(args[0])
            .append('&').append("platform").append('=').append(platform)
            .append('&').append("version").append('=').append(version);
        String url = buffer.toString();
        url = CommonParamsBuilder.withCommonParams(url, context, 3);
        
        if(PlayerLogger.isDebug()) {
            PlayerLogger.log("ad_log", "IfaceUseTicketTask", "requestUrl = " + url);
        }
        return url;
    }

    @Override
    public Map<String, String> getRequestHeader() 
    {
        Map<String, String> headers = new Hashtable<String, String>();
        // The cookie value is P00001=<auth cookie>; and is read fresh on every call.
        headers.put("Cookie", "P00001=" + VipStatus.getAuthCookie() + ";");
        return headers;
    }
}
