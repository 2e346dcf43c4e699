/*
 * Supplies the player SDK with common app parameters and hooks: ids, platform and client codes,
 * A/B test data, subtitle and volume settings, native library paths, pingbacks, and notifications
 * to the download, pingback and plugin-center modules. Each value is resolved at call time by
 * forwarding to app-wide helpers or module interfaces, and the instance keeps no state. The few
 * methods with logic choose codes from the package name and SDK-player flag, store the zoom image
 * engine path and load it, and exchange numbered request beans with the fingerprint, my-main and
 * plugin-center modules.
 */
package player.adapter;

import android.content.Context;
import android.os.Bundle;

import app.params.AbTestUtils;
import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;
import com.iqiyi.video.qyplayersdk.util.PlayerAppInfo;
import com.iqiyi.video.qyplayersdk.util.SharedPrefUtil;
import appconfig.AppConfigManager;
import appconfig.ClientInfo;
import nativelib.LibraryManager;
import downloadmodule.DownloadFacade;
import org.teldetix.video.utils.ModuleFetcher;
import player.preload2.PlayerPreloadManager;
import player.subtitle.VolumeBoostHelper;
import privacy2.PrivacyApi;
import playerstats.CommonParamsProvider;
import pingback.PingbackBuilder;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.mode.PlayerGlobalStatus;
import com.velreren.baselib.utils.StringUtils;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.video.module.api.client.IClientApi;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.mymain.exbean.MyMainExBean;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerCommonParameter implements ICommonParameter {

    /**
     * 获取ABtest的所有测试的ABTest数据
     *
     * @return String 所有测试的ABTest字符串，"ABTest"=ABTest字符串
     */
    @Override
    public String getAbtest() {
        return AbTestUtils.getAbTest();
    }

    /**
     * 播放器的渠道id
     *
     * @return String 渠道id
     */
    @Override
    public String getPlayerID() {
        return QyContextUtils.getPlayerId(QyContext.getAppContext());
    }

       /**
        * 获取/data/data/[packagename]/lib路径
        */
    @Override
    public String getLibPathFromLibManager(Context context, String libname, String soVersion) {
        // The path comes from LibraryManager for the given library name and version.
        return LibraryManager.getInstance().getLibraryPath(context, libname, soVersion);
    }
    /**
     * 获取是否开启了音量放大功能
     *
     * @return boolean true:表示音量放大开关已开启    false:表示音量放大开关已关闭
     */
    @Override
    public boolean isVolumeIncreaseOpen() {
        return VolumeBoostHelper.isVolumeBoostEnabled();
    }

    /**
     * 通知cupid已初始化
     */
    @Override
    public void notifyCupidHasInit() {
        DownloadFacade.getCupidManager().notifyCupidHasInit();
    }

    /**
     * 播放器初始化pingbackManager
     */
    @Override
    public void initPingbackManager() {
        PingbackManager.init(PlayerGlobalStatus.playerGlobalContext);
    }

    /**
     * 获取call到download模块  ，初始cube
     */
    @Override
    public void noticeDownloadModule() {
        ModuleFetcher.getDownloadServiceModule().initCubeAndCupid();
    }

    /**
     * 播放器在codec info ready时的一些处理
     */
    @Override
    public void notifyCodecInfoRequestSuccess() {
        PlayerPreloadManager.getInstance().notifyCodecInfoRequestSuccess();
    }

   /**
    * 获取当前设置的播放器字幕背景
    */
    @Override
    public boolean getSubTitleBackground() {
        return SubtitlePrefs.isBackgroundEnabled();
    }

    /**
     * 获取当前设置的播放器字体大小比例
     */
    @Override
    public float getSubTitleRate() {
        return SubtitlePrefs.getSubtitleSize();
    }

    @Override
    public String getBossPlatformCode() {
        String bossPlatformCode = "";
        String selfPackageName = PlayerAppInfo.getPackageName(QyContext.getAppContext());
        // Only the PPS package selects the first code; every other package gets the second.
        if (PlayerAppInfo.PPS_PACKAGE.equals(selfPackageName)) {
            bossPlatformCode = "YOUR_PPS_BOSS_PLATFORM_CODE";
        } else {
            bossPlatformCode = "YOUR_BOSS_PLATFORM_CODE";
        }

        return bossPlatformCode;
    }

    @Override
    public String getPlatformId() {
        return QyContextUtils.getPlatformId(QyContext.getAppContext());
    }

    /**
     * 获取广告id
     *
     * @return 广告id
     */
    @Override
    public String getADPlayerID() {
        // The TOUTIAO client uses a fixed ad player id; every other client reuses the same player
        // id that getPlayerID returns.
        String channeid = AppConfigManager.getInstance().getClient() == ClientInfo.CLIENT_TOUTIAO ? "YOUR_AD_PLAYER_ID"
                : QyContextUtils.getPlayerId(QyContext.getAppContext());
        return channeid;

    }

    @Override
    public void sendPlayerSoVerifyFailedPingback(String libname, boolean isAsync) {
        // The pingback carries biztype "106", the library name in key1, and "async" or "sync" in
        // key2. It is sent under "plycomm" with 3000L and marked guaranteed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "106");
        params.put("key1", libname);
        String nameOne = "async";
        String nameTwo = "sync";
        params.put("key2", isAsync ? nameOne : nameTwo);
        PingbackBuilder.create("plycomm",
                        params, 3000L).setGuaranteed(true).send();

    }

    @Override
    public String getAppT() {
        String appT = null;
        // An SDK player gives "2" whatever its package is. Otherwise PPS gives "1" and any other
        // package gives "0".
        if (AppConfigManager.getInstance().isSdkPlayer()) {
            appT = "2";
        } else {
            String selfPackageName = PlayerAppInfo.getPackageName(QyContext.getAppContext());
            if (PlayerAppInfo.PPS_PACKAGE.equals(selfPackageName)) {
                appT = "1";
            } else {
                appT = "0";
            }
        }
        return appT;

    }

    @Override
    public String getDfp() {
        // Follows the same fingerprint lookup as DeviceInfoAdapter.getDfp: request 101 with the
        // global context, sent to the host process when running in a plugin process.
        Object fingerPrintInfo = null;
        FingerPrintExBean exBean = new FingerPrintExBean(101);
        exBean.context = PlayerGlobalStatus.playerGlobalContext;
        String mCurrentProcessName = QyContext.getCurrentProcessName(exBean.context);
        final String packageName = PlayerGlobalStatus.playerGlobalContext.getPackageName();
        boolean isPluginProcess = QyContext.isPluginProcess(mCurrentProcessName, packageName);
        if (isPluginProcess) {
            fingerPrintInfo = ModuleManager.getInstance().getFingerPrintModule().getDataFromHostProcessModule(exBean);
        } else {
            fingerPrintInfo = ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(exBean);
        }
        return (String) fingerPrintInfo;
    }

    @Override
    public boolean isUserCloseNetLayer() {
        ICommunication communication = ModuleManager.getInstance().getMyMainModule();
        // Without the my-main module the answer is false.
        if (communication == null) {
            return false;
        }
        // 显示流量浮层
        Integer integer = (Integer) communication
                .getDataFromModule(
                        new MyMainExBean(114));
        // A null or zero reply means false, and any non-zero value means true. A non-Integer reply
        // would fail the cast.
        return integer != null && integer.intValue() != 0;
    }

    /**
     * 存储展示了流量浮层
     *
     * @param isOpen    开关状态
     * @param localTime 时间戳
     */
    @Override
    public void saveNetLayerShowSettings(boolean isOpen, long localTime) {
        ICommunication communication = ModuleManager.getInstance().getMyMainModule();
        // Without the my-main module the settings are dropped silently.
        if (communication == null) {
            return;
        }

        MyMainExBean bean = new MyMainExBean(115);
        Bundle bundle = new Bundle();
        // The state and time travel under "switch_state" and "timestamp" in the bean's bundle.
        bundle.putBoolean("switch_state", isOpen);
        bundle.putLong("timestamp", localTime);
        bean.mBundle = bundle;
        communication.sendDataToModule(bean);
    }

    @Override
    public Context getOriginalContext(Context context) {
        return ContextUtils.getOriginalContext(context);
    }

    @Override
    public String getLang4InteractShowReq() {
        return LanguageMode.getInteractLang();
    }

    @Override
    public String getLocalMod() {
        return LanguageMode.getLocalMod();
    }

    @Override
    public void setZoomImageEnginePath(String zoomImageEnginePath) {
        // The path is always stored, even when empty, but the engine is loaded only for a
        // non-empty path.
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "zoom_image_engine_path", zoomImageEnginePath);
        if (!StringUtils.isEmpty(zoomImageEnginePath)) {
            PridaViaInitializer.getInstance().loadZoomImageEngine(zoomImageEnginePath);
        }
    }

    @Override
    public String getZoomImageEnginePath() {
        // Returns "" when nothing was stored, matching the empty value the setter can store.
        return SharedPreferencesFactory.get(QyContext.getAppContext(),
                "zoom_image_engine_path", "");
    }

    @Override
    public boolean isMiniMode() {
        return PrivacyApi.isMiniMode(QyContext.getAppContext());
    }

    @Override
    public String getTkCloudAppId() {
        return "YOUR_TKCLOUD_APP_ID";
    }

    @Override
    public String getTkCloudSigKey() {
        return "YOUR_TKCLOUD_SIG_KEY";
    }

    @Override
    public int getSupportMultiView(Context context) {
        // Each multi-view flag reads an int from the "qy_media_player_sp" preferences, with 0 as
        // the default.
        return SharedPrefUtil.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_VIEW", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportBulletTime(Context context) {
        return SharedPrefUtil.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_BULLET_TIME", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiScreen(Context context) {
        return SharedPrefUtil.getIntFromSp(context, "SP_KEY_IVG_SET_SUPPORT_MULTI_SCREEN", 0, "qy_media_player_sp");
    }

    @Override
    public int getSupportMultiViewLive(Context context) {
        // Fixed at 1, unlike the three preference-backed flags above.
        return 1;
    }

    @Override
    public Map<String, String> getCommonGlobalParamsInternal() {
        return CommonParamsProvider.getCommonParams();
    }

    @Override
    public String getClientType() {
        // Package checks run in a fixed order: PPS → "16", then QIYI → "1". Only other packages
        // reach the SDK-player test, which also needs the host package to be
        // "com.velreren.video.sdkplayer" (→ "21"). PAOPAO → "33" is checked after that, and anything
        // else falls back to "1".
        String aid = QyContext.getAppContext().getPackageName();
        if (aid.equals(PlayerAppInfo.PPS_PACKAGE)) {
            aid = "16";
        } else if (aid.equals(PlayerAppInfo.QIYI_PACKAGE)) {
            aid = "1";
        } else {
            // Because of the &&, hostPackageName is only read when isSdkPlayer is true.
            if (AppConfigManager.getInstance().isSdkPlayer()
                    && AppConfigManager.hostPackageName.equals("com.velreren.video.sdkplayer")) {
                aid = "21";
            } else if (aid.equals(PlayerAppInfo.PAOPAO_PACKAGE)) {
                aid = "33";
            } else {
                aid = "1";
            }
        }
        return aid;
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        org.velreren.video.module.v2.ModuleManager.getModule("download", IDownloadApi.class).deliverDownloadQosForErrorCode(errorCode);
    }

    @Override
    public void onVerifyLibItemFailed() {
        // The failure is forwarded to the module named "qiyi_client".
        org.velreren.video.module.v2.ModuleManager.getModule("qiyi_client", IClientApi.class).onVerifyLibItemFailed();
    }

    @Override
    public String getGrpId() {
        return AbTestUtils.getGroupId();
    }

    @Override
    public String getFfmpegPathFromPluginCenter() {
        // Request 120 asks the host process's plugin center for the path of "libmctoffmpeg.so" in
        // the "com.velreren.live.base" package. A null or non-String reply gives "".
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.velreren.live.base";
        exBean.sValue1 = "libmctoffmpeg.so";
        Object object =  communication.getDataFromHostProcessModule(exBean);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    @Override
    public String getLiveNet6PathFromPluginCenter() {
        // This is the same request as for ffmpeg, but for "liblivenet6.so"; any non-String reply
        // again gives "".
        ICommunication communication = org.velreren.video.module.icommunication.ModuleManager.getInstance().getPluginCenterModule();
        PluginCenterExBean exBean = PluginCenterExBean.obtain(120);
        exBean.packageName = "com.velreren.live.base";
        exBean.sValue1 = "liblivenet6.so";
        Object object =  communication.getDataFromHostProcessModule(exBean);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }
}
