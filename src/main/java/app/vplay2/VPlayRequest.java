/*
 * Builds the URL for the system-core play request from a VPlayParam. The base path on the video
 * host is followed by either the shared query params or a bare '?'. Then come the play parameters
 * in a fixed order, optional h5_url and rate values, and, when the param asks for them, the app's
 * common parameters. Debug builds also store the finished URL in DebugFlags under the request's
 * tag.
 */
package app.vplay2;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.util.UrlParamBuilder;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.velreren.baselib.utils.StringUtils2;

import org.teldetix.video.mode.PlayerCodecInfo;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.context.utils.CommonParamsBuilder;

import app.vplay.PlayerHeaderRequest;
import playback2.VPlayInterceptor;
import app.playerlog.PlayerLogger;
import app.codec.VCodecAbility;
import appconfig.AppConfigManager;
import debug.DebugFlags;
import app.hosts.PlayerHosts;

/**
 * V_PLAY 请求
 * 
 * 
 */
final class VPlayRequest extends PlayerHeaderRequest {

    /** tag */
    private String tag;

    /**
     * The tag picks which DebugFlags instance receives the URL in debug builds.
     */
    VPlayRequest(Context context, VPlayInterceptor interceptor, String tag) {
        super(context);
        this.tag = tag;
    }

    @Override
    public String buildRequestUrl(Context context, Object... args) {
        // Only args whose first element is a VPlayParam produce a URL; anything else gives an
        // empty string.
        if (StringUtils2.isEmptyArray(args, 1) || !(args[0] instanceof VPlayParam)) {
            return "";
        }
        VPlayParam vPlayParam = (VPlayParam) args[0];
        StringBuilder builder = new StringBuilder();
        String baseUrl = "https://" + PlayerHosts.getVideoHost() + "/video/3.0/v_play_sys";
        if (vPlayParam.isNeedCommonParam()) {
            builder.append(UrlParamBuilder.buildQueryParams(baseUrl, context, vPlayParam.getPassportAdapter()));
        } else {
            // Without common params the URL ends in '?', so the first parameter below reads
            // "?&album_id=...".
            builder.append(baseUrl).append('?');
        }
        String vid = vPlayParam.getTvId();
        String id = vPlayParam.getAlbumId();
        String playRetry = "0";
        String contentType = vPlayParam.getContentType();
        String qdv = "1";
        String h5Url = vPlayParam.getH5Url();
        // Null album and tv ids become empty values; for example, album "a1" with no tv id gives
        // "&album_id=a1&tv_id=".
        builder.append('&').append(VPlayRequest.PARAM_ALBUMID).append('=').append(id == null ? "" : id);
        builder.append('&').append(VPlayRequest.PARAM_TVID).append('=').append(vid == null ? "" : vid);
        builder.append('&').append(VPlayRequest.PARAM_RETRY).append('=').append(playRetry);
        builder.append('&').append(VPlayRequest.PARAM_CONTENTTYPE).append('=').append(contentType);
        builder.append('&').append(VPlayRequest.PARAM_SECURE_P).append('=').append(QyContextUtils.getSecureParam(context));
        // ctl_dubi is 0 when getDolbyState returns 1, and 2 for any other state.
        builder.append('&').append(VPlayRequest.PARAM_CTLDUMBI).append('=').append(VCodecAbility.getDolbyState() == 1 ? 0 : 2);
        builder.append('&').append(VPlayRequest.PARAM_SRC).append('=').append(AppConfigManager.getInstance().getSourceConfig().getSrc());
        builder.append('&').append(VPlayRequest.PARAM_RESTYPE).append('=').append(0);
        // res_usr is the rate type saved under USER_CURRENT_RATE_TYPE, or 0 when none is saved.
        builder.append('&').append(VPlayRequest.PARAM_RESUSER).append('=').append(SharedPreferencesFactory.get(context, "USER_CURRENT_RATE_TYPE", 0));
        // Produces the literal value "1,32,2".
        builder.append('&').append(VPlayRequest.PARAM_RESSUPPORT).append('=').append(1).append(",").append(32).append(",").append(2);
        builder.append('&').append(VPlayRequest.PARAM_QDV).append('=').append(qdv);
        // h5_url is URL-encoded and added only when non-empty; rate is likewise added only when
        // the H.265 rate string is non-empty.
        if (!StringUtils2.isEmpty(h5Url)) {
            h5Url = StringUtils2.encodeUrl(h5Url);
            builder.append('&').append(VPlayRequest.PARAM_H5URL).append('=').append(h5Url);
        }
        String rateStr = PlayerCodecInfo.getH265SupportedRate();
        if (!TextUtils.isEmpty(rateStr)) {
            builder.append('&').append(VPlayRequest.PARAM_RATE).append('=').append(rateStr);
        }
        String url = builder.toString();
        if (vPlayParam.isNeedCommonParam()) {
            // Common params are appended after every play param, using the app context rather than
            // the context passed in.
            url = CommonParamsBuilder.appendCommonParams(QyContext.getAppContext(), url, 3);
        }
        if (PlayerLogger.isDebugBuild()) {
            DebugFlags flags = DebugFlags.getInstance(tag);
            flags.setVPlayUrl(url);
        }
        return url;
    }

    private static final String PARAM_ALBUMID = "album_id";

    private static final String PARAM_TVID = "tv_id";

    private static final String PARAM_RETRY = "play_retry";

    private static final String PARAM_CONTENTTYPE = "content_type";

    private static final String PARAM_SECURE_P = "secure_p";

    private static final String PARAM_SRC = "src";

    private static final String PARAM_RESTYPE = "res_type";

    private static final String PARAM_RESUSER = "res_usr";

    private static final String PARAM_RESSUPPORT = "res_support";

    private static final String PARAM_CTLDUMBI = "ctl_dubi";

    private static final String PARAM_QDV = "qdv";

    private static final String PARAM_H5URL = "h5_url";

    private static final String PARAM_RATE = "rate";

}
