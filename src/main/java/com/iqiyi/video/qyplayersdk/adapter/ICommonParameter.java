package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;
import java.util.Map;
import org.velreren.context.mode.AreaMode;

/**
 * App-wide parameters and hooks the player asks the app for.
 */
public interface ICommonParameter {
    String getClientType();
    String getPlayerID();
    String getADPlayerID();
    String getPlatformId();
    String getBossPlatformCode();
    String getDfp();
    String getLocalMod();
    String getAbtest();
    String getAppT();
    String getGrpId();
    String getFfmpegPathFromPluginCenter();
    String getLibPathFromLibManager(Context context, String libName, String soVersion);
    String getLang4InteractShowReq();
    String getTkCloudAppId();
    String getTkCloudSigKey();
    String getZoomImageEnginePath();
    void setZoomImageEnginePath(String path);
    Map<String, String> getCommonGlobalParamsInternal();
    Context getOriginalContext(Context context);
    boolean getSubTitleBackground();
    float getSubTitleRate();
    int getSupportBulletTime(Context context);
    int getSupportMultiScreen(Context context);
    int getSupportMultiView(Context context);
    int getSupportMultiViewLive(Context context);
    boolean isMiniMode();
    boolean isUserCloseNetLayer();
    boolean isVolumeIncreaseOpen();
    void initPingbackManager();
    void noticeDownloadModule();
    void notifyCodecInfoRequestSuccess();
    void notifyCupidHasInit();
    void saveNetLayerShowSettings(boolean isOpen, long localTime);
    void sendPlayerSoVerifyFailedPingback(String libName, boolean isAsync);
    void deliverDownloadQosForErrorCode(String errorCode);
    void onVerifyLibItemFailed();
    /** Same fallbacks the helpers use when no parameter source is set. */
    default AreaMode.Lang getAreaLang() {
    return AreaMode.Lang.CN;
}
    default AreaMode.Mode getAreaMode() {
    return AreaMode.Mode.ZH;
}
    default String getLiveNet6PathFromPluginCenter() {
    return "";
}
}
