/*
 * Builds the URL that casts a vote for a top-music video and supplies the security headers for it.
 * The video id comes from the first argument, and the user and device identifiers are read from
 * the passport and the app context. The finished URL is logged before it is returned.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.PlatformUtil;

public class IfacePlayerVoteForTopMusicTask extends PlayerRequestImpl
{

    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        // With no arguments there is nothing to vote for, so null is returned instead of a URL.
        if(StringUtils.isEmptyArray(args, 1))
            return null;
        StringBuffer stringbuffer = new StringBuffer(URLConstants.getVoteTopMusicURL());
        stringbuffer.append('?');
        stringbuffer.append("mv_id").append('=').append(args[0]);
        stringbuffer.append('&').append("uid").append('=').append(PlayerPassportUtils.getUserId());
        // The same app-level id is sent twice, as openudid and as udid. appid is the fixed value
        // "4".
        stringbuffer.append('&').append("openudid").append('=').append(QyContext.getQiyiId(context));
        stringbuffer.append('&').append("appid").append('=').append("4");
        stringbuffer.append('&').append("udid").append('=').append(QyContext.getQiyiId(context));
        stringbuffer.append('&').append("device_id").append('=').append(QyContext.getIMEI(QyContext.sAppContext));
        // The vote URL, which includes the user and device ids, is written to the log on every
        // call.
        DebugLog.log("TopMusicVote", new Object[] {
            "\u97F3\u4E50\u6295\u7968\u5730\u5740 ", stringbuffer
        });
        return stringbuffer.toString();
    }

    @Override
    public Map<String, String> getRequestHeader()
    {
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }
}
