/*
 * Acts as the player's single entry point on a module-communication bus. getDataFromModule and
 * sendDataToModule take any ModuleBean: they send PlayerExBean instances to getPlayerData or
 * dispatchPlayerBean, and pass every other bean up to PlayerCommunication. Those two methods check
 * the bean's module code, switch on its action number to a query or command method, and release
 * the bean in a finally block. Login changes arrive either as event beans or through the
 * PassportEvent subscriber, and end in MemberStatusUpdater. Many interface methods here have empty
 * bodies or fixed returns; the rest read codec and core state from PridaViaManager and
 * VCodecAbility, saved preferences, or the player activity on top of the stack.
 */
package player.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import adswitch.AdSwitchHelper;
import app.taldenex.TaldeNexLayerManager;
import app.player.bridge.PlayerPolicyBridge;
import app.player.bridge.PlayerTrafficHelper;
import app.player2.DlanPlayDataCenter;
import app.playerlog.PlayerLogger;
import app.lorlelio.LorleLio;
import codec.VCodecAbility;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import org.velreren.speaker.AdController;
import com.iqiyi.videoview.util.PlayerScreenLockHelper;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.player.mctoplayer.PumaPlayer;
import com.velreren.baselib.utils.StringUtils2;

import hessian.Qimo;
import network.NetworkUtils;
import panel.CommonPanel;
import pingback.BehaviorEvent;
import pingback.PlayBehaviorRecord;
import player.preload2.PlayerPreloadManager;
import upstairs.DsPlayerPageInfo;
import upstairs.UpStairsEntranceInfo;
import passport.VipStatus;

import java.util.HashMap;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.player.PlayerManager;
import org.teldetix.video.player.QYAPPStatus;
import org.teldetix.video.tools.PlayerDeviceUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.common.RateConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.ThirdPartnerConfig;
import org.velreren.android.corejar.utils.PlayerVideoLib;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.android.coreplayer.pridavia.update.PridaViaUpdater;
import org.velreren.annotation.module.SubscribeEvent;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.commonwebview.WebViewConfiguration;
import org.velreren.context.QyContext;
import org.velreren.context.back.BackPopupInfo;
import org.velreren.speaker.activity.BasePlayerActivity;
import org.velreren.speaker.activity.WebViewLauncher;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.event.passport.PassportEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.HalfPlayActionData;
import org.velreren.video.module.player.exbean.HalfPlayEventBean;
import org.velreren.video.module.player.exbean.HalfPlayTaodouBean;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.player.exbean.PlayerSkinBean;
import org.velreren.video.router.intent.QYIntent;

public class PlayerModule extends PlayerCommunication {
    /**
     * Created eagerly when the class loads, so the constructor's event registration runs once per
     * process, and getInstance never returns null.
     */
    private static final PlayerModule instance = new PlayerModule();

