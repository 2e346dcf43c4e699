/*
 * Builds the GET URL and headers for the player-tabs album request. The URL starts with the common
 * parameters. When the first request argument is an AlbumRequestLoader.AlbumRequestParams, its
 * fields are appended, along with several fixed values, the download resource, the device type
 * and, when enabled, the VIP expiry value. Headers come from RequestHeaderHelper, and the response
 * is typed as a String for the loader to cast.
 */
package playerrequest;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.CommonParamsBuilder;
import org.velreren.speaker.util.ArrayUtils;
import passport.module.PassportModuleHelper;

public class PlayerAlbumRequest extends PlayerRequestImpl {

    public PlayerAlbumRequest() {
        // The String response type matches the (String) cast in AlbumRequestLoader's success
        // callback.
        setGenericType(String.class);
    }

    private String formatVipDeadline() {
        String deadline = PassportModuleHelper.getUserArea();
        // A null value from PassportModuleHelper.getUserArea() becomes the empty string.
        deadline = deadline == null ? "" : deadline;

        try {
            // Only digit groups separated by 年, 月 and 日 are reformatted; any other value is
            // returned unchanged.
            if (deadline.matches("^(\\d{4})年(\\d{1,2})月(\\d{1,2})日$")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年mm月dd日");
                Date parse = sdf.parse(deadline);
                // Reprints the parsed fields separated by hyphens, and the two-letter fields come
                // out zero-padded to two digits.
                sdf = new SimpleDateFormat("yyyy-mm-dd");
                deadline = sdf.format(parse);
            }
        } catch (ParseException e) {
            if (DebugLog.isDebug()) {
                DebugLog.i(this.getClass().getName(), "deadline couldn't be format, it is : ", deadline);
            }
            e.printStackTrace();
        }
        return deadline;
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        StringBuffer url = new StringBuffer(ApiUrls.getPlayerTabsUrl());
        url.append('?');
        // Common parameters follow the '?' directly, and every later field starts with '&'.
        CommonParamsBuilder.appendCommonParams(url, context, 3);
        // Without at least one argument, or when the first argument is not AlbumRequestParams, the
        // URL carries only the common parameters.
        if (!ArrayUtils.isArrayTooShort(params, 1)) {
            Object firstParam = params[0];
            if (firstParam instanceof AlbumRequestLoader.AlbumRequestParams) {
                AlbumRequestLoader.AlbumRequestParams requestParams = (AlbumRequestLoader.AlbumRequestParams) firstParam;
                url.append('&');
                url.append("album_id");
                url.append('=');
                url.append(requestParams.albumId);

                url.append('&');
                url.append("tv_id");
                url.append('=');
                url.append(requestParams.tvId);

                url.append('&');
                url.append("plist_id");
                url.append('=');
                url.append(requestParams.plistId);

                url.append('&');
                url.append("s2");
                url.append('=');
                url.append(requestParams.s2);

                url.append('&');
                url.append("from_block");
                url.append('=');
                url.append(requestParams.fromBlock);
                url.append('&');
                url.append("from_rpage");
                url.append('=');
                url.append(requestParams.fromRpage);
                url.append('&');
                url.append("fromtype");
                url.append('=');
                url.append(requestParams.fromType);
                url.append('&');
                url.append("plt_full");
                url.append('=');
                // plt_full is always 1 and video_tab always 0, whatever the params hold.
                url.append(1);
                url.append('&');
                url.append("page_part");
                url.append('=');
                url.append(requestParams.pagePart);
                url.append('&');
                url.append("plt_episode");
                url.append('=');
                url.append(requestParams.pltEpisode);

                url.append('&');
                url.append("dl_res");
                url.append('=');
                // Sends an empty dl_res value when the download resource is disabled.
                url.append(PridaViaManager.getInstance().isDlResDisabled() ? "" : PridaViaManager.getInstance().getDlRes());

                url.append('&');
                url.append("secure_p");
                url.append('=');
                url.append(RequestHeaderHelper.getDeviceType());

                url.append('&');
                url.append("video_tab");
                url.append('=');
                url.append("0");

                // The optional flags are appended only for the values checked here, so a default
                // of -1 omits all three.
                if (requestParams.needPlayLike == 0) {
                    url.append('&');
                    url.append("need_play_like");
                    url.append('=');
                    url.append("0");
                }
                if (requestParams.playLikeNum > 0) {
                    url.append('&');
                    url.append("play_like_num");
                    url.append('=');
                    url.append(requestParams.playLikeNum);
                }
                if (requestParams.needPlayAround > 0) {
                    url.append('&');
                    url.append("need_play_around");
                    url.append('=');
                    url.append(requestParams.needPlayAround);
                }

                // The preference defaults to true when it was never stored, so vip_expired is sent
                // unless it was explicitly turned off.
                boolean showExpiration = SharedPreferencesFactory.get(PlayerGlobalStatus.playerGlobalContext, "IS_NEED_SHOW_VIP_EXPIRATION_TIME_REMINDER", true);
                // Taiwan mode sends the expiry even when the preference is off.
                if (showExpiration || LanguageMode.getInstance().isTaiwanMode()) {
                    String deadline = formatVipDeadline();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(this.getClass().getName(), "this vip deadline is :", deadline);
                    }
                    url.append('&');
                    url.append("vip_expired");
                    url.append('=');
                    url.append(deadline);
                }
            }
        }

        return url.toString();
    }

    @Override
    public Map getRequestHeader() {
        // Headers are built from the global player context, not the context passed to
        // buildRequestUrl.
        return RequestHeaderHelper.getProtectHeaders(PlayerGlobalStatus.playerGlobalContext);
    }
}
