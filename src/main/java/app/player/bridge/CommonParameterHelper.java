/*
 * Reads app-wide parameters and sends notifications through one static ICommonParameter supplied
 * by setCommonParameter. Each getter forwards to that object when it is present and otherwise
 * returns a fixed fallback, mostly an empty string, false or 0, while the void methods simply do
 * nothing. The fallbacks are not uniform, so a caller that branches on a result must check that
 * specific method's default. Until the parameter is set, every result is a fallback rather than
 * live data.
 */
package app.player.bridge;

import android.content.Context;

import com.iqiyi.video.qyplayersdk.adapter.ICommonParameter;

import java.util.Map;

/**
 * CommonParameterHelper
 */

public class CommonParameterHelper {
    /**
     * Null until setCommonParameter runs; every method re-reads it on each call, so setting it
     * later takes effect at once, and setting null brings back the fallbacks.
     */
    private static ICommonParameter commonParameter;

    public static Context getOriginalContext(Context context) {
        // Without a parameter, the fallback calls getApplicationContext on the argument, so a null
        // context then throws NullPointerException; with a parameter set, null handling is up to
        // that object.
        return commonParameter != null ? commonParameter.getOriginalContext(context) : context.getApplicationContext();
    }

    public static String getFfmpegPathFromPluginCenter() {
        return commonParameter == null ? "" : commonParameter.getFfmpegPathFromPluginCenter();
    }

    public static String getTkCloudAppId() {
        return commonParameter != null ? commonParameter.getTkCloudAppId() : "";
    }

    public static String getTkCloudSigKey() {
        return commonParameter != null ? commonParameter.getTkCloudSigKey() : "";
    }

    public static String getDfp() {
        return commonParameter == null ? "" : commonParameter.getDfp();
    }

    public static String getGrpId() {
        return commonParameter == null ? "" : commonParameter.getGrpId();
    }

    public static String getLibPathFromLibManager(Context context, String pkgName, String libName) {
        return commonParameter == null ? "" : commonParameter.getLibPathFromLibManager(context, pkgName, libName);
    }

    public static String getPlayerID() {
        return commonParameter == null ? "" : commonParameter.getPlayerID();
    }

    public static void initPingbackManager() {
        if (commonParameter != null) {
            commonParameter.initPingbackManager();
        }
    }

    public static void setCommonParameter(ICommonParameter iCommonParameter) {
        commonParameter = iCommonParameter;
    }

    public static Map<String, String> getCommonGlobalParamsInternal() {
        // Unlike the string getters, the fallback here is null rather than an empty map, so
        // callers must null-check before iterating.
        return commonParameter == null ? null : commonParameter.getCommonGlobalParamsInternal();
    }

    public static boolean isMiniMode() {
        return commonParameter == null ? false : commonParameter.isMiniMode();
    }

    public static String getAppT() {
        return commonParameter == null ? "" : commonParameter.getAppT();
    }

    public static String getClientType() {
        return commonParameter == null ? "" : commonParameter.getClientType();
    }

    public static boolean isVolumeIncreaseOpen() {
        return commonParameter == null ? false : commonParameter.isVolumeIncreaseOpen();
    }

    public static String getADPlayerID() {
        return commonParameter == null ? "" : commonParameter.getADPlayerID();
    }

    public static String getAbtest() {
        return commonParameter == null ? "" : commonParameter.getAbtest();
    }

    public static String getLocalMod() {
        return commonParameter == null ? "" : commonParameter.getLocalMod();
    }

    public static String getPlatformId() {
        return commonParameter == null ? "" : commonParameter.getPlatformId();
    }

    public static int getSupportBulletTime(Context context) {
        // The bullet time, multi-screen and multi-view support getters all fall back to 0 when no
        // parameter is set.
        return commonParameter == null ? 0 : commonParameter.getSupportBulletTime(context);
    }

    public static int getSupportMultiScreen(Context context) {
        return commonParameter == null ? 0 : commonParameter.getSupportMultiScreen(context);
    }

    public static int getSupportMultiView(Context context) {
        return commonParameter == null ? 0 : commonParameter.getSupportMultiView(context);
    }

    public static int getSupportMultiViewLive(Context context) {
        // Falls back to 1 rather than 0, so with no parameter set it differs from the three
        // support getters above.
        return commonParameter == null ? 1 : commonParameter.getSupportMultiViewLive(context);
    }

    public static void noticeDownloadModule() {
        if (commonParameter != null) {
            commonParameter.noticeDownloadModule();
        }
    }

    public static boolean getSubTitleBackground() {
        return commonParameter == null ? false : commonParameter.getSubTitleBackground();
    }

    public static float getSubTitleRate() {
        // Falls back to 1.0f, not 0, so an unset parameter never yields a zero rate.
        return commonParameter == null ? 1.0f : commonParameter.getSubTitleRate();
    }

    public static String getBossPlatformCode() {
        return commonParameter == null ? "" : commonParameter.getBossPlatformCode();
    }

    public static String getLang4InteractShowReq() {
        return commonParameter == null ? "" : commonParameter.getLang4InteractShowReq();
    }

    public static boolean isUserCloseNetLayer() {
        return commonParameter == null ? false : commonParameter.isUserCloseNetLayer();
    }

    /**
     * Both the flag and the time are dropped when no parameter is set; nothing is kept for a later
     * setCommonParameter.
     */
    public static void saveNetLayerShowSettings(boolean show, long time) {
        if (commonParameter != null) {
            commonParameter.saveNetLayerShowSettings(show, time);
        }
    }

    public static void notifyCupidHasInit() {
        if (commonParameter != null) {
            commonParameter.notifyCupidHasInit();
        }
    }

    public static void notifyCodecInfoRequestSuccess() {
        if (commonParameter != null) {
            commonParameter.notifyCodecInfoRequestSuccess();
        }
    }

    public static void setZoomImageEnginePath(String path) {
        if (commonParameter != null) {
            commonParameter.setZoomImageEnginePath(path);
        }
    }

    /**
     * Forwards only to the common parameter; DownloadAdapterHelper has its own method of the same
     * name that goes to the download adapter instead.
     */
    public static void deliverDownloadQosForErrorCode(String errorCode) {
        if (commonParameter != null) {
            commonParameter.deliverDownloadQosForErrorCode(errorCode);
        }
    }

    public static String getZoomImageEnginePath() {
        // Empty-string fallback; a path passed to setZoomImageEnginePath is not kept here, so with
        // no parameter set this cannot return it.
        return commonParameter != null ? commonParameter.getZoomImageEnginePath() : "";
    }

    public static void sendPlayerSoVerifyFailedPingback(String libName, boolean flag) {
        if (commonParameter != null) {
            commonParameter.sendPlayerSoVerifyFailedPingback(libName, flag);
        }
    }
}
