/*
 * Builds an up/down vote request for a video and its album, and asks the base request to add its
 * network security parameters. The action, video id and album id all come from the call arguments.
 * The user id goes into a Cookie header.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.Hashtable;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;

public class PlayerTopAlbumTask extends PlayerRequestImpl
{

    @Override
    public boolean autoAddNetSecurityParams()
    {
        return true;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        // The id is read from the caller's context before that context is replaced by the
        // application context. The app id and IMEI are read from the application context.
        String s = QyContext.getQiyiId(context);
        context = QyContext.sAppContext;
        String s1 = "" + ApkInfoUtil.getAppid(context);
        String imei = QyContext.getIMEI(context);
        // All three arguments are required: args[0] is the action, args[1] the tvId and args[2]
        // the albumId. With fewer arguments an empty string is returned.
        if(args != null && !StringUtils.isEmptyArray(args, 3))
            return "http://updown.example/ugc-updown/upud.do?tvId=" + args[1] + "&albumId=" + args[2] + "&action=" + args[0] + "&udid=" + s + "&appid=" + s1 + "&device_id=" + imei;
        else
            return "";
    }

    @Override
    public Map<String, String> getRequestHeader()
    {
        Hashtable hashtable = new Hashtable();
        // The user id is passed in the P00003 cookie, not as a URL parameter.
        hashtable.put("Cookie", "P00003=" + PlayerPassportUtils.getUserId());
        return hashtable;
    }
}
