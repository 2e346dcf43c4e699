/*
 * Acts as a single module named "player" that takes PlayerExBean messages from the module bus and
 * turns each one into a play request, a query answer or a login-state update. sendDataToModuleV1
 * sends beans with the action module id to doAction and beans with the event module id to onEvent.
 * getDataFromModuleV1 sends action beans to getData, and codes that getData does not know go to
 * PlayerModuleExtraProcessor. Both entry points release the bean in a finally block. Play requests
 * build a PlayerExtraObject, consume any matching preload, and then show either the embedded
 * player or PlayerActivity.
 */
package org.velreren.speaker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.iqiyi.qyplayercardview.action.PlayerActionContext;
import com.iqiyi.qyplayercardview.block.PlayerBlockManager;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPortraitContract;
import com.iqiyi.video.controller.EmbeddedPlayerController;
import com.iqiyi.video.qyplayersdk.cupid.util.PriveMexUtils;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.StatUtility;
import com.iqiyi.video.qyplayersdk.util.CommonParamGenerator;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.StringUtils;

import hessian.Qimo;

import java.util.Map;

import org.teldetix.video.data.VipStatusHolder;
import org.teldetix.video.mode.PlayerAlbumInfo;
import org.teldetix.video.mode.PlayerExtraObject;
import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.mode.PlayerStatistics;
import org.teldetix.video.mode.PlayerVideoInfo;
import org.teldetix.video.player.CurrentVideoUIStats;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.tools.PlayTools;
import org.teldetix.video.tools.PlayerTools;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.ThirdPartnerConfig;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.pridavia.DLController;
import org.velreren.android.coreplayer.utils.PriveMexTool;
import org.velreren.android.coreplayer.utils.PlayerCardLog;
import org.velreren.annotation.module.SingletonMethod;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.basecard.v3.manager.BlockManager;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.context.back.TaldeNexLayerManager;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.speaker.activity.PlayerActivity;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.router.intent.QYIntent;

@org.velreren.annotation.module.Module(api = IPlayerApi.class, v2 = true, value = "player")
public class PlayerModule extends BaseplayerModule {
    private final static String TAG = "PlayerModule";

    private final static int MESSAGE_START = 0x01;

    /**
     * Bundle key read by getUserChosenRate and setUserChosenRate; its int value selects which
     * player instance's saved rate is read or written.
     */
    private static final String PLAYER_TYPE = "playerType";

    /**
     * Created eagerly when the class loads, so the constructor's event registration runs once for
     * the whole process.
     */
    private static final PlayerModule INSTANCE = new PlayerModule();

    @SingletonMethod(registerSubscriber = true, value = false)
    public static PlayerModule getInstance() {
        return INSTANCE;
    }

