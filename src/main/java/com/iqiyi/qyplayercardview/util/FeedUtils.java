/*
 * Static helpers that turn card and feed data into navigation, playback and share calls. Most
 * methods pack an EVENT.BizParams, or a few explicit fields, into a JSONObject, log it, and pass
 * its string form with aid and tvid to PlayerPaopaoUtils, which opens the target page. The two
 * doApplyMasterH5 overloads instead open a web page in a new activity, and only when the context
 * is an Activity. The remaining helpers format large counts, build a fixed statistics JSON, start
 * playback through the player module, and show a share UI. The only state written here is the
 * device id stored into UserInfoUtils.ppdeviceid.
 */
package com.iqiyi.qyplayercardview.util;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.webcontainer.utils.CommonWebViewHelper;

import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.utils.PlayerPaopaoUtils;
import org.teldetix.video.utils.PlayerShareUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.player.PlayerCallback;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class FeedUtils {
    private static final String TAG = "FeedUtils";

    /**
     * Opens paramString in the common web view with a fixed title, no more-operations view and
     * automatic parameter appending disabled. A null or non-Activity context makes the call do
     * nothing.
     */
    public static void doApplyMasterH5(Context paramContext, String paramString) {
        if(paramContext != null && paramContext instanceof Activity) {
            WebViewConfiguration configuration = (new WebViewConfiguration.Builder()).setTitle("申请圈主").setLoadUrl(paramString).setHaveMoreOperationView(false).setDisableAutoAddParams(true).build();
            CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivityWithFlags(paramContext, configuration, 268435456);
        }

    }

    /**
     * Same web page setup as the String overload, but the URL is read from the model.
     */
    public static void doApplyMasterH5(Context paramContext, _B model) {
        if(paramContext != null && paramContext instanceof Activity) {
            // When the model's other map is null, an empty URL is loaded instead of the jumpH5
            // entry.
            String h5Url = model.other != null?model.other.get("jumpH5"):"";
            WebViewConfiguration configuration = (new WebViewConfiguration.Builder()).setTitle("申请圈主").setLoadUrl(h5Url).setHaveMoreOperationView(false).setDisableAutoAddParams(true).build();
            CommonWebViewHelper.getInstance().explicitInvokeCommonWebViewNewActivityWithFlags(paramContext, configuration, 268435456);
        }

    }

    public static void enterPaoPaoCircle(final Context context, EVENT.BizParams bizParams, String aid, String tvid, int screen_type) {
        final JSONObject ppJson = new JSONObject();

        // Each BizParams field is copied under a key of the same name. With null bizParams the
        // object stays empty and "{}" is still sent. A JSONException is only printed, and the
        // partly filled object is used as it is.
        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // json holds the play state of the player for screen_type, not JSON: "1" while playing and
        // "0" otherwise. This fifth argument is what sets this call apart from the other
        // cardTransferToPage calls.
        String json = !CurrentVideoPlayStats.getInstance(screen_type).isPlaying()?"0":"1";
        DebugLog.d("FeedUtils", new Object[]{"enter circle, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid, json);
    }

    /**
     * Builds the same BizParams JSON as enterPaoPaoCircle but uses the four-argument
     * cardTransferToPage, so no play state is sent.
     */
    public static void enterPaoPaoEventPage(final Context context, EVENT.BizParams bizParams, String aid, String tvid) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter event page, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    /**
     * Unlike the BizParams pages, this JSON is built from explicit circle and event fields.
     * circleId, circleType and eventId are always written; circleName, circleDesc and eventName
     * are left out when null.
     */
    public static void enterPaoPaoPublishPage(final Context context, String aid, String tvid, String circle_id, int mType, String circleName, String circleDesc, long eventId, String eventName, final PlayerCallback playerCallback, final int requestCode) {
        final JSONObject ppJson = new JSONObject();
        try {
            ppJson.put("circleId", circle_id);
            ppJson.put("circleType", mType);
            if(circleName!=null)
                ppJson.put("circleName", circleName);

            if(circleDesc!=null)
                ppJson.put("circleDesc", circleDesc);

            ppJson.put("eventId", eventId);
            if(eventName!=null)
                ppJson.put("eventName", eventName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DebugLog.d("FeedUtils", new Object[]{"enter publish page, aid = ", aid, " ; tvid = ", tvid, " ; ppJson = ", ppJson.toString()});
        // The two string literals, requestCode and playerCallback are passed along unchanged with
        // the JSON, aid and tvid.
        PlayerPaopaoUtils.doEnterPaopaoPublishPage(context, ppJson.toString(), "02022001010000000000", requestCode, "1001", aid, tvid, playerCallback);
    }

    public static void enterPaoPaoPublishPage(final Context context, String aid, String tvid, String circle_id, int mType, final PlayerCallback playerCallback, final int requestCode) {
        // Shorthand without name, description and event: those keys are omitted from the JSON,
        // while eventId is still written as -1.
        enterPaoPaoPublishPage(context, aid, tvid, circle_id, mType, null, null, -1l, null, playerCallback, requestCode);
    }

    /**
     * Same BizParams packing and four-argument transfer as the event page; only the log text
     * differs.
     */
    public static void enterPaoPaoReportPage(final Context context, EVENT.BizParams bizParams, String aid, String tvid) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter report page, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    /**
     * Same BizParams packing and four-argument transfer as the event page.
     */
    public static void enterPaoPaoSharePage(final Context context, EVENT.BizParams bizParams, String aid, String tvid) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter user info, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    public static void enterPaoPaoUserInfoPage(final Context context, EVENT.BizParams bizParams, String aid, String tvid) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter user info, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    public static void enterPaoPaoVideoPage(final Context context, FeedUtils.VideoParam videoParam, String aid, String tvid) {
        // A null videoParam means nothing is logged or opened.
        if(videoParam == null) {
            return;
        }

        final JSONObject ppJson = new JSONObject();

        try {
            ppJson.put("status", videoParam.status);
            ppJson.put("videoUrl", videoParam.videoUrl);
            // toPlayTvId is sent under the key tvId, separate from the tvid argument, which
            // travels beside the JSON.
            ppJson.put("tvId", videoParam.toPlayTvId);
            ppJson.put("feedId", videoParam.feedId);
            ppJson.put("circleId", videoParam.circleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter video page, aid = ", aid, " ; tvid = ", tvid, " ; ppJson = ", ppJson.toString()});
        PlayerPaopaoUtils.doEnterSmallVideoPage(context, ppJson.toString(), aid, tvid);
    }

    public static void enterPaoPaoVideoRecommendPage(final Context context, String aid, String tvid) {
        PlayerPaopaoUtils.doEnterMoreVideoRecommendPage(context, aid, tvid);
    }

    /**
     * Same BizParams packing and four-argument transfer as the event page; no play state is looked
     * up.
     */
    public static void enterPaopaoInfluence(final Context context, EVENT.BizParams bizParams, String aid, String tvid, int screen_type) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter influence, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    public static void enterShareFeedPage(final Context context, EVENT.BizParams bizParams, String aid, String tvid) {
        final JSONObject ppJson = new JSONObject();

        try {
            if(bizParams != null) {
                ppJson.put("biz_dynamic_params", bizParams.biz_dynamic_params);
                ppJson.put("biz_extend_params", bizParams.biz_extend_params);
                ppJson.put("biz_params", bizParams.biz_params);
                ppJson.put("biz_sub_id", bizParams.biz_sub_id);
                ppJson.put("biz_statistics", bizParams.biz_statistics);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        DebugLog.d("FeedUtils", new Object[]{"enter share feed page, aid = ", aid, " ; tvid = ", tvid, " ; biz_params = ", ppJson.toString()});
        PlayerPaopaoUtils.cardTransferToPage(context, ppJson.toString(), aid, tvid);
    }

    public static void enterUnreadMessagePage(Context context, String circle_id, String tvid) {
        PlayerPaopaoUtils.doEnterUnreadPage(context, circle_id, tvid);
    }

    /**
     * Below 100000 the plain number is returned. From 100000 up to 99999999 it is whole units of
     * 10000 followed by 万, truncated, so 123456 gives "12万". From 100000000 up it is whole units
     * of 100000000 followed by 亿, so 250000000 gives "2亿". Negative numbers stay plain.
     */
    public static String formatNum(long num) {
        return String.valueOf(num<100000l?Long.toString(num): (num >= 100000000l? (num / 100000000l) + "亿":(num / 10000l) + "万"));
    }

    /**
     * Every call builds the same object, with fromType as the number 66 and fromSubType as the
     * string "15". playBaseShareVideoInFeed sends it as the statistics of its play request.
     */
    public static String genVVStatistics() {
        JSONObject object = new JSONObject();

        try {
            object.put("fromType", 66);
            object.put("fromSubType", "15");
        } catch (JSONException e) {
            CardLog.e("FeedUtils", e);
        }

        return object.toString();
    }

    public static void getPpdeviceid(Context context) {
        // Copies the device id from PlayerPaopaoUtils into the shared static
        // UserInfoUtils.ppdeviceid.
        UserInfoUtils.ppdeviceid = PlayerPaopaoUtils.getDeviceId();
    }

    public static void playBaseShareVideoInFeed(Context context, String aid, String tvid) {
        ICommunication com = ModuleManager.getInstance().getPlayerModule();
        // Obtains a player-module bean for action 105 that carries the feed statistics. It is then
        // pointed at aid and tvid, with the RC check off and playSource 0, before being sent.
        PlayerExBean bean = PlayerExBean.obtain(105, context, genVVStatistics());
        bean.aid = aid;
        bean.tvid = tvid;
        bean.isCheckRC = false;
        bean.playSource = 0;
        com.sendDataToModule(bean);
    }

    public static void showShareFeedUI(Context context, ShareBean shareBean) {
        PlayerShareUtils.doShareActionFeeds(context, shareBean);
    }

    /**
     * Plain holder for the small-video page; enterPaoPaoVideoPage copies all five fields into its
     * JSON.
     */
    public static class VideoParam {
        public String status;
        public String videoUrl;
        public String toPlayTvId;
        public String feedId;
        public String circleId;
    }
}
