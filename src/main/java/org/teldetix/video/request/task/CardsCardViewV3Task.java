/*
 * Builds the GET URL for the 3.0 card-view request of the lower half-screen and supplies the
 * security headers sent with it. buildRequestUrl reads a CardViewV3Request.RequestParams from its
 * first argument and starts from the card-view interface address. It appends the shared common
 * parameters, then key=value pairs in a fixed order: request fields, two shared-preference
 * integers, player-core state, SDK and layout versions. Optional pairs and a raw extension
 * fragment are added only when non-empty, and the finished URL is logged before it is returned.
 * getRequestHeader works independently of the URL.
 */
package org.teldetix.video.request.task;

import android.content.Context;
import android.text.TextUtils;

import com.norvabex.cupid.Cupid;
import com.velreren.baselib.utils.StringUtils;

import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.request.CardViewV3Request;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PlayerPassportUtils;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * 视频：下半屏数据 3.0 CardView
 */
public class CardsCardViewV3Task extends PlayerRequestImpl {
    private final static String TAG = "CardsCardViewV3Task";
    /**
     * Public and non-final, so any code can change the card_v value sent by later requests;
     * StringBuffer.append(double) renders the default as "3.0".
     */
    public static double CARD_VERSION = 3.0;

    /**
     * Registers String as the response type with the parent request class.
     */
    public CardsCardViewV3Task() {
        setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        // A missing argument, or a first element of another type, yields null instead of a partial
        // URL; only params[0] is ever read.
        if (StringUtils.isEmptyArray(params,1) || !(params[0] instanceof CardViewV3Request.RequestParams)){
            return null;
        }
        StringBuffer sb = new StringBuffer(URLConstants.getCardViewV3Interface());
        sb.append('?');
        // The common parameters go straight after '?', which is why every request pair below is
        // preceded by '&'.
        UrlAppendCommonParamTool.appendCommonParams(sb, context, 3);
        CardViewV3Request.RequestParams requestParams = (CardViewV3Request.RequestParams) params[0];

        // Both values are read from shared preferences: video_tab falls back to 1 and
        // interaction_control to 0 when nothing is stored, and the latter is sent under the name
        // interaction_type.
        int video_tab = SharedPreferencesFactory.get(QyContext.sAppContext,"portrait_tool_position",1);
        int interaction_control = SharedPreferencesFactory.get(QyContext.sAppContext,"interaction_control",0);

        // 请求参数
        sb.append('&');
        sb.append("album_id").append('=').append(requestParams.album_id);
        sb.append('&');
        sb.append("tv_id").append('=').append(requestParams.tv_id);
        sb.append('&');
        sb.append("page").append('=').append(requestParams.page);
        sb.append('&');
        sb.append("cards").append('=').append(requestParams.cards);
        sb.append('&');
        sb.append("fake_ids").append('=').append(requestParams.fake_ids);
        sb.append('&');
        // An empty plist_id is sent as an empty value, while the other fields are appended exactly
        // as they are.
        sb.append("plist_id").append('=').append(StringUtils.isEmpty(requestParams.plist_id) ? "" : requestParams.plist_id);
        sb.append('&');
        sb.append("plt_full").append('=').append(requestParams.plt_full);
        sb.append('&');
        sb.append("plt_episode").append('=').append(requestParams.plt_episode);
        sb.append('&');
        sb.append("full").append('=').append(requestParams.full);
        sb.append('&');
        sb.append("no_tv_img").append('=').append(requestParams.no_tv_img);

        sb.append('&');
        // When the system player core is in use, dl_res is left empty; otherwise it carries the
        // rates the core reports.
        sb.append("dl_res").append('=').append(DLController.getInstance().checkIsSystemCore() ? ""
                                : DLController.getInstance().getSupportedRates());
        sb.append('&');
        sb.append("video_tab").append('=').append(video_tab);
        // cupid 参数
        sb.append('&');
        sb.append("cupid_sdk_v").append('=').append(Cupid.getSdkVersion());

        // pre_cards：已有的卡片
        sb.append('&');
        sb.append("pre_cards").append('=').append(requestParams.cardListStr);

        sb.append('&');
        sb.append("card_v").append('=').append(CARD_VERSION);
        //增加 layout_v：当前卡片布局版本
        sb.append('&');
        sb.append("layout_v").append('=').append(LayoutLoader.getCachedBaseLayoutLayoutVersion());
        //增加 ad_play_source
        sb.append('&');
        sb.append("ad_play_source").append('=').append(requestParams.ad_play_source);

        sb.append('&');
        sb.append("card_filter").append('=').append(requestParams.card_filter);

        sb.append('&');
        sb.append("interaction_type").append('=').append(interaction_control);
        // 加上来源字符串 ”req_source”
        sb.append('&');
        sb.append("req_source").append('=').append(requestParams.req_source);
        //增加 adid ”adid”
        sb.append('&');
        sb.append("adid").append('=').append(requestParams.adid);
        // from_category_id is the only named pair here that is dropped when empty; req_source and
        // adid above are always sent.
        if (!TextUtils.isEmpty(requestParams.fromCategoryId)) {
            sb.append('&');
            sb.append("from_category_id").append('=').append(requestParams.fromCategoryId);
        }

        // extend_str is appended raw with no key of its own, so it must already be a query
        // fragment such as a=1&b=2.
        if (!TextUtils.isEmpty(requestParams.extend_str)) {
            sb.append('&');
            sb.append(requestParams.extend_str);
        }

        // ut lists all of the user's membership types and is omitted when the list is empty.
        String vip_types = PlayerPassportUtils.getAllVipTypes();
        if (!TextUtils.isEmpty(vip_types)) {
            sb.append('&');
            sb.append("ut").append('=').append(vip_types);
        }

        DebugLog.d(TAG, "视频：下半屏数据 3.0 CardView",sb);
        return sb.toString();
    }

    @Override
    public Map<String, String> getRequestHeader() {
        // The headers are built from the application context, not from the context passed to
        // buildRequestUrl.
        return PlatformUtil.getSecurityHeaderInfo(QyContext.sAppContext);
    }

}
