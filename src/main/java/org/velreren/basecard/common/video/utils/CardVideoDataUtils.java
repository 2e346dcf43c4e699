/*
 * Static helpers for card video views and players. They read flags from CardVideoData, its policy
 * and the current view or player to decide live, local, auto-play and rotation behaviour. They
 * also build size, bit-rate, speed and operator text from string resources. Mobile-data questions
 * go to the flow UI util from CardContext, with false or "" returned when it is absent. The
 * danmaku switch and scale type persist in SharedPreferences under CardVideoSP keys, and the only
 * mutable statics are the cached buy-button status and its init flag.
 */
package org.velreren.basecard.common.video.utils;

import android.content.Context;
import androidx.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.config.BaseCachedConfig;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoRate;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.viewmodel.IViewModel;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public final class CardVideoDataUtils {
    private CardVideoDataUtils(){}

    /**
     * Live status comes from the player, not the data: a null view, or a view with no player,
     * gives false.
     */
    public static boolean isPlayingLiveVideo(ICardVideoView cardVideoView) {
        if(cardVideoView == null) {
            return false;
        }

        ICardVideoPlayer cardVideoPlayer = cardVideoView.getVideoPlayer();
        if(cardVideoPlayer != null && cardVideoPlayer.isLiveVideo()) {
            return true;
        }

        return false;
    }

    /**
     * Local status comes from the view's video data, so a view with no data gives false even while
     * something plays.
     */
    public static boolean isPlayingLocalVideo(ICardVideoView cardVideoView) {
        if(cardVideoView == null) {
            return false;
        }

        CardVideoData cardVideoData = cardVideoView.getVideoData();
        if(cardVideoData != null) {
            return cardVideoData.isLocalVideo();
        }

        return false;
    }

    /**
     * 获取视频的码率总长度，如果没有则取视频的大小
     */
    /**
     * The video data of a row model: that of its first video block which has some, or null.
     */
    public static CardVideoData getVideoData(IViewModel model) {
        // Only row models are searched; any other model type, or a row with a null block list,
        // yields null.
        if (model instanceof AbsRowModelBlock) {
            java.util.List<AbsBlockModel> blocks = ((AbsRowModelBlock) model).getBlockModelList();
            if (blocks != null) {
                // Blocks are scanned in list order, skipping non-video blocks and video blocks
                // whose data is null, so the first block that carries data wins.
                for (AbsBlockModel block : blocks) {
                    if (block instanceof AbsVideoBlockModel) {
                        CardVideoData data = ((AbsVideoBlockModel) block).getVideoData();
                        if (data != null) {
                            return data;
                        }
                    }
                }
            }
        }
        return null;
    }

    public static String getVideoSizeStr(CardVideoData video) {
        if (video == null) {
            return null;
        }
        // Resolves the video's default rate, then reuses the rate-specific lookup below.
        int defaultRate = video.getDefaultVideoCodeRate(false);
        return getVideoSizeStr(video, defaultRate);
    }

    /**
     * 获取视频的码率总长度，如果没有则取视频的大小
     */
    public static String getVideoSizeStr(CardVideoData video, int rate) {
        if (video == null) {
            return null;
        }
        long size = video.getVideoRateLength(rate);
        // A negative length for this rate falls back to the whole video size; for example
        // getVideoRateLength(rate) = -1 with getVideoSize() = 5000 formats 5000.
        if (size < 0) {
            size = video.getVideoSize();
        }
        // A result of zero or below, from either source, gives null rather than a "0" text.
        if (size > 0) {
            return CardVideoRate.buildSizeText(size);
        }
        return null;
    }

    /**
     * 根据时长和码率估算本地视频大小
     */
    public static String getLocalVideoSize(int seconds, int rate) {
        if (seconds <= 0) {
            return null;
        }
        // An unknown rate with no positive kbps gives null, as does a non-positive duration.
        int kbps = CardVideoRate.getKbps(rate);
        if (kbps <= 0) {
            return null;
        }
        // kbps/8 is integer division before the multiply, so 500 kbps becomes 62, not 62.5. For 60
        // s at 800 kbps: 800/8 = 100, times 1024 = 102400, times 60 = 6144000. The long cast keeps
        // long videos from overflowing int.
        return CardVideoRate.buildSizeText((long) seconds * (kbps / 8 * 1024));
    }

    /**
     * 判断是否支持直播业务
     */
    public static boolean isSupportLivePlay() {
        // False whenever no flow UI util is registered.
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().isSupportLivePlay();
        }
        return false;
    }

    /**
     * Null data gives false, non-live data gives true, and live data gives true only when live
     * play is supported globally.
     */
    public static boolean isSupportLivePlay(CardVideoData videoData) {
        return videoData != null && !videoData.isLiveVideo()
                || videoData != null && videoData.isLiveVideo() && isSupportLivePlay();
    }

    public static String getFlowOrderPageUrl() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().getFlowOrderPageUrl();
        }
        return "";
    }

    /**
     * The util's pingback value is turned into text with String.valueOf; "" without a util.
     */
    public static String getFlowPingbackValue() {
        if (CardContext.getFlowUIUtil() != null) {
            return String.valueOf(CardContext.getFlowUIUtil().getFlowPingbackValue());
        }
        return "";
    }

    /**
     * hasInit marks that status holds a computed answer; it is volatile so a reset by init() on
     * one thread is seen by others.
     */
    private static volatile boolean hasInit = false;
    private static boolean status = false;

    /**
     * Clearing hasInit first forces isShowControlBuyBtn to query again. hasInit is then set true
     * even if that query was skipped for lack of a SIM or util, so status keeps its previous value
     * until the next init().
     */
    public static void init() {
        hasInit = false;
        status = isShowControlBuyBtn(CardContext.getContext());
        hasInit = true;
    }

    public static boolean hasSimCard(Context context) {
        if (context == null)
            return false;

        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts; absent, locked or unknown SIM states, or a null
        // TelephonyManager, give false.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return true;
        }

        return false;
    }

    public static boolean isShowControlBuyBtn(Context context) {
        // The first query that can run, with no cached answer, a ready SIM and a util present, is
        // cached. Later calls return the cached status and ignore the context. Before any
        // successful query this returns false, the initial status.
        if (!hasInit && hasSimCard(context) && CardContext.getFlowUIUtil() != null) {
            status = CardContext.getFlowUIUtil().isShowControlBuyBtn(context);
            hasInit = true;
            return status;
        }
        return status;
    }

    /**
     * Starting and stopping play-time recording are forwarded only when a flow UI util exists;
     * otherwise both do nothing.
     */
    public static void startRecordPlaytime(Context context) {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().startRecordPlaytime(context);
        }
    }

    public static void stopRecordPlaytime() {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().stopRecordPlaytime();
        }
    }

    public static boolean isDirectPlayInSomeTimeWithMobileNet() {
        return CardContext.getFlowUIUtil() != null && CardContext.getFlowUIUtil().isDirectPlayInSomeTimeWithMobileNet();
    }

    /**
     * Silently ignored when no flow UI util is registered.
     */
    public static void setShowMobileTrafficTip(boolean flag) {
        if (CardContext.getFlowUIUtil() == null)
            return;

        CardContext.getFlowUIUtil().setShowMobileTrafficTip(flag);
    }

    public static String showControlBtnText() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().showControlBtnText();
        }
        return "";
    }

    public static String getDataFlowUnsupportedText() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().getDataFlowUnsupportedText();
        }
        return "";
    }

    public static String getDataFlowPlayErrorText() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().getDataFlowPlayErrorText();
        }
        return "";
    }

    /**
     * Like the neighbouring flow queries, this defaults to false, or "" for text, when no util is
     * registered.
     */
    public static boolean hasOrderDataFlow() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().hasOrderDataFlow();
        }
        return false;
    }

    public static void setDirectPlayInSomeTimeWithMobileNet(boolean flag) {
        if (CardContext.getFlowUIUtil() != null) {
            CardContext.getFlowUIUtil().setDirectPlayInSomeTimeWithMobileNet(flag);
        }
    }

    public static boolean hasShowMobileTrafficTip() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().hasShowMobileTrafficTip();
        }
        return false;
    }

    public static boolean hasBuyCPDataFlow() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().hasBuyCPDataFlow();
        }
        return false;
    }

    public static boolean isCPDataFlowBusinessAvailable() {
        if (CardContext.getFlowUIUtil() != null) {
            return CardContext.getFlowUIUtil().isCPDataFlowBusinessAvailable();
        }
        return false;
    }

    public static OperatorUtil.OPERATOR getCPId(Context context) {
        return OperatorUtil.getOperatorType(context);
    }

    /**
     * Null context, or an operator outside the three mapped ones, gives null.
     */
    public static String getCPName(Context context) {
        if (context == null) return null;
        OperatorUtil.OPERATOR operator = getCPId(context);
        String resId = "";
        if (OperatorUtil.OPERATOR.China_Unicom == operator) {
            resId = "card_video_network_cp_cu";
        } else if (OperatorUtil.OPERATOR.China_Telecom == operator) {
            resId = "card_video_network_cp_ct";
        } else if (OperatorUtil.OPERATOR.China_Mobile == operator) {
            resId = "card_video_network_cp_cm";
        }
        if (!TextUtils.isEmpty(resId)) {
            // The resource name is turned into an id through CardContext's resources tool before
            // the string is loaded.
            return context.getResources().getString(CardContext.getResourcesTool().getResourceIdForString(resId));
        }
        return null;
    }

    /**
     * 按运营商和窗口模式返回运营商图标的资源名
     */
    public static String getOperatorLogoResId(Context context, CardVideoWindowMode windowMode) {
        if (context == null) {
            return null;
        }
        String resName = "";
        // LANDSCAPE picks the "land" icon name and any other window mode the portrait one. An
        // unmapped operator returns "", unlike getCPName, which returns null.
        switch (getCPId(context)) {
            case China_Mobile:
                resName = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_mobile_btn"
                        : "card_player_header_mobile_btn";
                break;
            case China_Unicom:
                resName = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_unicom_btn"
                        : "card_player_header_unicom_btn";
                break;
            case China_Telecom:
                resName = windowMode == CardVideoWindowMode.LANDSCAPE ? "card_player_header_land_telecom_btn"
                        : "card_player_header_telecom_btn";
                break;
            default:
                break;
        }
        return resName;
    }

    /**
     * 码率切换完成的提示文案
     */
    public static String getChangedRateString(Context context, ResourcesToolForPlugin resourcesTool, int rate, String desc) {
        StringBuilder text = new StringBuilder();
        int resid = 0;
        // Only 1024 and 2048 use the "full_info_4k" template; every other rate, 512 included, uses
        // code_rate_tip_changed_info. desc is passed as the format argument, and context and
        // resourcesTool must be non-null.
        if (rate == 512) {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changed_info");
            text.append(context.getString(resid, desc));
        } else if (rate == 2048 ||
                rate == 1024) {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changed_full_info_4k");
            text.append(context.getString(resid, desc));
        } else {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changed_info");
            text.append(context.getString(resid, desc));
        }
        return text.toString();
    }

    /**
     * 码率切换中的提示文案
     */
    public static String getChangingRateString(Context context, ResourcesToolForPlugin resourcesTool, int rate, String desc) {
        StringBuilder text = new StringBuilder();
        int resid = 0;
        // Same rate-to-template rule as the changed-rate text: 1024 and 2048 use the 4k template,
        // and all other rates use code_rate_tip_changing_info.
        if (rate == 512) {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changing_info");
            text.append(context.getString(resid, desc));
        } else if (rate == 2048 ||
                rate == 1024) {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changing_full_info_4k");
            text.append(context.getString(resid, desc));
        } else {
            resid = resourcesTool.getResourceIdForString("code_rate_tip_changing_info");
            text.append(context.getString(resid, desc));
        }
        return text.toString();

    }

    /**
     * 是否已提示过缓存视频的剩余流量
     */
    public static boolean hasShowVideoResidualFlowText() {
        // The flag lives in the BaseCachedConfig singleton, so setting it below makes this return
        // true until it is reset.
        return BaseCachedConfig.obtainInstance().isHasShowVideoFlowText();
    }

    /**
     * 缓存视频已提醒过流量情况
     */
    public static void setShowVideoResidualFlowText() {
        BaseCachedConfig.obtainInstance().setHasShowVideoFlowText();
    }

    /**
     * 清除提示标记,以便重新提醒用户
     */
    public static void resetShowVideoResidualFlowText() {
        // After this, hasShowVideoResidualFlowText returns false again.
        BaseCachedConfig.obtainInstance().resetHasShowVideoFlowText();
    }

    /**
     * 获取全屏播放器默认的比例类型，默认为0
     */
    public static int getVideoScaleType(Context mContext) {
        // A missing key reads as scale type 0.
        return SharedPreferencesFactory.get(mContext, CardVideoSP.CARD_KEY_VIDEO_SCALE_TYPE, 0);
    }

    public static void setVideoScaleType(Context mContext, int type) {
        SharedPreferencesFactory.set(mContext, CardVideoSP.CARD_KEY_VIDEO_SCALE_TYPE, type);
    }

    /**
     * When a danmaku module exists, any locally stored switch is applied to it once, and its state
     * becomes the answer.
     */
    public static boolean getVideoDanmakuSwitch(Context mContext) {
        IDanmakuUtil danmakuUtil = CardContext.getDanmaKuUtil();
        if (danmakuUtil != null) {
            // 将本地记录的开关状态同步给弹幕模块后删除本地记录
            if (SharedPreferencesFactory.hasKey(mContext, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH)) {
                if (SharedPreferencesFactory.get(mContext, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, true)) {
                    danmakuUtil.openFeedDanmaku();
                } else {
                    danmakuUtil.closeFeedDanmaku();
                }
                SharedPreferencesFactory.remove(mContext, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH);
            }
            return danmakuUtil.isFeedDanmakuOpen();
        }
        // Without a danmaku module the stored preference decides, defaulting to open (true) when
        // never set.
        return SharedPreferencesFactory.get(mContext, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, true);
    }

    /**
     * The value goes to the danmaku module when present, else to the preference. That preference
     * is later pushed into the module and removed by getVideoDanmakuSwitch.
     */
    public static void setVideoDanmakuSwitch(Context mContext, boolean open) {
        IDanmakuUtil danmakuUtil = CardContext.getDanmaKuUtil();
        if (danmakuUtil != null) {
            if (open) {
                danmakuUtil.openFeedDanmaku();
            } else {
                danmakuUtil.closeFeedDanmaku();
            }
        } else {
            SharedPreferencesFactory.set(mContext, CardVideoSP.KEY_CARD_VIDEO_USER_SWITCH, open);
        }
    }

    @NonNull
    public static String getVideoRateDesc(Context mContext, ResourcesToolForPlugin mResourceTool, CardVideoRate.CardVideoRateData data) {
        if (data == null) {
            return "";
        }
        // A description supplied with the rate data wins; only an empty one falls back to the
        // built-in labels by rate.
        if (!TextUtils.isEmpty(data.getDesc())) {
            return data.getDesc();
        }
        return getVideoRateDescFromNative(mContext, mResourceTool, data.rate);
    }

    @NonNull
    private static String getVideoRateDescFromNative(Context mContext, ResourcesToolForPlugin mResourceTool, int rate) {
        String stringResName = "";
        // Rates 1 and 128 map to fast, 2 and 8 to hd, 4 and 32 to fluent, 16 to 720, 512 to 1080
        // and 2048 to 4k. Any other rate, such as 1024, maps to nothing.
        switch (rate) {
            case 1:
            case 128:
                stringResName = "card_video_code_fast";
                break;
            case 2:
            case 8:
                stringResName = "card_video_code_hd";
                break;
            case 4:
            case 32:
                stringResName = "card_video_code_fluent";
                break;
            case 16:
                stringResName = "card_video_code_720";
                break;
            case 512:
                stringResName = "card_video_code_1080";
                break;
            case 2048:
                stringResName = "card_video_code_4k";
                break;
        }

        // An unmapped rate, null context or null resources tool gives "", keeping the @NonNull
        // contract.
        if (!TextUtils.isEmpty(stringResName) && mContext != null && mResourceTool != null) {
            return mContext.getString(mResourceTool.getResourceIdForString(stringResName));
        }
        return "";
    }

    @NonNull
    public static String getVideoRateSimpleDesc(Context mContext, ResourcesToolForPlugin mResourceTool, CardVideoRate.CardVideoRateData data) {
        if (data == null) {
            return "";
        }
        String desc = data.getSimpleDesc();
        if (!TextUtils.isEmpty(desc)) {
            return desc;
        }
        return getVideoRateSimpleDescFromNative(mContext, mResourceTool, data.rate);

    }

    private static String getVideoRateSimpleDescFromNative(Context mContext, ResourcesToolForPlugin mResourceTool, int rate) {
        String stringResName = "";
        // Mirrors the full labels, but hd, 720, 1080 and fluent use their _simple variants, while
        // fast and 4k reuse the full strings.
        switch (rate) {
            case 1:
            case 128:
                stringResName = "card_video_code_fast";
                break;
            case 2:
            case 8:
                stringResName = "card_video_code_hd_simple";
                break;
            case 16:
                stringResName = "card_video_code_720_simple";
                break;
            case 512:
                stringResName = "card_video_code_1080_simple";
                break;
            case 4:
            case 32:
                stringResName = "card_video_code_fluent_simple";
                break;
            case 2048:
                stringResName = "card_video_code_4k";
                break;
        }

        if (!TextUtils.isEmpty(stringResName) && mContext != null && mResourceTool != null) {
            return mContext.getString(mResourceTool.getResourceIdForString(stringResName));
        }
        return "";
    }

    public static String getSpeedText(@NonNull Context context, int speed) {
        String text = context.getString(R.string.player_landscape_bottom_speed_text);
        // speed is a percentage of normal: 100, 125, 150, 200 and 75 get their own labels, and any
        // other value keeps the generic bottom speed text.
        switch (speed) {
            case 100:
                text = context.getString(R.string.player_speed_normal);
                break;
            case 125:
                text = context.getString(R.string.player_speed_one_point_25);
                break;
            case 150:
                text = context.getString(R.string.player_speed_one_point_5);
                break;
            case 200:
                text = context.getString(R.string.player_speed_two);
                break;
            case 75:
                text = context.getString(R.string.player_speed_zero_point_75);
                break;
        }
        return text;
    }

    public static String getSpeedTipText(@NonNull Context context, int speed) {
        String tip = "";
        // Unlike the label, an unmapped speed gives an empty tip.
        switch (speed) {
            case 100:
                tip = context.getString(R.string.player_speed_normal_tip);
                break;
            case 125:
                tip = context.getString(R.string.player_speed_one_point_25_tip);
                break;
            case 150:
                tip = context.getString(R.string.player_speed_one_point_5_tip);
                break;
            case 200:
                tip = context.getString(R.string.player_speed_two_tip);
                break;
            case 75:
                tip = context.getString(R.string.player_speed_zero_point_75_tip);
                break;
        }
        return tip;
    }

    private static boolean senseRotationOnSystemEnable(CardVideoData data) {
        return data != null && data.senseRotationOnSystemEnable();
    }

    /**
     * True only when the data and its policy exist and the policy reports ability 26.
     */
    private static boolean senseRotationOnSystemDisable(CardVideoData data) {

        return data != null
                && data.policy != null
                && data.policy.hasAbility(26);
    }

    /**
     * Player overloads go through the player's view, so the view-level window-mode rule below
     * applies to them too.
     */
    public static boolean senseRotationOnSystemEnable(ICardVideoPlayer cardVideoPlayer) {
        return cardVideoPlayer != null && senseRotationOnSystemEnable(cardVideoPlayer.getCardVideoView());
    }

    public static boolean senseRotationOnSystemDisable(ICardVideoPlayer cardVideoPlayer) {
        return cardVideoPlayer != null && senseRotationOnSystemDisable(cardVideoPlayer.getCardVideoView());
    }

    public static boolean senseRotationOnSystemEnable(ICardVideoView cardVideoView) {
        if (cardVideoView == null) {
            return false;
        }
        CardVideoWindowMode windowMode = cardVideoView.getVideoWindowMode();

        // System-rotation sensing is enabled only in PORTRAIT or LANDSCAPE modes; any other mode
        // gives false even if the data allows it.
        if (windowMode == CardVideoWindowMode.PORTRAIT
                || windowMode == CardVideoWindowMode.LANDSCAPE) {
            return senseRotationOnSystemEnable(cardVideoView.getVideoData());
        }
        return false;
    }

    /**
     * Unlike the enable check, disabling ignores the window mode and looks only at the data's
     * policy.
     */
    public static boolean senseRotationOnSystemDisable(ICardVideoView cardVideoView) {
        if (cardVideoView != null) {
            return senseRotationOnSystemDisable(cardVideoView.getVideoData());
        }
        return false;
    }

    public static boolean sensorToDetailPage(CardVideoData videoData) {
        return videoData != null && videoData.sensorToDetailPage();
    }

    /**
     * True when there is no player, when a live video plays without live support, or when the
     * system player core is in use.
     */
    public static boolean unSupportSubCondition(ICardVideoPlayer videoPlayer) {
        return videoPlayer == null
                || (videoPlayer.isLiveVideo() && !isSupportLivePlay())
                || videoPlayer.isSystemPlayerCore();
    }

    /**
     * Null, empty and "0" ids all count as invalid.
     */
    public static boolean notValidVideoId(String tvId) {
        return TextUtils.isEmpty(tvId) || "0".equals(tvId);
    }

    public static boolean canStopPlayerWhileInvisible(CardVideoData videoData) {
        if (videoData == null) {
            return false;
        }

        // False when the policy plays sequentially or does not allow stopping while invisible;
        // true only when neither holds.
        if (videoData.policy.sequentPlay() || !videoData.policy.canStopPlayerWhileInvisible()) {
            return false;
        }
        return true;
    }

    public static boolean canAutoPlay(ICardVideoViewHolder cardVideoViewHolder) {

        // The result is true exactly when the holder, its video data and that data's policy exist
        // and the policy allows auto play. A missing holder, data or policy gives false.
        boolean canAutoPlay = false;

        if (cardVideoViewHolder != null) {
            CardVideoData videoData = cardVideoViewHolder.getVideoData();
            ICardVideoPlayer cardVideoPlayer = cardVideoViewHolder.getCardVideoPlayer();
            if(videoData != null) {
                if (cardVideoPlayer != null
                        && videoData.equals(cardVideoPlayer.getVideoData())
                        && videoData.policy != null
                        && videoData.policy.autoPlay()
                        && !cardVideoPlayer.canStartPlayer()) {
                    return true;
                }

                if(videoData.policy != null && videoData.policy.autoPlay()) {
                    canAutoPlay = true;
                }
            }

        }
        return canAutoPlay;
    }

    /**
     * Only what is set; every other field of the action keeps its default.
     */
    public static CardVideoPlayerAction createCardVideoPlayerAction(int action) {
        CardVideoPlayerAction vpa = new CardVideoPlayerAction();
        vpa.what = action;
        return vpa;
    }


    /**
     * 构建带有基础视频参数的 {@link CardVideoEventData}
     */
    public static CardVideoEventData createBaseEventData(int event, ICardVideoView videoView) {

        // Null when there is no view or no event listener, so callers must check the result.
        if (videoView == null || videoView.getVideoEventListener() == null) {
            return null;
        }
        // The listener creates the event object, so its concrete type comes from the listener.
        CardVideoEventData cardVideoEventData = videoView.getVideoEventListener().newInstance(event);
        CardVideoData videoData = videoView.getVideoData();

        cardVideoEventData.setCardVideoData(videoData);

        // The element is set only when video data exists; with null data the event carries a null
        // data reference and no element.
        if (videoData != null) {
            cardVideoEventData.setElement(videoData.data);
        }
        // what is set after creation, so it equals event whatever newInstance assigned.
        cardVideoEventData.what = event;
        return cardVideoEventData;
    }

}
