/*
 * Builds the URL for the next page of preview episodes from a URL the caller supplies. It adds the
 * common parameters and the cached layout version, and removes a leading empty gps value. The
 * response is kept as a String, and the security headers come from the platform utility.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.context.QyContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PreviewEpisodeNextPageTask extends PlayerRequestImpl
{

    private static final String TAG = "PreviewEpisodeNextPageTask";

    public PreviewEpisodeNextPageTask()
    {
        setGenericType(java.lang.String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        String s;
        // The caller passes the full page URL as its first argument. Without it the base is "", so
        // the result starts with a bare "?".
        if(!StringUtils.isEmptyArray(args) && (args[0] instanceof String))
            s = (String)args[0];
        else
            s = "";
        // A '?' is added only when the URL has no query yet. For example, "host/p" becomes
        // "host/p?", while "host/p?a=1" is left unchanged.
        StringBuffer stringbuffer = new StringBuffer(!s.contains("?") ? s + "?" : s);
        UrlAppendCommonParamTool.appendCommonParams(stringbuffer, context, 3);
        String s2 = stringbuffer.append('&').append("layout_v").append('=').append(LayoutLoader.getCachedBaseLayoutLayoutVersion()).toString();
        // an empty first gps value leaves a stray comma behind
        if(s2.contains("&gps=,"))
            s2 = s2.replace("&gps=,", "&gps=");
        DebugLog.log("PreviewEpisodeNextPageTask", new Object[] {
            s2
        });
        // The same string is returned that was logged above.
        return s2;
    }

    @Override
    public Map<String, String> getRequestHeader()
    {
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }
}
