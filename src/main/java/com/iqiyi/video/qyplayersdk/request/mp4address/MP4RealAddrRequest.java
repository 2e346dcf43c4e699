/*
 * Builds the GET URL for a request whose response is read as a String: a /tmts path from the first
 * two arguments, then a query carrying a seconds timestamp, device id, agent type, qd_v, src, uid
 * and, when present, rate, auth cookie and dfp. A vf value is then computed from the path and
 * query and appended last, and only after that is the host prepended. The constructor sets qd_v
 * and the generic type before any URL is built. Request headers come from the platform security
 * header helper.
 */
package com.iqiyi.video.qyplayersdk.request.mp4address;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.adapter.PlayerCommonParameterHelper;

import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class MP4RealAddrRequest extends PlayerRequestImpl
{

    public static final String TMTS_GET_PLAY_ADDR = "http://cache.m.videoplatform.example";
    private static final String TAG = "MP4RealAddrRequest";

    public MP4RealAddrRequest()
    {
        // Sent as the qd_v query parameter; the constructor is the only place that sets it.
        qd_v = 1;
        setGenericType(String.class);
    }

    private String getPtid(Context context)
    {
        return PlatformUtil.getPlatformCode(context);
    }

    @Override
    public String buildRequestUrl(Context context, Object... aobj)
    {
        StringBuffer stringbuffer = new StringBuffer("/tmts");
        stringbuffer.append(aobj[0] == null ? "" : (new StringBuilder()).append("/").append(aobj[0]).toString());
        // The second segment gets a trailing slash as well, so "?" follows "/" directly.
        stringbuffer.append(aobj[1] == null ? "" : (new StringBuilder()).append("/").append(aobj[1]).append("/").toString());
        String s;
        String s2;
        String s3;
        if (aobj[2] == null)
            s = "";
        else
            s = (new StringBuilder()).append("").append(aobj[2]).toString();
        // For example, 1234567890123 ms becomes "1234567890123", and cutting three characters
        // leaves "1234567890".
        s2 = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        // drop the last three digits: timestamp in seconds
        s3 = s2.substring(0, -3 + s2.length());
        stringbuffer.append('?');
        stringbuffer.append("tm");
        stringbuffer.append('=');
        stringbuffer.append(s3);
        stringbuffer.append('&');
        stringbuffer.append("type");
        stringbuffer.append('=');
        stringbuffer.append("mp4");
        stringbuffer.append('&');
        stringbuffer.append("deviceid");
        stringbuffer.append('=');
        stringbuffer.append(QyContext.getIMEI(context));
        stringbuffer.append('&');
        stringbuffer.append("agenttype");
        stringbuffer.append('=');
        stringbuffer.append(ApkInfoUtil.getAgentType(context));
        stringbuffer.append('&');
        stringbuffer.append("qd_v");
        stringbuffer.append('=');
        stringbuffer.append((new StringBuilder()).append("").append(qd_v).toString());
        stringbuffer.append('&');
        stringbuffer.append("src");
        stringbuffer.append('=');
        stringbuffer.append(getPtid(context));
        // The p parameter is left out entirely when there is no auth cookie.
        if (!TextUtils.isEmpty(PlayerPassportUtils.getAuthCookie()))
        {
            stringbuffer.append('&');
            stringbuffer.append("p");
            stringbuffer.append('=');
            stringbuffer.append(PlayerPassportUtils.getAuthCookie());
        }
        String s1 = PlayerPassportUtils.getUserId();
        stringbuffer.append('&');
        stringbuffer.append("uid");
        stringbuffer.append('=');
        String s4;
        String s5;
        // Unlike p, uid is always sent; a null user id gives "uid=" with an empty value.
        if (s1 == null)
            s4 = "";
        else
            s4 = s1;
        stringbuffer.append(s4);
        // A rate is added only when the third argument is non-null and its text is not empty.
        if (!TextUtils.isEmpty(s))
        {
            stringbuffer.append('&');
            stringbuffer.append("rate");
            stringbuffer.append('=');
            stringbuffer.append(s);
        }
        // In AreaMode.Mode.TW the dfp parameter is left out.
        if (PlayerCommonParameterHelper.getAreaMode() != AreaMode.Mode.TW)
        {
            stringbuffer.append('&');
            stringbuffer.append("dfp");
            stringbuffer.append('=');
            stringbuffer.append(PlayerCommonParameterHelper.getDfp());
        }
        // 0x10000000 is written in decimal, so the query gets "k_ft1=268435456".
        s5 = String.valueOf(0x10000000);
        stringbuffer.append('&');
        stringbuffer.append("k_ft1");
        stringbuffer.append('=');
        stringbuffer.append(s5);
        // signature over the query built so far
        String s6 = ProtectWrapper.getQdvf(context, stringbuffer.toString(), (new StringBuilder()).append("").append(PlayerStrategy.getInstance().getIQIYIClientType().getValue()).toString());
        stringbuffer.append('&');
        stringbuffer.append("vf");
        stringbuffer.append('=');
        stringbuffer.append(s6);
        // The host is joined only here, after vf is computed, so it is not part of the string vf
        // was built from.
        String s7 = "http://cache.m.videoplatform.example" + stringbuffer.toString();
        // Only the URL length is logged, not the URL with its device id and cookie.
        DebugLog.i("PLAY_SDK_V_PLAY", "MP4RealAddrRequest", new Object[] {
            "request url len = ", Integer.valueOf(s7.length())
        });
        return s7;
    }

    @Override
    public Map<String, String> getRequestHeader()
    {
        return PlatformUtil.getSecurityHeaderInfo(PlayerGlobalStatus.playerGlobalContext);
    }

    private int qd_v;
}
