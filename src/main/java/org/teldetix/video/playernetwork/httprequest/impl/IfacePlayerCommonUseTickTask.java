/*
 * Builds the GET URL for a coupon-use request and supplies the user's auth cookie as a Cookie
 * header. The album id, version, business type, base URL, extend value and tv id come from the
 * varargs, and common parameters are added at the end. The framework reaches buildRequestUrl and
 * getRequestHeader through the PlayerRequestSafeImpl base.
 */
package org.teldetix.video.playernetwork.httprequest.impl;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import java.net.URLEncoder;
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
public class IfacePlayerCommonUseTickTask extends PlayerRequestSafeImpl 
{
    private static final String URL = "http://serv.vip.video.example/services/use_vodcoupon.action";
    
    @Override
    public String buildRequestUrl(Context context, Object... args) 
    {
        /**
         * param[0]: album id
         * param[1]: version
         * param[2]: bizType
         * param[3]: base url
         * param[4]: extend
         * param[5]: tv id
         */
        if(StringUtils2.isArrayShorterThan(args, 1)) {
            // Without an album id in args[0] no request is built, and an empty string is returned.
            return "";
        }
        String version = "";
        String baseUrl = "";
        String bizType = "";
        String extend = "";
        String tvId = "";
        // version, bizType and baseUrl are read together only when at least four arguments are
        // given. With two or three arguments, args[1] is not read, and the default URL is used
        // with an empty version and bizType.
        if (!(StringUtils2.isArrayShorterThan(args, 4))) {
            version = "" + args[1];
            bizType = "" + args[2];
            baseUrl = "" + args[3];
        } else {
            baseUrl = URL; 
        }
        // extend and tv id stay empty unless their positions exist, so the URL then carries empty
        // extend= and tvid= parameters.
        if (!(StringUtils2.isArrayShorterThan(args, 5))) {
            extend = "" + args[4];
        }
        if (!(StringUtils2.isArrayShorterThan(args, 6))) {
            tvId = "" + args[5];
        }
        String platform = QyContextUtils.getPlatform(context);
        StringBuffer buffer = new StringBuffer(baseUrl);
        // Only extend is URL-encoded; aid, version and bizType are appended as given. Example:
        // args ("101", "v2", "b", base) gives
        // base?aid=101&tvid=&platform=P&version=v2&bizType=b&extend= before common parameters are
        // added.
        buffer.append('?').append("aid").append('=').append(args[0])
            .append('&').append("tvid").append('=').append(tvId)
            .append('&').append("platform").append('=').append(platform)
            .append('&').append("version").append('=').append(version)
            .append('&').append("bizType").append('=').append(bizType)
            .append('&').append("extend").append('=').append(URLEncoder.encode(extend));
        String url = buffer.toString();
        url = CommonParamsBuilder.withCommonParams(url, context, 3);
        
        if(PlayerLogger.isDebug()) {
            PlayerLogger.log("ad_log", "IfacePlayerCommonUseTickTask", "requestUrl = " + url);
        }
        return url;
    }

    @Override
    public Map<String, String> getRequestHeader() 
    {
        Map<String, String> headers = new Hashtable<String, String>();
        // The value is P00001=<cookie>; and is read at call time; the concatenation always yields
        // a non-null string, which Hashtable requires.
        headers.put("Cookie", "P00001=" + VipStatus.getAuthCookie() + ";");
        return headers;
    }
}