    private PlayerModule() {
        // Registers for event ids 1, 2 and 3 under "player" only when event-metro for business is
        // off. onPlayerEvent checks the same switch, so with it on, login changes reach onEvent
        // only through OnPassportEvent.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            registerEvent(1, "player", PlayerExBean.class);
            registerEvent(2, "player", PlayerExBean.class);
            registerEvent(3, "player", PlayerExBean.class);
        }
    }

    private boolean isPlayerModule(PlayerExBean bean) {
        // Beans with module code 20971520 carry commands or queries that doAction and
        // getActionData handle; a null bean gives false, so the dispatchers skip it and only
        // release it.
        return bean != null && (bean.getModule() == 20971520);
    }

    private boolean isPlayerEventModule(PlayerExBean bean) {
        // Beans with module code 12582912 carry events; their action number is read as an event id
        // by onPlayerEvent.
        return bean != null && (bean.getModule() == 12582912);
    }

    private <V> void doAction(PlayerExBean bean, Callback<V> callback) {
        // Action codes that match no case do nothing. The callback is used only by 816. Several
        // targets reached from here (resumePlayer, pausePlayer, playWithQimo, playNoPreload,
        // playUseActivity and others) have empty bodies in this class, so those actions currently
        // have no effect.
        int action = bean.getAction();
        DebugLog.i("PlayerModule", "doAction action = ", String.valueOf(action));
        switch (action) {
            case 606:
                // Action 606 starts a core download only when isFromPluginActivity is true. Action
                // 608 instead depends on the simplified core being active and on a non-null
                // context.
                downloadPridaViaLib(bean.isFromPluginActivity, bean.context);
                break;
            case 608:
                downloadPridaViaIfNeed(bean.context);
                break;
            case 212:
                resumePlayer();
                break;
            case 223:
                pausePlayer();
                break;
            case 217:
                rewardDialogDismissResumePlayer();
                break;
            case 816:
                saveCutVideo(callback, bean.context, bean.tvid);
                break;
            case 218:
                startViewTimeCounting(bean.context);
                break;
            case 219:
                stopViewTimeCounting();
                break;
            case 101: {
                playWithQimo(bean.q, bean.mStatisticsStr, bean.fc, bean.context, bean.bundle, bean._cid, bean.aid, bean.tvid);
                break;
            }
            //仅仅播放action
            case 107: {
                playNoPreload(bean);
                break;
            }
            case 214:
                sendFormPluginAcitity(bean.isFromPluginActivity);
                break;
            case 103: {
                playUseActivity(bean);
                break;
            }
            case 822: {
                updateAdSwitchState(bean.bundle);
                break;
            }
            case 221: {
                // The rate comes from mStatisticsStr as a decimal string; bean.bundle must hold
                // "playerType" and must be non-null, or setUserChosenRate throws outside its
                // catch.
                setUserChosenRate(bean.mStatisticsStr, bean.bundle);
                break;
            }
            case 823: {
                // openWebview reads bean.bundle without a null check, so this action needs a
                // bundle.
                openWebview(bean.bundle, bean.context);
            }
        }
    }

    /**
     * @return 获取数据
     */
    private <V> V getActionData(PlayerExBean bean) {
        int hash = bean.hashCode;
        int tag = bean.getAction();
        // Each case casts its result to V without a check, so the caller's declared type must
        // match what the case returns. For example, 211 yields a Boolean and 213 an Integer; a
        // wrong type fails with ClassCastException where the caller assigns it. Codes not listed
        // here go to PlayerExtraProcessor.getExtraData.
        switch (tag) {
            case 211:
                return (V) ifMiniPlayerShowing();
            case 213:
                return (V) getLastBitStream();
            case 215:
                return (V) getIsPlayLand();
            case 220:
                // Action 220 needs bean.bundle to be non-null, since getUserChosenRate calls
                // getInt on it directly.
                return (V) getUserChosenRate(bean.bundle);
            case 222:
                return (V) isUserSkipHeadAndTail();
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
            case 507:
                return (V) getCupID();
            case 508:
                return (V) getAdPlayerId();
            case 506:
                return (V) getServerApiVersion();
            default:
                return (V) PlayerExtraProcessor.getExtraData(bean);
        }
    }

    private String getDeviceCapability() {
        // Queries capability only when the full PridaVia core is active. Otherwise, or when
        // building the JSON command fails, or when the player returns null, the result is an empty
        // string.
        String result = "";
        if (PridaViaManager.getInstance().isPridaVia()) {
            try {
                JSONObject cmdObject = new JSONObject();
                cmdObject.put("cmd", "GET_DEVICE_CAPABILITY");
                String param = cmdObject.toString();
                // Sends the JSON text {"cmd":"GET_DEVICE_CAPABILITY"} to the native player and
                // returns its reply unchanged.
                result = QYVideoView.getMctoPlayerInfo(param);
            } catch (JSONException je) {
                ExceptionUtils.printStackTrace(je);
            }
        }
        return (result != null) ? result : "";
    }

    public static class MemberStatusUpdater {
        /**
         * Static, so login handling can push member status without touching the module instance.
         * It builds one CupidMemberParam from the VIP type, the uid, the auth cookie and a JSON
         * wrapper of the VIP types, then hands it to Cupid.setMemberStatus.
         */
        public static void updateMemberStatus() {
            short vipType = PlayerDeviceUtils.getVipType();
            String uid = null;
            String authCookie = null;
            // The uid is sent only with an auth cookie. A logged-out user sends both as null, and
            // a logged-in user whose cookie is null also has the uid cleared, so the pair is
            // always both set or both null.
            if (VipStatus.isLogin()) {
                uid = VipStatus.getUserId();
                authCookie = VipStatus.getAuthCookie();
            }
            if (authCookie == null) {
                uid = null;
            }

            String vipTypes = VipStatus.getVipTypes();
            JSONObject obj = new JSONObject();
            try {
                // With org.json, putting a null vipTypes removes the key, so the param then
                // carries "{}". Any JSONException is ignored, and the object is still serialized
                // in whatever state it has.
                obj.put("vipTypes", vipTypes);
            } catch (JSONException ignored) {
            }
            CupidMemberParam memberParams = new CupidMemberParam(vipType, uid, authCookie, obj.toString());
            Cupid.setMemberStatus(memberParams);
        }
    }

    public static PlayerModule getInstance() {
        return instance;
    }

    private void onEvent(int event) {
        // Login (1), logout (2) and user-info change (3) all lead to the same member-status
        // refresh; other ids are ignored. The ids arrive from an event bean's action number or
        // from PassportEvent.getEvent.
        switch (event) {
            case 1:
                DebugLog.i("PlayerModule", "onEvent event = EVENT_LOGIN");
                updateCupidMemberStatus();
                break;
            case 2:
                DebugLog.i("PlayerModule", "onEvent event = EVENT_LOGIN_OUT");
                updateCupidMemberStatus();
                break;
            case 3:
                DebugLog.i("PlayerModule", "onEvent event = EVENT_LOGIN_USERINFO_CHANGE");
                updateCupidMemberStatus();
            default:
        }
    }

    /**
     * 设备是否支持50帧
     */
    private boolean isSupport50Fps() {
        // Without the full PridaVia core, 50 fps is reported as unsupported and the native player
        // is never queried.
        if (!PridaViaManager.getInstance().isPridaVia()) {
            return false;
        }

        String lastPlayeInfo = "";
        int support50fps = 0;
        try {
            JSONObject object = new JSONObject();
            String cmd = "GET_BUSINESS_CAPABILITY"; //获取能力查询
            object.put("cmd", cmd);
            // The reply to GET_BUSINESS_CAPABILITY is parsed as JSON. Only "fr_50fps" equal to 1
            // gives true: a missing key reads as 0, and a reply that fails to parse lands in the
            // catch and returns false.
            lastPlayeInfo = PumaPlayer.GetMctoPlayerInfo(object.toString());
            JSONObject result = new JSONObject(lastPlayeInfo);
            support50fps = result.optInt("fr_50fps", 0);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return false;
        }
        return support50fps == 1;
    }

    /**
     * 设备是否支持1080高帧
     */
    private boolean isSupport1080pHighFrameRate() {
        // Used by getHighQualityCodecType to decide whether to add the "60f" token.
        return PlayerRateUtils.isSupport1080PHighFrameRate();
    }

    /**
     * 设备是否支持HiRes
     */
    private boolean isSupportHiRes() {
        // Reads the stored "support_hires_state" flag; it defaults to false when nothing has been
        // saved. getHighQualityCodecType adds "hrs" from it.
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "support_hires_state", false);
    }

    private void onPlayerEvent(PlayerExBean bean) {
        int action = bean.getAction();
        DebugLog.i("PlayerModule", "onEvent action = ", String.valueOf(action));
        // Skipped under event metro, matching the constructor, which then registers nothing. The
        // action number is passed on as the event id.
        if (!ModuleManager.getInstance().isUseEventMetroForBiz()) {
            onEvent(action);
        }
    }


    private void updateCupidMemberStatus() {
        MemberStatusUpdater.updateMemberStatus();
    }

    @SubscribeEvent
    public void OnPassportEvent(PassportEvent event) {
        // The annotated subscriber path runs whatever the event-metro switch says, so it is the
        // route login events take when bean registration is off.
        onEvent(event.getEvent());
    }

    @Override
    public void hotplayPreload(Bundle mapParam) {

    }

    @Override
    public void showOrHidePreHeatRightCountDown(int dlanMode, boolean isShow, long countDownTimeLong) {

    }

    @Override
    public void deletePreloadWithRegKeyList(List<String> regKeyList) {

    }

    @Override
    public int isSkipTail(String type) {
        return 0;
    }

    @Override
    public int isSkipTitle(String type) {
        return 0;
    }

    @Override
    public void loadHcdnLivenet(String liveUrl) {

    }

    @Override
    public boolean getSwipeSeekSwitchStatus() {
        return false;
    }

    @Override
    public Integer getPlayerDisplayHeight() {
        return null;
    }

    @Override
    public void initPlayerState(Bundle initStateParam, Context context) {
        // Only the context is used; initStateParam is ignored.
        QYVideoView.initPlayerState(context);
    }

    @Override
    public Pair<Integer, Integer> getStatusWH() {
        return null;
    }

    @Override
    public String getMctoLogFiles() {
        // Returns "" if the command JSON cannot be built; otherwise returns the native reply to
        // GET_LOG_FILES as is, after logging it.
        String logFiles = "";
        try {
            JSONObject object = new JSONObject();
            String cmd = "GET_LOG_FILES";  //获取日志文件
            object.put("cmd", cmd);
            logFiles = PumaPlayer.GetMctoPlayerInfo(object.toString());
            PlayerLogger.debugArgs("PlayerModule", " getMctoLogFiles result = ", logFiles);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logFiles;
    }

    /**
     * 抓取视频截图
     *
     * @param callback 回调
     * @param context  上下文context
     * @param video_id 视频id
     */
    @Override
    public void saveCutVideo(Callback callback, Context context, String video_id) {

    }

    @Override
    public String getDeviceCpuPlatform() {
        return null;
    }

    @Override
    public String getMyMainPlayerSettingInfo() {
        return "";
    }

    @Override
    public void initQimo() {

    }

    @Override
    public void initQimoWithParam(String param) {

    }

    @Override
    public void initQiso(String param) {

    }

    @Override
    public void initPlayerModule() {

    }

    @Override
    public void updateDoubleFingerEnterFullSwitch(boolean isOpen) {

    }

    @Override
    public boolean getDoubleFingerEnterFullSwitchStatus() {
        return false;
    }

    @Override
    public void jumpToAdActivity(Bundle bundle, Context context) {

    }

    @Override
    public String getPlayerSdkLoadlibLog() {
        return PlayerLogger.getLiteLog();
    }

    @Override
    public String getPlayerSdkLog() {
        return PlayerLogger.getMainLog();
    }

    @Override
    public String getPlayerAdLog() {
        return PlayerLogger.emptyTag();
    }

    @Override
    public String getPlayerCoreInfo() {
        return null;
    }

    @Override
    public void changeScreenOrientation(boolean isVerticalFullScreen) {

    }

    @Override
    public void setStatus(String videoId, String state) {

    }

    @Override
    public void setQimoNull(int status) {

    }

    @Override
    public void playWithQimo(Qimo qimo, String usym, String fc, Context context, Bundle bundle, int cid, String aid, String tvid) {

    }

    @Override
    public void sendFormPluginAcitity(Boolean isFromPluginActivity) {

    }

    @Override
    public void playUseActivity(PlayerExBean bean) {

    }

    @Override
    public int isOpenWifiFusionMobileNetAndAllowApply() {
        return 0;
    }

    @Override
    public void pause(int playerType, String reason) {

    }

    @Override
    public void start(int playerType, String reason) {

    }

    @Override
    public void cancelUpStairsEntranceRequest() {

    }

    @Override
    public View generateBottomCommentBtnView(Context context, ViewGroup rootView, int hashCode, int screenMode){
        return null;
    }

    @Override
    public View fetchUgcFeedBtnView(Context context, Bundle data) {
        return null;
    }

    @Override
    public void notifyProgressChanged(MotionEvent event) {

    }

    @Override
    public boolean needForceCloseSettingMobilePlaySwitch() {
        return false;
    }

    @Override
    public void registerBlock() {

    }

    @Override
    public void onUserClickSettingMobilePlaySwitch(boolean withTimer) {

    }

    @Override
    public void setAllowChangeOrient(Bundle bundle, int allow) {

    }

    @Override
    public void setupWifiFusionMobileNet(boolean allow) {

    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        // Only PlayerExBean is handled here; any other ModuleBean subtype keeps the superclass
        // behaviour.
        if (bean instanceof PlayerExBean) {
            return getPlayerData((PlayerExBean) bean);
        }
        return super.getDataFromModule(bean);
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback) {
        // The return keeps a PlayerExBean from also reaching super.sendDataToModule, so each bean
        // is handled and released once.
        if (bean instanceof PlayerExBean) {
            dispatchPlayerBean((PlayerExBean) bean, callback);
            return;
        }
        super.sendDataToModule(bean, callback);
    }

    /**
     * 按 action 获取数据，结束后释放 bean
     *
     * @param bean 数据
     * @return 数据 V
     */
    public <V> V getPlayerData(PlayerExBean bean) {
        try {
            // Returns null for any bean that is not a player-module bean, including null. The
            // finally block hands the bean to PlayerExBean.release after the result is computed,
            // even on an exception, so callers should treat the bean as released once this
            // returns.
            if (isPlayerModule(bean)) {
                return getActionData(bean);
            }
            return null;
        } finally {
            PlayerExBean.release(bean);
        }
    }

    /**
     * 按 action 执行操作或处理事件，结束后释放 bean
     *
     * @param bean 数据
     */
    public <V> void dispatchPlayerBean(PlayerExBean bean, Callback<V> callback) {
        try {
            // Command beans go to doAction and event beans to onPlayerEvent; beans with any other
            // module code are released without effect. The finally block runs on both early
            // returns, so release happens exactly once per call.
            if (isPlayerModule(bean)) {
                doAction(bean, callback);
                return;
            }
            if (isPlayerEventModule(bean)) {
                onPlayerEvent(bean);
                return;
            }
        } finally {
            PlayerExBean.release(bean);
        }
    }

    @Override
    public int[] getSupportH265RateLists() {
        return new int[0];
    }

    /**
     * 获取对应签名的so的真实路径
     */
    @Override
    public HashMap getEffectiveLibPath(List<String> signs) {
        // A null or empty list returns null rather than an empty map; callers must check for null.
        if (signs != null && !signs.isEmpty()) {
            return PridaViaManager.getInstance().getEffectiveLibPath(signs);
        }
        return null;
    }

    @Override
    public boolean canShowApkInstallPage() {
        return false;
    }

    /**
     * 更新广告开关状态
     */
    public void updateAdSwitchState(Bundle bundle) {
        // A null bundle is ignored. A bundle without "ad_switch_state" still calls
        // updateSwitchState, with a null value.
        if (bundle != null) {
            AdSwitchHelper.updateSwitchState(
                    bundle.getString("ad_switch_state")
            );
        }
    }

    /**
     * 保存用户选择的码率
     */
    @Override
    public void setUserChosenRate(String rate, Bundle bundle) {
        try {
            // A non-numeric or null rate throws NumberFormatException, which is logged, and
            // nothing is saved. For example, rate "8" with playerType 1 saves PlayerRate(8) for
            // player type 1. A null bundle is not caught.
            int intRate = Integer.parseInt(rate);
            int playerType = bundle.getInt("playerType");
            QYPlayerRateUtils.saveCurrentRateType(QyContext.getAppContext(), playerType, new PlayerRate(intRate));
        } catch (NumberFormatException e) {
            DebugLog.i("setInvalidRate");
        }
    }

    @Override
    public void openWebview(Bundle bundle, Context context) {
        final TaldeNexLayerManager manager = TaldeNexLayerManager.getInstance();
        // The back-popup state is read first because it feeds the isStartIndependentActivity flag
        // below, which only appears in the log.
        final BackPopupInfo backPopupInfo = manager.getPopupInfo();

        String url = bundle.getString("url");
        String title = bundle.getString("title");
        String appName = bundle.getString("app_name");
        boolean showShare = bundle.getBoolean("show_share");
        String playSource = bundle.getString("play_source");
        String adTunnel = bundle.getString("ad_tunnel");
        String apkDownloadUrl = bundle.getString("apk_download_url");
        String appIconUrl = bundle.getString("app_icon_url");
        // A missing "is_ad" reads as false, giving 0. The int form feeds setAdFlag and the boolean
        // form feeds setIsCommercial.
        int isAd = bundle.getBoolean("is_ad") ? 1 : 0;
        String forbidScheme = bundle.getString("forbidScheme");
        boolean isAdFlag = (isAd == 1);
        // True when the url is null, or contains neither of the two listed hosts, and no back
        // popup can be shown. For example, a null url with no popup gives true.
        boolean isStartIndependentActivity = (url == null || !url.contains("videosite.example") && !url.contains("videoshare.example")) && !(backPopupInfo != null && backPopupInfo.canShow());
        int cupidOrderItemType = bundle.getInt("order_item_type", 0);
        DebugLog.i("PlayerModule", "openWebview: [url]:", url,
                ", [appName]: ", appName,
                " , [apkDownloadUrl]: ", apkDownloadUrl,
                " , [isAd]: ", isAd,
                " , [appIconUrl]: ", appIconUrl,
                " , [isShowShare]: ", showShare,
                " , [isStartIndependentActivity]: ", isStartIndependentActivity,
                ", [title]: ", title,
                " , [cupidOrderItemType]: ", cupidOrderItemType);
        QYIntent qyIntent = null;

        // A null or empty title becomes "", so the configuration never carries a null title.
        String pageTitle = StringUtils2.isEmpty(title) ? "" : title;

        WebViewConfiguration webViewConfiguration = new WebViewConfiguration
                .Builder()
                .setTitle(pageTitle)
                .setTitleBarStyle(0)
                .setShowShare(showShare)
                .setAllowExternal(true)
                .setADAppName(appName)
                .setADAppIconUrl(appIconUrl)
                .setLoadUrl(url)
                .setPlaySource(playSource)
                .setAdTunnel(StringUtils2.isEmpty(adTunnel) ? "" : adTunnel)
                .setFrom("webivew")
                .setFullScreen(false)
                .setDownloadUrl(apkDownloadUrl)
                .setAdFlag(isAd)
                .setIsCommercial(isAdFlag)
                .setForbidScheme(TextUtils.equals("1", forbidScheme) ? 1 : 0)
                .build();

        qyIntent = new QYIntent("iqiyi://router/qy_independent_web_container");

        qyIntent.withParams("CONFIGURATION", webViewConfiguration);

        // For ads with an empty url, the page opened is AdController.h5Url with no title. In every
        // other case the given url and title are opened, so an ad with a url and a plain link take
        // the same path.
        if (isAd == 1) {
            if (StringUtils2.isEmpty(url)) {    //当url为空的时候用可点击url
                WebViewLauncher.openSpeakerWebView(context, AdController.h5Url, null);
            } else {
                WebViewLauncher.openSpeakerWebView(context, url, title);
            }
        } else {
            WebViewLauncher.openSpeakerWebView(context, url, title);
        }
    }

    @Override
    public void abandonAudioFocus(Bundle bundle) {

    }

    @Override
    public void batchPreload(JSONArray preloadArray) {

    }

    @Override
    public void captureLocalVideoLastFrame(String videoPath, String savePath, int width, int height, Callback<String> callback) {

    }

    @Override
    public void changeHalfPlayAccessibility(View view, boolean enable) {

    }

    @Override
    public void changeSelectedTab(String tab) {

    }

    @Override
    public boolean checkIsFullFfmpegExist() {
        return PridaViaManager.getInstance().isFullFfmpegExist();
    }

    @Override
    public boolean checkVCodecAbility(String ability) {
        // A null ability gives false. Otherwise the name is lower-cased, so "HDR" and "hdr" match
        // the same branch. An empty name also gives false. Names with no branch fall through to
        // false.
        if (ability != null) {
            String type = ability.toLowerCase();
            if (TextUtils.isEmpty(type)) {
                return false;
            }
            // Refreshes codec state on every call, so each check reads current values;
            // getHighQualityCodecType calls this twice and so refreshes twice.
            VCodecAbility.refresh();
            if ("hdr".equals(type)) {
                // HDR counts as supported when either HDR10 or CUVA HDR ability is positive.
                return VCodecAbility.getHdr10Ability() > 0 || VCodecAbility.getCuvaHdrAbility() > 0;
            }
            if ("dolby_vision".equals(type)) {
                return VCodecAbility.getDolbyVisionAbility() > 0;
            }
            if ("dolby".equals(type)) {
                // Both "dolby" and "live_dolby" need the Dolby ability to equal exactly 1, not
                // just be positive as the other checks require.
                return VCodecAbility.getDolbyAbility() == 1;
            }
            if ("live_dolby".equals(type)) {
                return VCodecAbility.getDolbyAbility() == 1;
            }
            if (type.startsWith("rate_")) {
                // "rate_2048" is accepted at once when the decode level is at least 800. Otherwise
                // the suffix is parsed: "rate_2048" becomes 2048, and a non-numeric suffix becomes
                // 0. The result is true only if some supported PlayerRate has that rt value. A
                // null supportRates list gives false.
                if (type.equals("rate_2048") && VCodecAbility.getDecodeLevel() >= 800) {
                    return true;
                }
                if (PridaViaManager.getInstance().getCodecInfo().supportRates != null) {
                    int rateType = StringUtils2.toInt(type.replace("rate_", ""), 0);
                    for (PlayerRate rate : PridaViaManager.getInstance().getCodecInfo().supportRates) {
                        if (rate.rt == rateType) {
                            return true;
                        }
                    }
                }
                return false;
            }
            if ("spatial_audio".equals(type)) {
                // Spatial audio needs both stored flags to equal 1; either one missing (default 0)
                // gives false.
                boolean supportSpatialAudio = SharedPreferencesFactory.get(context, "support_spatial_audio", 0) == 1;
                boolean supportYueyin = SharedPreferencesFactory.get(context, "set_support_yueyin_5_1", 0) == 1;
                return supportSpatialAudio && supportYueyin;
            }
            if ("cuva_hdr".equals(type)) {
                return VCodecAbility.getCuvaHdrAbility() > 0;
            }
            if ("prefer_high_fps".equals(type)) {
                // "prefer_high_fps" and "support_50_fps" use different sources: the policy bridge
                // and a native business-capability query.
                return PlayerPolicyBridge.isSupportHighFpsPlay();
            }
            if ("support_50_fps".equals(type)) {
                return isSupport50Fps();
            }
        }
        return false;
    }

    @Override
    public void clearCacheData(Context context) {

    }

    @Override
    public void clearWaitingPreloadData() {
        // Clears waiting preloads only when the switch value is exactly "1"; a missing or other
        // value leaves them alone.
        if (TextUtils.equals("1", LorleLio.getSwitchReader().getValue("player_clear_waiting_preload_data"))) {
            PlayerPreloadManager.getInstance().clearWaitingPreloadData();
        }
    }

    @Override
    public void closeLastPipPlayerActivity() {

    }

    @Override
    public Qimo constructQimoData(int hashCode) {
        // hashCode is ignored; the result always comes from DlanPlayDataCenter.copyQimo.
        return DlanPlayDataCenter.getInstance().copyQimo();
    }

    @Override
    public Fragment createVerticalFragment(Activity activity, Bundle bundle) {
        return null;
    }

    @Override
    public Fragment createVerticalFragmentWithPlayBack(PlayerExBean bean, Activity activity) {
        return null;
    }

    @Override
    public void deliverUserActionTrafficStatistics(String statistics) {
        PlayerExtraProcessor.deliverTrafficStats(statistics);
    }

    @Override
    public boolean deviceSupportAudioVivid() {
        return false;
    }

    @Override
    public void doHalfPlayAction(HalfPlayActionData data) {

    }

    @Override
    public void doNewSearchData(String keyword, String source, String tvid, String aid) {

    }

    @Override
    public void doVideoModuleAction(int action, int hashCode, int type, String tvid, String aid, boolean enable, boolean isLand, Object data) {

    }

    @Override
    public void downloadPridaViaIfNeed(Context context) {
        // Starts a download only when the simplified core is active and a context is given;
        // otherwise it does nothing.
        if (PridaViaManager.getInstance().isSimplifiedPridaVia() && context != null) {
            PridaViaManager.getInstance().startDownload(PridaViaUpdater.createDownloadParam(context));
        }
    }

    @Override
    public void downloadPridaViaLib(Boolean isFromPluginActivity, Context context) {
        // isFromPluginActivity is unboxed, so passing null throws NullPointerException; false
        // skips the download.
        if (isFromPluginActivity) {
            PridaViaManager.getInstance().startDownload(PridaViaUpdater.createDownloadParam(context));
        }
    }

    @Override
    public PlayerSkinBean fetchPlayerSkinBean() {
        return null;
    }

    @Override
    public Integer getAdPlayStatus(int hashCode) {
        return null;
    }

    @Override
    public String getAdPlayerId() {
        // Served to action 508 through getActionData.
        return "YOUR_AD_PLAYER_ID";
    }

    @Override
    public String getAgoraLibPath() {
        return "";
    }

    @Override
    public List<PlayBehaviorRecord> getBehaviorRecord(BehaviorEvent event) {
        return null;
    }

    @Override
    public float getPridaViaDownloadProgress() {
        return PridaViaManager.getInstance().getDownloadProgress();
    }

    @Override
    public long getCacheDataSize(Context context) {
        return 0L;
    }

    @Override
    public String getCodecInfoFromSP() {
        return null;
    }

    @Override
    public String getCupID() {
        return PlayerVideoLib.getCupId();
    }

    @Override
    public String getCupidVersion() {
        // Served to action 202; the field comes from PridaViaManager's current core info.
        return PridaViaManager.getInstance().getCoreInfo().cupidVersion;
    }

    @Override
    public Float getCurrentBatteryPercent(int hashCode) {
        return null;
    }

    @Override
    public String getCurrentCore() {
        // getInfoFromPlayer compares this value with "1", "5" and "4" to answer its core-type
        // questions.
        return PridaViaManager.getInstance().getCoreInfo().currentCore;
    }

    @Override
    public Integer getCurrentPlayPosition(int hashCode) {
        return null;
    }

    @Override
    public Bundle getCurrentPlayVideoInfo() {
        Bundle bundle = new Bundle();
        // If the top activity is not a BasePlayerActivity, an empty Bundle is returned, not null.
        // Otherwise album id, tv id and position come from the PlayerInfoCenter for that
        // activity's video hash code.
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BasePlayerActivity) {
            BasePlayerActivity playerActivity = (BasePlayerActivity) activity;
            String albumId = PlayerInfoCenter.getInstance(playerActivity.getVideoHashCode()).getAlbumId();
            String tvId = PlayerInfoCenter.getInstance(playerActivity.getVideoHashCode()).getTvId();
            long position = PlayerInfoCenter.getInstance(playerActivity.getVideoHashCode()).getCurrentPosition();
            bundle.putString("aId", albumId);
            bundle.putString("tvId", tvId);
            bundle.putLong("position", position);
        }
        return bundle;
    }

    @Override
    public String getCurrentVideoId() {
        Activity activity = ActivityUtils.getTopActivity();
        // Uses the same top-activity lookup as getCurrentPlayVideoInfo, returning "" when no
        // player activity is on top.
        if (activity instanceof BasePlayerActivity) {
            return PlayerInfoCenter.getInstance(((BasePlayerActivity) activity).getVideoHashCode()).getTvId();
        }
        return "";
    }

    @Override
    public Boolean getCurrentVideoIsLive() {
        return Boolean.FALSE;
    }

    @Override
    public String getCutPicRootDir() {
        return "";
    }

    @Override
    public Fragment getDsPlayerPage(DsPlayerPageInfo pageInfo) {
        return null;
    }

    @Override
    public Object getHalfPlayAction(HalfPlayActionData data) {
        return null;
    }

    @Override
    public String getFenbeNoPingbackRpage() {
        return "";
    }

    @Override
    public Boolean getHardwareDecodeSwitch() {
        return PlayerExtraProcessor.getHardwareDecodeSwitch();
    }

    @Override
    public String getHarfScreenOutsiteUrl(Object data) {
        return "";
    }

    @Override
    public String getHarfScreenTabLocation() {
        return null;
    }

    @Override
    public String getHighQualityCodecType() {
        // Builds a comma-separated list of quality tokens in a fixed order: hrs, imax, dolby, dv,
        // 60f, 4k, hdr. For example, with only HiRes and Dolby supported it gives "hrs,dolby".
        StringBuilder builder = new StringBuilder();
        if (isSupportHiRes()) {
            builder.append("hrs");
            builder.append(",");
        }
        if (isSupportImaxDts()) {
            builder.append("imax");
            builder.append(",");
        }
        if (PridaViaManager.getInstance().getCodecInfo().dolbySupport != 0) {
            builder.append("dolby");
            builder.append(",");
        }
        if (PridaViaManager.getInstance().getCodecInfo().dolbyVisionSupport != 0) {
            builder.append("dv");
            builder.append(",");
        }
        if (isSupport1080pHighFrameRate()) {
            builder.append("60f");
            builder.append(",");
        }
        if (checkVCodecAbility("rate_2048")) {
            builder.append("4k");
            builder.append(",");
        }
        if (checkVCodecAbility("hdr")) {
            builder.append("hdr");
            builder.append(",");
        }
        // Each token adds a trailing comma, so the last one is removed here. With no support the
        // builder stays empty and "" is returned.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    @Override
    public Boolean getIfSupportHwdecode() {
        return PridaViaManager.getInstance().getCoreInfo().supportHwDecode;
    }

    @Override
    public Object getInfoFromPlayer(Bundle bundle, Context context) {
        // The "method" value picks the query; a null bundle or an unknown method returns null. The
        // three check methods compare the current core with "1", "5" and "4", and return a
        // Boolean. The other methods return the getter's own type.
        if (bundle == null) {
            return null;
        }
        String method = (String) bundle.get("method");
        if ("checkIsPridaVia".equals(method)) {
            return "1".equals(PridaViaManager.getInstance().getCoreInfo().currentCore);
        }
        if ("checkIsSimplifiedPridaVia".equals(method)) {
            return "5".equals(PridaViaManager.getInstance().getCoreInfo().currentCore);
        }
        if ("checkIsSystemCore".equals(method)) {
            return "4".equals(PridaViaManager.getInstance().getCoreInfo().currentCore);
        }
        if ("getCodecType".equals(method)) {
            return PridaViaManager.getInstance().getCoreInfo().getCodecType();
        }
        if ("getAdVersion".equals(method)) {
            return PridaViaManager.getInstance().getCoreInfo().getAdVersion();
        }
        if ("hasShowMobileTrafficTip".equals(method)) {
            return QYAPPStatus.getInstance().hasShowMobileTrafficTip();
        }
        return null;
    }

    @Override
    public boolean getIsHasEpisodeData(int hashCode) {
        return false;
    }

    @Override
    public Boolean getIsPlayLand() {
        return Boolean.TRUE;
    }

    @Override
    public Integer getLastBitStream() {
        boolean freeTraffic = PlayerTrafficHelper.isMobileFlowAvailable();
        // On a mobile network without free traffic, the saved mobile rate key is read; on Wi-Fi,
        // or with free mobile traffic, the Wi-Fi key is read. Either key defaults to 4 when unset.
        int rateType = SharedPrefUtil.getIntFromSp(QyContext.getAppContext(),
                NetworkUtils.isMobileNetwork(NetworkUtils.getNetworkStatus(QyContext.getAppContext())) && !freeTraffic ? "USER_CURRENT_RATE_TYPE"
                : "USER_WIFI_CURRENT_RATE_TYPE", 4, "default_sharePreference");
        // The stored rate is translated through CONSTRUCTIONCORE_TO_PRIDAVIA, and the result is
        // whatever that table maps the value to.
        return RateConstants.CONSTRUCTIONCORE_TO_PRIDAVIA.get(rateType);
    }

    @Override
    public String getMctoPlayerLog() {
        return null;
    }

    @Override
    public String getModuleName() {
        return "player";
    }

    @Override
    public String getNetworkCommonParams() {
        // Checked in order, so the full core wins over the simplified core and the system core.
        // The codes match the ones getInfoFromPlayer compares against. No active core gives "".
        if (PridaViaManager.getInstance().isPridaVia()) {
            return "1";
        }
        if (PridaViaManager.getInstance().isSimplifiedPridaVia()) {
            return "5";
        }
        if (PridaViaManager.getInstance().isSystemCore()) {
            return "4";
        }
        return "";
    }

    @Override
    public String getOrSetEpisodeAlbumGroupIndex(String index) {
        return "";
    }

    @Override
    public Integer getPanelDisplayTopMargin() {
        return 0;
    }

    @Override
    public boolean getPlayingStatus(int hashCode) {
        // Asks the PlayerManager bound to the given hash code, so the answer is for that player
        // instance.
        return PlayerManager.getInstance(hashCode).isPlaying();
    }

    @Override
    public String getServerApiVersion() {
        return PlayerVideoLib.getServerApi();
    }

    @Override
    public HalfPlayTaodouBean getTaodouParams() {
        return null;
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
    public String getThirdPartnerVersion() {
        return ThirdPartnerConfig.thirdPartnerVersion;
    }

    @Override
    public String getThirdPartner_platform() {
        return ThirdPartnerConfig.getThirdPartnerPlatform();
    }

    @Override
    public Fragment getUpStairsFragmentWithPlayBack(Activity activity, Bundle bundle) {
        return null;
    }

    @Override
    public Bundle getUpStairsPreloadData() {
        return new Bundle();
    }

    @Override
    public Integer getUserChosenRate(Bundle bundle) {
        // bundle must be non-null and should hold "playerType"; the saved rate for that player
        // type is returned.
        return QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), bundle.getInt("playerType"));
    }

    @Override
    public String getVCodecAbility(String ability) {
        // Refreshes codec state first, so every branch reads current values. Unknown ability names
        // return "".
        VCodecAbility.refresh();
        if ("k_ft8".equals(ability)) {
            return VCodecAbility.getKft8();
        }
        if ("video_extension".equals(ability)) {
            // The VCodecAbility extension list takes priority. The codec info's videoExtension is
            // used only when the list is null, and "" is returned when both are null.
            JSONArray extensions = VCodecAbility.getVideoExtension();
            if (extensions != null) {
                return extensions.toString();
            }
            if (PridaViaManager.getInstance().getCodecInfo().videoExtension != null) {
                return PridaViaManager.getInstance().getCodecInfo().videoExtension.toString();
            }
            return "";
        }
        if ("supt_multi_bitrate".equals(ability)) {
            // Concatenating with "" turns the numeric or object value into its string form, e.g. 2
            // becomes "2".
            return "" + PlayerPolicyBridge.getSupportMultiRateValue();
        }
        if ("chinadrm_hdr10".equals(ability)) {
            return "" + PridaViaManager.getInstance().getCodecInfo().chinaDrmHdr10;
        }
        if ("chinadrm_dolby_vision".equals(ability)) {
            return "" + PridaViaManager.getInstance().getCodecInfo().chinaDrmDolbyVision;
        }
        if ("device_capability".equals(ability)) {
            return getDeviceCapability();
        }
        if ("vrs_np".equals(ability)) {
            return "" + PlayerPolicyBridge.getVrsNpParams();
        }
        return "";
    }

    @Override
    public long getVideoDuration() {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity instanceof BasePlayerActivity) {
            return PlayerInfoCenter.getInstance(((BasePlayerActivity) activity).getVideoHashCode()).getDuration();
        }
        return 0L;
    }

    @Override
    public String getVideoExtension() {
        return null;
    }

    @Override
    public Integer getViedoSoruce(int hashCode) {
        return null;
    }

    @Override
    public boolean hasPlayBehavior() {
        return false;
    }

    @Override
    public Boolean hasShowedGuide() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean ifMiniPlayerShowing() {
        return Boolean.FALSE;
    }

    @Override
    public void initLoadPicMap(String config) {
        // A null or empty config does nothing. The map is replaced only when "loading" is a
        // non-empty array. A new map is assigned before the loop, so a JSONException partway
        // through leaves it holding only the entries read up to that point.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject object = new JSONObject(config);
                if (object.has("loading")) {
                    JSONArray jsonArray = object.getJSONArray("loading");
                    if (!StringUtils2.isEmptyArray(jsonArray)) {
                        LoadingPicConfig.loadingPicMap = new HashMap<>(10);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Entries missing "k" or "v" are skipped. For duplicate keys the first
                            // entry wins: [{"k":"a","v":"x"},{"k":"a","v":"y"}] gives {a=x}.
                            if (jsonObject.has("k") && jsonObject.has("v")) {
                                String key = jsonObject.getString("k");
                                String value = jsonObject.getString("v");
                                if (!LoadingPicConfig.loadingPicMap.containsKey(key)) {
                                    LoadingPicConfig.loadingPicMap.put(key, value);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                if (DebugLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean isPridaViaDownloading() {
        return PridaViaManager.getInstance().isDownloading();
    }

    @Override
    public Boolean isPridaviaDownloadSuccess() {
        return null;
    }

    @Override
    public Boolean isCleanMode() {
        return Boolean.FALSE;
    }

    @Override
    public boolean isDarkImmersionMode() {
        return false;
    }

    @Override
    public boolean isDlanEvdeRexLayerShowing() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isFullScreenPlaying() {
        return false;
    }

    @Override
    public Boolean isKeepScreenOn(Context context) {
        // Delegates to PlayerScreenLockHelper with the given context.
        return PlayerScreenLockHelper.isKeepScreenOn(context);
    }

    @Override
    public boolean isPause() {
        return false;
    }

    @Override
    public Boolean isPlayLandscape() {
        return Boolean.TRUE;
    }

    @Override
    public boolean isPlayMovie4AppLifeCycle() {
        return false;
    }

    @Override
    public boolean isPlayerHitSkinMode() {
        return false;
    }

    @Override
    public boolean isPlayerInPipMode() {
        return false;
    }

    @Override
    public boolean isPlayerNightMode() {
        return false;
    }

    @Override
    public boolean isPlayingAudio() {
        return false;
    }

    @Override
    public boolean isPlayingAudioMode() {
        return false;
    }

    @Override
    public int isRateSupportH265(int rate) {
        return 0;
    }

    @Override
    public boolean isSupportDownloadDolbyVision() {
        return false;
    }

    @Override
    public boolean isSupportFeedJumpShareInstance() {
        return false;
    }

    @Override
    public int isSupportH265() {
        return 0;
    }

    @Override
    public Boolean isSupportHardwareDecode() {
        return PlayerExtraProcessor.isHwDecodeSupported();
    }

    @Override
    public Boolean isSupportImaxDts() {
        // getHighQualityCodecType uses this to add its "imax" token.
        return PridaViaManager.getInstance().getCodecInfo().isSupportImaxDts();
    }

    @Override
    public Boolean isThirdPartner() {
        return Boolean.FALSE;
    }

    @Override
    public Boolean isUserSkipHeadAndTail() {
        return null;
    }

    @Override
    public void loadUpStairsEntranceInfo(UpStairsEntranceInfo entranceInfo, String tvid, boolean isRefresh) {

    }

    @Override
    public void loadVerticalStartInfo(Activity activity, String tvid, int hashCode, int from) {

    }

    @Override
    public void loadVerticalSuikeStartInfo(Activity activity, int hashCode, Bundle bundle) {

    }

    @Override
    public void notifyLandScapeDownloadSuccess(String aid, String tvid, String rate) {

    }

    @Override
    public void notifyPreloadPage(String page) {

    }

    @Override
    public void notifyRootViewTouch() {

    }

    @Override
    public void observeFreeUnlockData(Callback<Long> callback) {

    }

    @Override
    public void observerPlayTime(String tvid, long duration, Callback<Object> callback) {

    }

    @Override
    public void onEpisodeClicked(Object episode) {

    }

    @Override
    public void onHalfPlayPanelChange(boolean isShow, String panelType) {

    }

    @Override
    public void onSetPasswordResult(boolean success, int from) {

    }

    @Override
    public void onVerifyPasswordResult(boolean success, int from) {

    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public void pausePlayerByLifeCycle() {

    }

    @Override
    public void play(PlayerExBean bean) {

    }

    @Override
    public void playNoPreload(PlayerExBean bean) {

    }

    @Override
    public void playWithDownloadObject(DownloadObject downloadObject, String fc, Context context, Bundle bundle, int from,
            String subFrom, String extra) {

    }

    @Override
    public void playWithPreload(PlayerExBean bean) {

    }

    @Override
    public boolean preload(Bundle bundle, String tvid, String aid, int playerType, String extra) {
        // The preload request and its result come entirely from PlayerExtraProcessor.handleAction.
        return PlayerExtraProcessor.handleAction(bundle, tvid, aid, playerType, extra);
    }

    @Override
    public void preloadRewardAD() {

    }

    @Override
    public void preloadWithRegKey(String regKey) {

    }

    @Override
    public void preloadWithRegKeyList(List<String> regKeyList) {

    }

    @Override
    public CommonPanel providePlayerCommonPanel(String panelType, Bundle bundle) {
        return null;
    }

    @Override
    public void registerHalfPlayEvent(Callback<HalfPlayEventBean> callback) {

    }

    @Override
    public void registerTeenModeOff() {

    }

    @Override
    public void registerTeenModeOn() {

    }

    @Override
    public void requestAudioFocus() {

    }

    @Override
    public void resumePlayByPipBack() {

    }

    @Override
    public void resumePlayer() {

    }

    @Override
    public void rewardDialogDismissResumePlayer() {

    }

    @Override
    public void savePlaySignInAlertData(String title, String content, String url) {

    }

    @Override
    public void sendCommandToPlayer(Bundle bundle, Context context) {
        // Only "setShowMobileTrafficTip" is handled; a null bundle or any other method does
        // nothing. A missing "trafficTipHasShow" is stored as false.
        if (bundle != null && "setShowMobileTrafficTip".equals((String) bundle.get("method"))) {
            boolean hasShow = bundle.getBoolean("trafficTipHasShow", false);
            QYAPPStatus.getInstance().setShowMobileTrafficTip(3, hasShow);
        }
    }

    @Override
    public void setDlanStatusWithXiaomi(int status, boolean isConnected) {

    }

    @Override
    public void setHardwareDecodeSwitch(String value) {
        // Stores the value through PlayerExtraProcessor; getHardwareDecodeSwitch reads it back
        // through the same class.
        PlayerExtraProcessor.setHardwareDecodeSwitch(value);
    }

    @Override
    public void showEpisodeViewForDlan(int hashCode) {

    }

    @Override
    public void showGuideView(Object data) {

    }

    @Override
    public void startViewTimeCounting(Context context) {

    }

    @Override
    public void stopViewTimeCounting() {

    }

    @Override
    public boolean supportAudioVividDownload() {
        return false;
    }

    @Override
    public boolean supportChinaDrmV5() {
        return false;
    }

    @Override
    public boolean supportDashAudioDownload() {
        return false;
    }

    @Override
    public void toFreeUnlockAd() {

    }

    @Override
    public void transferVerticalInfoBySearch(String tvid, String aid) {

    }

    @Override
    public void updatePlayDataCenter(Bundle bundle, int hashCode) {

    }

    @Override
    public void updateRejectPipReason() {

    }

    @Override
    public void updateSwipeSeekSwitch(boolean isOpen) {

    }

    @Override
    public void updateVideoAndAlbumInfo(int hashCode) {

    }

    /**
     * This overload adds a from argument and, like the one without it, has an empty body.
     */
    @Override
    public void observerPlayTime(String tvid, long duration, String from, Callback<Object> callback) {

    }

    @Override
    public void toFreeUnlockAd(Bundle bundle) {

    }
}
