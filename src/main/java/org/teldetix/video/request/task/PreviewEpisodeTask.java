/*
 * Builds the URL for the first page of preview episodes on the player tabs. Fixed fields name the
 * spoiler list and the player_tabs page, followed by the cached layout version. Album, video and
 * block ids are added from the arguments in that order. The response is kept as a String, and the
 * security headers come from the platform utility.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class PreviewEpisodeTask extends PlayerRequestImpl
{

    private static final String TAG = "PreviewEpisodeTask";

    public PreviewEpisodeTask()
    {
        setGenericType(java.lang.String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        StringBuffer stringbuffer = new StringBuffer(URLConstants.getPreviewEpisodeInterface());
        // The common parameters go straight onto the interface URL, with no '?' added here. All
        // later fields are joined with '&'.
        UrlAppendCommonParamTool.appendCommonParams(stringbuffer, context, 3);
        stringbuffer.append('&');
        stringbuffer.append("fake_ids");
        stringbuffer.append('=');
        stringbuffer.append("spoiler_list");
        stringbuffer.append('&');
        stringbuffer.append("page");
        stringbuffer.append('=');
        stringbuffer.append("player_tabs");
        stringbuffer.append('&');
        stringbuffer.append("layout_v");
        stringbuffer.append('=');
        stringbuffer.append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
        // Each extra argument adds one field, by position: args[0] is album_id, args[1] is tv_id
        // and args[2] is block. For example, {"a1","t2"} appends "&album_id=a1&tv_id=t2" and no
        // block.
        if(!StringUtils.isEmptyArray(args, 1))
        {
            stringbuffer.append('&');
            stringbuffer.append("album_id");
            stringbuffer.append('=');
            stringbuffer.append(args[0]);
            if(args.length >= 2)
            {
                stringbuffer.append('&');
                stringbuffer.append("tv_id");
                stringbuffer.append('=');
                stringbuffer.append(args[1]);
            }
            if(args.length >= 3)
            {
                stringbuffer.append('&');
                stringbuffer.append("block");
                stringbuffer.append('=');
                stringbuffer.append(args[2]);
            }
        }
        // The full URL is logged at info level before it is returned.
        DebugLog.i("PreviewEpisodeTask", new Object[] {
            "preview Episode url = ", stringbuffer
        });
        return stringbuffer.toString();
    }

    @Override
    public Map<String, String> getRequestHeader()
    {
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }
}