    private PlayerModule() {
        // Registers the legacy ids 1, 2 and 3, which match the cases in handleEvent, only when the
        // event-bus flag is off. onEvent checks the same flag, so with the flag on these ids are
        // neither registered nor handled here.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "player", PlayerExBean.class);
            registerEvent(2, "player", PlayerExBean.class);
            registerEvent(3, "player", PlayerExBean.class);
        }
    }

    @Override
    public String getModuleName() {
        return "player";
    }

    @Override
    public void initQiso(String qisoPath) {

    }

    @Override
    public void initLoadPicMap(String loadPicMapPath) {

    }

    @Override
    public void preload(Bundle bundle, String aid, String tvid, int cid, String statisticsStr) {
    }

    @Override
    public void play(PlayerExBean dataBean) {
    }

    @Override
    public void playWithPreload(PlayerExBean dataBean) {
    }

    @Override
    public void playWithQimo(Qimo qimo, String statisticsStr, String fc, Context context,
                             Bundle bundle, int open_type, String aid, String tvid) {
        // A null qimo fails loudly in debug builds and is silently dropped in release builds.
        if (qimo == null) {
            if (DebugLog.isDebug()) {
                throw new NullPointerException("Qimo object must not be null when use ACTION_PLAY_WITH_QIMO");
            }
            return;
        }
        PlayerExtraObject obj = new PlayerExtraObject();
        obj.setQimo(qimo);
        // When the statistics string cannot be parsed into an object, an empty PlayerStatistics is
        // used, so the object always carries statistics. startPlayActivity then reads fromType and
        // fromSubType from it.
        PlayerStatistics ps = StatUtility.getPlayerStatistics(statisticsStr);
        if (ps == null) {
            ps = new PlayerStatistics();
        }
        obj.setForStatistics(ps);
        obj.setFc(fc);
        consumePreload(bundle, open_type, aid, tvid, statisticsStr);
        // forceUseActivity is true, so this path always opens PlayerActivity and never the
        // embedded player.
        startPlayActivity(context, obj, true);
    }

    @Override
    public void playWithDownloadObject(DownloadObject dObj, String statisticsStr, Context context,
                                       Bundle bundle, int open_type, String aid, String tvid) {
        if (dObj == null) {
            if (DebugLog.isDebug()) {
                throw new NullPointerException("DownloadObject object must not be null when use ACTION_PLAY_WITH_DOWNLOAD_OBJECT");
            }
            return;
        }
        PlayerExtraObject obj = new PlayerExtraObject();
        obj.setD(dObj);
        // Unlike playWithQimo, the statistics may stay null here. startPlayActivity then keeps
        // fromtype and subtype at 0 when it checks for the download UI.
        obj.setForStatistics(StatUtility.getPlayerStatistics(statisticsStr));
        consumePreload(bundle, open_type, aid, tvid, statisticsStr);
        // forceUseActivity is false, so a download can still open in the embedded player when
        // startPlayActivity's conditions hold.
        startPlayActivity(context, obj, false);
    }

    @Override
    public void playUseActivity(PlayerExBean dataBean) {
        // Same build and preload steps as playNoPreload, but without resetting PlayerCardLog, and
        // the activity is forced.
        PlayerExtraObject obj = generateEobj(dataBean);
        // 预加载管理
        consumePreload(dataBean.bundle, dataBean._cid, dataBean.aid, dataBean.tvid, dataBean.mStatisticsStr);
        startPlayActivity(dataBean.context, obj, true);
    }

    /**
     * 播放，不预加载
     */
    @Override
    public void playNoPreload(PlayerExBean dataBean) {
        DebugLog.d(TAG, " --play--.");
        // Clears the card timing log and stores the request start as a System.nanoTime value
        // before any object is built, so later timing is measured from this point.
        PlayerCardLog.getInstance().reset();
        PlayerCardLog.getInstance().setOnCreate(System.nanoTime());

        PlayerExtraObject obj = generateEobj(dataBean);
        // 预加载管理
        consumePreload(dataBean.bundle, dataBean._cid, dataBean.aid, dataBean.tvid, dataBean.mStatisticsStr);
        startPlayActivity(dataBean.context, obj, false);
    }

    @Override
    public void closeLastPipPlayerActivity() {

    }

    @Override
    public void initPlayerState(Bundle bundle, Context context) {
        QYVideoView.initPlayerState(context);
    }

    /**
     * These platform getters all read from the static application context QyContext.sAppContext,
     * so they need no Activity.
     */
    public String getPlatformCode() {
        return PlatformUtil.getPlatformCode(QyContext.sAppContext);
    }

    public String getBossCode() {
        return CommonParamGenerator.getBossPlatformCode(QyContext.sAppContext);
    }

    public String getPlatformType() {
        return PlatformUtil.getPlatFormType(QyContext.sAppContext);
    }

    public String getPlatformId() {
        return PlatformUtil.getPlatFormId(QyContext.sAppContext);
    }

    public Map<String, String> getSecurityHeaderInfo() {
        return PlatformUtil.getSecurityHeaderInfor(QyContext.sAppContext);
    }

    /**
     * Copies the bean into a new PlayerExtraObject; the album and video sub-objects are built by
     * the two builder methods. Statistics are parsed only when the string is non-null, ext_info is
     * parsed as JSON by setExtInfo, and the remaining fields are copied one for one.
     */
    private PlayerExtraObject generateEobj(@NonNull PlayerExBean dataBean) {
        PlayerExtraObject obj = new PlayerExtraObject();
        obj.setA(builderPlayerAlbumInfo(dataBean));
        obj.setLoadingImage(dataBean.load_img);
        obj.setIsCheckRC(dataBean.isCheckRC);
        obj.setPlt_episode(dataBean.plt_episode);

        obj.setT(builderPlayerVideoInfo(dataBean));
        if (dataBean.mStatisticsStr != null) {
            PlayerStatistics ps = StatUtility.getPlayerStatistics(dataBean.mStatisticsStr);
            obj.setForStatistics(ps);
        }
        obj.setFc(dataBean.fc);

        if (dataBean.ext_info != null) {
            setExtInfo(dataBean.ext_info, obj);
        }
        obj.setPingBackId(dataBean.pingBackId);
        obj.isLocatePaoPao = dataBean.isLocatePaoPao;
        obj.isLocatePaoPaoTab = dataBean.isLocatePaoPaoTab;

        obj.fromPush = dataBean.fromPush;
        obj.setPlaySource(dataBean.playSource);
        obj.outFromApp = dataBean.outFromApp;
        obj.wallID = dataBean.wallID;
        obj.propid = dataBean.propid;
        obj.atoken = dataBean.atoken;
        obj.paopaoLevel = dataBean.paopaoLevel;
        obj.starNickname = dataBean.starNickname;
        obj.userLevel = dataBean.userLevel;
        obj.setPlayTimeForSaveRC(dataBean.playTimeForSaveRC);
        obj.setSaveRC(dataBean.isSaveRC);
        obj.setUploadVVLog(dataBean.isUploadVVLog);
        obj.setRCCheckPolicy(dataBean.rcCheckPolicy);
        obj.setPlayTime(dataBean.playTime);
        obj.setPlayAddr(dataBean.playAddr);
        obj.adid = dataBean.adid;
        obj.setPlist_id(dataBean.plist_id);
        // A playAddrType of -1 means the value was not given, so the object's own default is kept.
        // Any other value, including 0, is written.
        if (dataBean.playAddrType != -1)
            obj.setPlayAddrType(dataBean.playAddrType);

        obj.isLandscapeMode = dataBean.isLandscapMode;
        return obj;
    }

    /**
     * Parses the ext_info JSON; keys that are missing get defaults. For example, {"video_type":2}
     * gives video_type 2, is3DSource false, t_3d 1, t_pano 0 and empty strings for the image,
     * extension and share URL.
     */
    private void setExtInfo(String eInfo, PlayerExtraObject obj) {
        if (TextUtils.isEmpty(eInfo))
            return;
        try {
            // Only this constructor can throw here, because the opt calls do not. Malformed JSON
            // therefore prints a stack trace and leaves every field of obj unchanged; no partial
            // update happens.
            JSONObject json = new JSONObject(eInfo);
            int mVideoType = json.optInt("video_type", -1);
            boolean is3DSource = json.optBoolean("is3DSource", false);
            int type3d = json.optInt("t_3d", 1);
            int typePano = json.optInt("t_pano", 0);
            String sub_load_img = json.optString("sub_load_img", "");
            String url_extend = json.optString("url_extend", "");
            String h5UrlForShare = json.optString("h5_share_url", "");

            obj.setIs3DSource(is3DSource);
            obj.setVideo_type(mVideoType);
            obj.setT_3d(type3d);
            obj.setT_pano(typePano);
            obj.setSub_load_img(sub_load_img);
            obj.setUrlExtend(url_extend);
            obj.setPlayExtraShareUrl(h5UrlForShare);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private PlayerAlbumInfo builderPlayerAlbumInfo(PlayerExBean dataExBean) {
        PlayerAlbumInfo playerAlbumInfo = new PlayerAlbumInfo();
        playerAlbumInfo._id = dataExBean.aid;
        playerAlbumInfo.plist_id = dataExBean.plist_id;
        // ctype arrives as a string and is converted with StringUtils.toInt, with -1 as the
        // fallback value.
        playerAlbumInfo.ctype = StringUtils.toInt(dataExBean.ctype, -1);
        playerAlbumInfo._pc = dataExBean._pc;
        playerAlbumInfo._cid = dataExBean._cid;
        return playerAlbumInfo;
    }

    private PlayerVideoInfo builderPlayerVideoInfo(PlayerExBean dataExBean) {
        // Returns null for a null bean. The only caller, generateEobj, has already read the bean
        // in builderPlayerAlbumInfo by this point.
        if (dataExBean == null) return null;

        PlayerVideoInfo playerVideoInfo = new PlayerVideoInfo();
        playerVideoInfo._id = dataExBean.tvid;
        playerVideoInfo._od = dataExBean._od;
        playerVideoInfo.source_id = dataExBean.source_id;
        playerVideoInfo.video_ctype = dataExBean.video_ctype;
        return playerVideoInfo;
    }

    /**
     * Builds a type 0 preload request and hands it to BelreNoManager.consume; hotplayPreload uses
     * type 1 for its own requests. The open_type argument fills the cid field, and every caller in
     * this class passes the bean's _cid there. The bundle's own open_type fills openType.
     */
    private void consumePreload(Bundle bundle, int open_type, String aid, String tvid, String statisticsStr) {
        int startPlayTime = 0;
        int opType = 0;
        // With a null bundle, or when a key is missing, Bundle.getInt yields 0, so playTime and
        // openType both default to 0.
        if (bundle != null) {
            opType = bundle.getInt("open_type");
            startPlayTime = bundle.getInt("play_time");
        }
        PreloadParams params = new PreloadParams.Builder()
                .type(0)
                .playTime(startPlayTime)
                .cid(open_type)
                .aid(aid)
                .tvid(tvid)
                .statisticsStr(statisticsStr)
                .openType(opType)
                .build();
        BelreNoManager.getInstance().consume(params);
    }

    /**
     * Chooses between the embedded player and a PlayerActivity launch. Null context or null obj
     * does nothing.
     */
    @UiThread
    private void startPlayActivity(Context context, PlayerExtraObject obj, boolean forceUseActivity) {
        if (context == null) {
            return;
        }
        if (obj == null) {
            return;
        }
        boolean isActivity = context instanceof Activity;
        int fromtype = 0;
        int subtype = 0;
        if (obj.getForStatistics() != null) {
            fromtype = obj.getForStatistics().fromType;
            subtype = obj.getForStatistics().fromSubType;
        }
        // The embedded player is used only when all of these hold: the call is not forced; the API
        // level is at least 17 and below 26; the context comes from the main activity; the source
        // is not the download UI; the 3D check passes; and no embedded player is already shown. In
        // the 3D check, a non-null video info with is3DSource true and video_type 1 fails it,
        // while video_type 2 passes.
        if (!forceUseActivity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
                EmbeddedPlayerController.isFromMainActivity(context)
                && !PlayTools.isDownloadUI(fromtype, subtype)
                && (obj.getT() == null || !obj.is3DSource() || obj.getVideo_type() > 1) && !EmbeddedPlayerController.isShow()) {
            EmbeddedPlayerController.setUseEmbeddedPlayer(true);
            EmbeddedPlayerController.showPlayerUi(context, obj);
            return;
        }
        // Clears both embedded-player flags before the activity launch, so state left from an
        // earlier embedded or plugin session does not carry over.
        EmbeddedPlayerController.setUseEmbeddedPlayer(false);
        EmbeddedPlayerController.setIsFromPluginActivity(false);
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("EXTRA_NAME_FORSTATISTICS", obj);
        intent.putExtra("videoviewhashcode", obj.mVideoViewHashCode);
        // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts an activity.
        // Push-origin launches also add MULTIPLE_TASK.
        if (!isActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (obj.fromPush) {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);

        // The transition override must follow startActivity to apply to this launch. API 26 and up
        // slides in from the right; older versions use no enter animation.
        if (isActivity) {
            Activity act = (Activity) context;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                act.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
            } else {
                act.overridePendingTransition(0, R.anim.no_change);
            }
        }
    }

    /**
     * Handles a legacy event only when the event-bus flag is off, matching the constructor's
     * registration.
     */
    private void onEvent(PlayerExBean recvBean) {
        int event = recvBean.getAction();
        DebugLog.i(TAG, "onEvent action = ", String.valueOf(event));
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            handleEvent(event);
        }
    }

    /**
     * Ids 1 (login) and 2 (logout) refresh the ad member status and notify that VIP status
     * changed. Id 3 (user info change) only refreshes member status. Other ids are ignored.
     */
    private void handleEvent(int event) {
        switch (event) {
            case 1:
                DebugLog.i(TAG, "onEvent event = EVENT_LOGIN");
                setPriveMexMemberStatus();
                VipStatusHolder.vipStatusChanged();
                break;
            case 3:
                DebugLog.i(TAG, "onEvent event = EVENT_LOGIN_USERINFO_CHANGE");
                setPriveMexMemberStatus();
                break;
            case 2:
                DebugLog.i(TAG, "onEvent event = EVENT_LOGIN_OUT");
                setPriveMexMemberStatus();
                VipStatusHolder.vipStatusChanged();
                break;
            default:
                break;
        }
    }

    private void setPriveMexMemberStatus() {
        PriveMexUtils.setMemberStatus();
    }

    /**
     * 新metro框架消息事件
     * 交给播放器处理
     * **/
    @SubscribeEvent
    public void OnPassportEvent(PassportEvent event) {
        handleEvent(event.getEvent());
    }

    /**
     * Dispatches an action code to its method. Codes with no case are ignored. Only code 816 uses
     * the callback.
     */
    private <V> void doAction(PlayerExBean recvBean, Callback<V> callback) {
        int action = recvBean.getAction();
        DebugLog.i(TAG, "doAction action = ", String.valueOf(action));

        switch (action) {
            case 107:
                playNoPreload(recvBean);
                break;
            case 103:
                playUseActivity(recvBean);
                break;
            case 101:
                playWithQimo(recvBean.q, recvBean.mStatisticsStr, recvBean.fc, recvBean.context, recvBean.bundle, recvBean._cid, recvBean.aid, recvBean.tvid);
                break;
            case 102:  //播放下载包
                playWithDownloadObject(recvBean.dObj, recvBean.mStatisticsStr, recvBean.context, recvBean.bundle, recvBean._cid, recvBean.aid, recvBean.tvid);
                break;
            case 212:  // 断点播放
                resumePlayer();
                break;
            case 223:  //暂停播放
                pausePlayer();
                break;
            case 219:
                stopViewTimeCounting();
                break;
            case 218:
                startViewTimeCounting(recvBean.context);
                break;
            case 606:
                downloadPridaViaLib(recvBean.isFromPluginActivity, recvBean.context);
                break;
            case 823: //播放中打开Webview
                openWebview(recvBean.bundle, recvBean.context);
                break;
            case 608:
                downloadPridaViaIfNeed(recvBean.context);
                break;
            case 214:
                sendFormPluginAcitity(recvBean.isFromPluginActivity);
                break;
            case 221:
                setUserChosenRate(recvBean.mStatisticsStr, recvBean.bundle);
                break;
            case 816:
                saveCutVideo(callback, recvBean.context, recvBean.tvid);
                break;
            case 217:
                rewardDialogDismissResumePlayer();
                break;
            case 225:
                hotplayPreload(recvBean.bundle);
                break;
            case 802:
                setAllowChangeOrient(recvBean.bundle, recvBean.hashCode);
                break;
            case 822:
                uploadAdSwitchState(recvBean.bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 上传广告开关的状态
     */
    public void uploadAdSwitchState(Bundle bundle) {
        if (bundle != null) {
            PriveMexTool.setAdSwitch(bundle.getString("ad_switch_state"));
        }
    }

    @Override
    public void saveCutVideo(Callback callback, Context context, String tvid) {
    }

    @Override
    public void sendFormPluginAcitity(Boolean isFromPluginActivity) {
        EmbeddedPlayerController.setIsFromPluginActivity(isFromPluginActivity);
    }

    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        if (moduleBean instanceof PlayerExBean) {
            return getDataFromModuleV1((PlayerExBean) moduleBean);
        } else {
            return super.getDataFromModule(moduleBean);
        }
    }

    /**
     * Returns null when the bean is not an action bean or when getData yields null. The finally
     * block releases the bean even if getData throws, so callers must not touch the bean after
     * this call.
     */
    public <V> V getDataFromModuleV1(PlayerExBean recvBean) {
        try {
            if (checkActionModule(recvBean)) {
                V v = getData(recvBean);
                if (v != null) {
                    return v;
                }
            }
        } finally {
            PlayerExBean.release(recvBean);
        }

        return null;
    }

    @Override
    public Integer getCurrentPlayPosition(int entrySource) {
        return null;
    }

    @Override
    public void updatePlayDataCenter(Bundle bundle, int hashCode) {

    }

    // get
    @Nullable
    private <V> V getData(PlayerExBean recvBean) {
        int action = recvBean.getAction();
        int hashCode = recvBean.hashCode;
        Bundle bundle = recvBean.bundle;
        switch (action) {
            case 201:
                return (V) getIfSupportHwdecode();
            case 202:
                return (V) getCupidVersion();
            case 203:
                return (V) getNetworkCommonParams();
            case 204:
                return (V) getCurrentCore();
            case 205:
                return (V) isThirdPartner();
            case 206:
                return (V) getThirdPartnerVersion();
            case 207:
                return (V) getThirdPartner_platform();
            case 208:
                return (V) getThirdPartnerSecurityCodeOne();
            case 209:
                return (V) getThirdPartnerSecurityCodeTwo();
            case 506:
                return (V) getServerApiVersion();
            case 507:
                return (V) getCupID();
            case 508:
                return (V) getAdPlayerId();
            case 215:
                return (V) getIsPlayLand();
            case 222:
                return (V) isUserSkipHeadAndTail();
            case 213:
                return (V) getLastBitStream();
            case 211:
                return (V) ifMiniPlayerShowing();
            case 220:
                return (V) getUserChosenRate(bundle);
            default:
                return (V) PlayerModuleExtraProcessor.getData(recvBean);
        }
    }

    @Override
    public void rewardDialogDismissResumePlayer() {
        // player不做处理
    }

    /**
     * hashCode: 所对应播放器的hashCode
     */
    @Override
    public void setAllowChangeOrient(Bundle bundle, int hashCode) {
        // A null bundle leaves the stats unchanged. A missing key stores false. The value is kept
        // per player hashCode through CurrentVideoUIStats.getInstance.
        if (bundle != null) {
            boolean uncheckOritention = bundle.getBoolean("allowChangeOritention", false);
            CurrentVideoUIStats.getInstance(hashCode).setUnAllowChangeOritention(uncheckOritention);
        }

    }

    @Override
    public Integer getLastBitStream() {
        return PlayTools.getLastBitStream();
    }

    @Override
    public Boolean isUserSkipHeadAndTail() {
        return null;
    }

    @Override
    public Boolean getIfSupportHwdecode() {
        return DLController.getInstance().getPlayCoreStatus().isSupportHWDecodeUseNative;
    }

    @Override
    public String getCupidVersion() {
        return DLController.getInstance().getPlayCoreStatus().mAdVersion;
    }

    @Override
    public String getNetworkCommonParams() {
        // Checks run in order and the first match wins, giving "1", "5" or "4". When no check
        // matches, the result is the empty string.
        String c = "";
        if (DLController.getInstance().checkIsPridaVia()) {
            c = "1";
        } else if (DLController.getInstance().checkIsSimplifiedPridaVia()) {
            c = "5";
        } else if (DLController.getInstance().checkIsSystemCore()) {
            c = "4";
        }

        return c;
    }

    @Override
    public String getCurrentCore() {
        return DLController.getInstance().getPlayCoreStatus().mCurrentKernelType;
    }

    @Override
    public Boolean isThirdPartner() {
        return false;
    }

    @Override
    public String getThirdPartnerVersion() {
        return ThirdPartnerConfig.thirdPartnerVersion;
    }

    @Override
    public String getThirdPartner_platform() {
        return ThirdPartnerConfig.getThirdPartnerPlatform();
    }

    @Override
    public String getThirdPartnerSecurityCodeOne() {
        return ThirdPartnerConfig.getThirdPartnerSecurityCodeOne();
    }

    @Override
    public String getThirdPartnerSecurityCodeTwo() {
        return ThirdPartnerConfig.getThirdPartnerSecurityCodeTwo();
    }

    @Override
    public String getServerApiVersion() {
        return PlayerVideoLib.getServerApi();
    }

    @Override
    public String getCupID() {
        return PlayerVideoLib.getCupId();
    }

    @Override
    public String getAdPlayerId() {
        return PlayerVideoLib.getPLAYER_ID();
    }

    @Override
    public Boolean getIsPlayLand() {
        return PlayTools.isPlayLandscape(QyContext.sAppContext);
    }

    @Override
    public String getHarfScreenOutsiteUrl(Object actionContext) {
        // Returns the presenter's request URL only for a PlayerActionContext with a presenter;
        // every other case returns "".
        if (actionContext instanceof PlayerActionContext) {
            IPortraitContract.IActionPresenter actionPresenter = ((PlayerActionContext) actionContext).getPresenter();
            return actionPresenter == null ? "" : actionPresenter.getRequestUrl();
        }
        return "";
    }

    @Override
    public Object getInfoFromPlayer(Bundle bundle, Context context) {
        if (bundle == null) {
            return null;
        }
        // The cast throws ClassCastException if "method" holds a non-String value. A missing key
        // gives null, which matches no branch, so the method returns null.
        String method = (String) bundle.get("method");

        // These three checks compare the current kernel type string with "1", "5" and "4". Each
        // answers true only on an exact match.
        if ("checkIsPridaVia".equals(method)) {
            return ("1".equals(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType));
        } else if ("checkIsSimplifiedPridaVia".equals(method)) {
            return ("5".equals(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType));
        } else if ("checkIsSystemCore".equals(method)) {
            return ("4".equals(DLController.getInstance().getPlayCoreStatus().mCurrentKernelType));
        } else if ("getCodecType".equals(method)) {
            return (DLController.getInstance().getPlayCoreStatus().getCodecType());
        } else if ("getAdVersion".equals(method)) {
            return (DLController.getInstance().getPlayCoreStatus().getAdVersion());
        } else if ("hasShowMobileTrafficTip".equals(method)) {
            return QYAPPStatus.getInstance().hasShowMobileTrafficTip();
        }
        return null;
    }

    @Override
    public void sendCommandToPlayer(Bundle bundle, Context context) {
        if (bundle == null) {
            return;
        }
        //设置是否显示过了移动网络提示对话框
        String method = (String) bundle.get("method");
        // Only "setShowMobileTrafficTip" is handled. A missing "trafficTipHasShow" key stores
        // false, and any other method is ignored.
        if ("setShowMobileTrafficTip".equals(method)) {
            boolean trafficTipHasShow = bundle.getBoolean("trafficTipHasShow", false);
            QYAPPStatus.getInstance().setShowMobileTrafficTip(trafficTipHasShow);
        }
    }

    @Override
    public Boolean ifMiniPlayerShowing() {
        return false;
    }

    @Override
    public Boolean getCurrentVideoIsLive() {
        return false;
    }

    @Override
    public void hotplayPreload(Bundle bundle) {
        // The bundle must be non-null. Missing keys pass null feedId or tvId into the type 1
        // preload request.
        String feedId = bundle.getString("feedId");
        String tvId = bundle.getString("tvId");

        PreloadParams params = new PreloadParams.Builder()
                .type(1)
                .feedId(feedId)
                .tvid(tvId)
                .build();

        BelreNoManager.getInstance().preload(params);
    }

    @Override
    public Boolean isSupportHardwareDecode() {
        return null;
    }

    @Override
    public Boolean isPridaviaDownloadSuccess() {
        return null;
    }

    @Override
    public String getCodecInfoFromSP() {
        return null;
    }

    @Override
    public Pair<Integer, Integer> getStatusWH() {
        return null;
    }

    @Override
    public void updateVideoAndAlbumInfo(int hashCode) {

    }

    @Override
    public void deliverUserActionTrafficStatistics(String action) {

    }

    @Override
    public void doNewSearchData(String s, String s1, String s2, String s3) {

    }

    @Override
    public String getMctoPlayerLog() {
        return null;
    }

    @Override
    public String getPlayerCoreInfo() {
        return null;
    }

    @Override
    public Boolean isPlayLandscape() {
        // Reads orientation through mContext from the base class; when that field is null, the
        // result is false.
        if (mContext != null) {
            return PlayTools.isPlayLandscape(mContext);
        }
        return false;
    }

    @Override
    public void startViewTimeCounting(Context context) {

    }

    @Override
    public void stopViewTimeCounting() {

    }

    @Override
    public void downloadPridaViaIfNeed(Context context) {
        // Requests a core update only when the simplified core is active and a context is given.
        // The Wi-Fi-only setting is passed through.
        if (DLController.getInstance().checkIsSimplifiedPridaVia()) {
            if (null != context) {
                DLController.getInstance().tryToDownloadDLUpdate(PlayerTools.isOnlyWifiAllow(context));
            }
        }
    }

    @Override
    public void downloadPridaViaLib(Boolean isFromPlugin, Context context) {
        // isFromPlugin is auto-unboxed, so a null value throws NullPointerException. context is
        // not null-checked here, unlike downloadPridaViaIfNeed.
        if (isFromPlugin) {
            DLController.getInstance().tryToDownloadDLUpdate(PlayerTools.isOnlyWifiAllow(context));
        }
    }

    @Override
    public Integer getViedoSoruce(int hashCode) {
        return null;
    }

    /**
     * The bundle must be non-null. A missing "url" counts as pointing to neither host.
     */
    @Override
    public void openWebview(Bundle bundle, Context context) {
        BackPopupInfo backPopupInfo = TaldeNexLayerManager.getInstance().getBackPopupInfo();
        String url = bundle.getString("url");
        String title = bundle.getString("title");
        String app_name = bundle.getString("app_name");
        boolean show_share = bundle.getBoolean("show_share");
        String play_source = bundle.getString("play_source");
        String ad_tunnel = bundle.getString("ad_tunnel");
        String apkDownloadUrl = bundle.getString("apk_download_url");
        String appIconForAd = bundle.getString("app_icon_url");
        // The is_ad flag is kept both as 0/1 for setIsCommercial and as a boolean for
        // setOrientation. A missing key counts as false.
        int isAd = (bundle.getBoolean("is_ad")) ? 1 : 0;
        String forbidScheme = bundle.getString("forbidScheme");

        boolean isAd_ = (isAd == 1);

        boolean isShowShare = show_share;
        // Because && binds tighter than ||, this reads as (url is null, or url contains neither
        // host) and (no back popup is set, or it should not show). For example, an external URL
        // with a null backPopupInfo gives true. The value is only logged.
        boolean isStartIndependentActivity = (url == null || !url.contains("iqiyi.com") && !url.contains("pps.tv")) && (backPopupInfo == null || !backPopupInfo.shouldShow());
        int cupidOrderItemType = bundle.getInt("order_item_type", 0);
        DebugLog.i(TAG, "openWebview: [url]:", url, ", [appName]: ", app_name,
                " , [apkDownloadUrl]: ", apkDownloadUrl,
                " , [isAd]: ", isAd,
                " , [appIconUrl]: ", appIconForAd,
                " , [isShowShare]: ", isShowShare,
                " , [isStartIndependentActivity]: ", isStartIndependentActivity,
                ", [title]: ", title,
                " , [cupidOrderItemType]: ", cupidOrderItemType
        );


        // Null or empty title and ad_tunnel become "", so the builder never receives null for
        // these two.
        if (StringUtils.isEmpty(title)) {
            title = "";
        }
        if (StringUtils.isEmpty(ad_tunnel)) {
            ad_tunnel = "";
        }
        // forbidScheme becomes 1 only for the exact string "1". A null or any other value gives 0.
        WebViewConfiguration configuration = new WebViewConfiguration.Builder()
                .setTitle(title)
                .setTitleBarVisibility(View.VISIBLE)
                .setHaveMoreOperationView(isShowShare)
                .setDisableAutoAddParams(true)
                .setADAppName(app_name)
                .setADAppIconUrl(appIconForAd)
                .setLoadUrl(url)
                .setPlaySource(play_source)
                .setADMonitorExtra(ad_tunnel)
                .setServerId("webivew")
                .setIsCatchJSError(false)
                .setDownloadUrl(apkDownloadUrl)
                .setIsCommercial(isAd)
                .setOrientation(isAd_)
                .setForbidScheme(TextUtils.equals("1", forbidScheme) ? 1 : 0)
                .build();

        new QYIntent("iqiyi://router/qy_independent_web_container").withParams("CONFIGURATION", configuration);
        AdController.showWebView(context);
    }

    @Override
    public void resumePlayer() {

    }

    @Override
    public void requestAudioFocus() {

    }

    @Override
    public void abandonAudioFocus(Bundle bundle) {

    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public Integer getAdPlayStatus(int hashCode) {
        return null;
    }

    @Override
    public Float getCurrentBatteryPercent(int hashCode) {
        return null;
    }

    @Override
    public Boolean getHardwareDecodeSwitch() {
        return null;
    }

    @Override
    public void setHardwareDecodeSwitch(String dec) {

    }

    @Override
    public Integer getUserChosenRate(Bundle bundle) {
        int instanceCode = bundle.getInt(PLAYER_TYPE);
        return QYPlayerRateUtils.getSavedCodeRate(QyContext.sAppContext, instanceCode);
    }

    @Override
    public void setUserChosenRate(String rate, Bundle bundle) {
        int command = 0;
        try {
            command = Integer.parseInt(rate);
            int instanceCode = bundle.getInt(PLAYER_TYPE);
            QYPlayerRateUtils.saveCurrentRateType(QyContext.sAppContext, instanceCode, new PlayerRate(command));
        } catch (NumberFormatException e) {
            DebugLog.i("setInvalidRate");
        }
    }

    @Override
    public Boolean callSeekWindow(Bundle bundle, Context context) {
        return null;
    }

    @Override
    public void jumpToAdActivity(Bundle bundle, Context context) {

    }

    @Override
    public void setQimoNull(int hashCode) {
    }

    @Override
    public void registerBlock() {
        // Registers the player card blocks under the name "playsdk".
        BlockManager.getInstance().registerBlock("playsdk", PlayerBlockManager.get());
    }

    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        // PlayerExBean messages take the V1 path; other bean types go to the base class.
        if (moduleBean instanceof PlayerExBean) {
            sendDataToModuleV1((PlayerExBean) moduleBean, callback);
        } else {
            super.sendDataToModule(moduleBean, callback);
        }
    }

    /**
     * The action check runs first, so a bean is never handled both as an action and as an event.
     * The bean is released in finally whatever branch runs, including when neither branch matches.
     */
    public <V> void sendDataToModuleV1(PlayerExBean recvBean, Callback<V> callback) {
        try {
            if (checkActionModule(recvBean)) {
                doAction(recvBean, callback);
            } else if (checkEvent(recvBean)) {
                onEvent(recvBean);
            }
        } finally {
            PlayerExBean.release(recvBean);
        }
    }

    /**
     * True only for a non-null bean whose module id equals the action module constant. A null bean
     * gives false, so no dereference happens.
     */
    private boolean checkActionModule(PlayerExBean recvBean) {
        return recvBean != null && recvBean.getModule() == 20971520;
    }

    /**
     * Same test as checkActionModule, but against the event module constant.
     */
    private boolean checkEvent(PlayerExBean recvBean) {
        return recvBean != null && recvBean.getModule() == 12582912;
    }
}
