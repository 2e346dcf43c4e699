/*
 * Builds the request URL for the player tabs interface and turns its JSON reply into a card Page.
 * buildRequestUrl starts from the interface URL and the common parameters, then adds the video
 * fields when a RequestParams object is passed first. It adds the VIP deadline, through
 * getVipDeadline, only when a preference or the area mode asks for it. The constructor and the
 * setGenericType override both pin the response type to String, so paras always receives the raw
 * body text.
 */
package org.teldetix.video.request.task;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.request.PlayerTabsRequestV3;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.tool.CardJsonParser;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

public class IfacePlayerTabsTaskV3 extends PlayerRequestImpl
{

    public IfacePlayerTabsTaskV3()
    {
        setGenericType(java.lang.String.class);
    }

    /**
     * Returns the passport's VIP deadline, with null turned into an empty string. A value in the
     * year-month-day form with the written date characters is reparsed and reformatted with a
     * dash-separated pattern. Any other value is returned as it is. If parsing fails, the original
     * text is returned after logging.
     */
    private String getVipDeadline()
    {
        String s = PlayerPassportUtils.getVipDeadline();
        // Works on a copy so that a null deadline becomes "" before the regex runs.
        String s1 = s;
        if(s == null)
            s1 = "";
        try
        {
            if(s1.matches("^(\\d{4})年(\\d{1,2})月(\\d{1,2})日$"))
            {
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy\u5E74mm\u6708dd\u65E5");
                s1 = new SimpleDateFormat("yyyy-mm-dd").format(simpledateformat.parse(s1));
            }
        }
        catch(ParseException parseexception)
        {
            if(DebugLog.isDebug())
                DebugLog.d(getClass().getName(), new Object[] {
                    "deadline couldn't be format, it is : ", s1
                });
            parseexception.printStackTrace();
        }
        return s1;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args)
    {
        // A '?' is added here because the common parameters are appended right after it. Each
        // later field is joined with '&'.
        StringBuffer stringbuffer = new StringBuffer(URLConstants.getPlayerTabsInterface_v3());
        stringbuffer.append('?');
        UrlAppendCommonParamTool.appendCommonParams(stringbuffer, context, 3);
        // The video fields are only added when the first argument is a RequestParams. Otherwise
        // the URL carries just the common parameters.
        if(!StringUtils.isEmptyArray(args, 1) && (args[0] instanceof PlayerTabsRequestV3.RequestParams))
        {
            PlayerTabsRequestV3.RequestParams requestparams = (PlayerTabsRequestV3.RequestParams)args[0];
            // The portrait tool position of the current app instance's play stats is sent as
            // video_tab.
            int i = WholeVideoPlayStats.getInstance(QYAPPStatus.getInstance().getHashCode()).getPortraitToolPosition();
            stringbuffer.append('&').append("album_id").append('=').append(requestparams.album_id);
            stringbuffer.append('&').append("tv_id").append('=').append(requestparams.tv_id);
            stringbuffer.append('&').append("plist_id").append('=').append(requestparams.plist_id);
            stringbuffer.append('&').append("fromtype").append('=').append(requestparams.fromtype);
            stringbuffer.append('&').append("page_part").append('=').append(requestparams.part);
            stringbuffer.append('&').append("plt_episode").append('=').append(requestparams.plt_episode);
            // dl_res is left empty when the system player core is in use. Otherwise it lists the
            // rates the download controller supports.
            stringbuffer.append('&').append("dl_res").append('=').append(DLController.getInstance().checkIsSystemCore() ? "" : DLController.getInstance().getSupportedRates());
            stringbuffer.append('&').append("secure_p").append('=').append(PlatformUtil.getPlatFormType(context));
            stringbuffer.append('&').append("video_tab").append('=').append("" + i);
            // The preference defaults to true when it is unset. In the TW area mode the deadline
            // is sent whatever the preference says.
            if(SharedPreferencesFactory.get(QyContext.sAppContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true) || AreaMode.Mode.TW == ModeContext.getAreaMode())
            {
                String vipDeadline = getVipDeadline();
                if(DebugLog.isDebug())
                    DebugLog.d(getClass().getName(), new Object[] {
                        "this vip deadline is :", vipDeadline
                    });
                stringbuffer.append('&').append("vip_expired").append('=').append(vipDeadline);
            }
        }
        return stringbuffer.toString();
    }

    @Override
    public Map getRequestHeader()
    {
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }

    /**
     * Returns null for anything that is not a String. If the text cannot be parsed as JSON, null
     * is handed to the card parser.
     */
    public Page paras(Object obj)
    {
        if(!(obj instanceof String))
            return null;
        String s = (String)obj;
        // drop anything in front of the JSON object
        int i = s.indexOf('{');
        obj = s;
        // A '{' at index 0, or no '{' at all (-1), leaves the text unchanged. For example,
        // "cb({...})" becomes "{...})".
        if(i > 0)
            obj = s.substring(i);
        JSONObject jsonobject;
        try
        {
            jsonobject = new JSONObject(((String) (obj)));
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            jsonobject = null;
        }
        return CardJsonParser.parsePage(jsonobject);
    }

    /**
     * The argument is ignored, so callers cannot change the response type away from String.
     */
    @Override
    public void setGenericType(Class clazz)
    {
        super.setGenericType(java.lang.String.class);
    }
}
