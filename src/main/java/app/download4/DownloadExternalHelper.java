package app.download4;

import android.content.Context;

import app.download.controller.VideoDownloadController;

import cable.DownloadSettingsImpl;

import com.iqiyi.video.download.utils.DownloadModules;

import download.message.CallbackActionUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.speaker.util.FingerPrintHelper;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.download.exbean.DownloadExBean;

import zalmelio.ZalmeLioHelper;

/**
 * What the download module asks of the host app: the signed-in user and VIP kinds, device ids,
 * download folders and the download settings and switches.
 */
public class DownloadExternalHelper {
    private static final String TAG = "DownloadExternalHelper";

    private DownloadExternalHelper() {
    }

    private static IPassportApiV2 passport() {
        return DownloadModules.getPassportApi();
    }

    public static boolean isLoggedIn() {
        return passport().isLogin();
    }

    /**
     * The auth cookie and the user id; null when nobody is signed in.
     */
    public static String[] getLoginCookies() {
        if (!isLoggedIn()) {
            return null;
        }
        return getCookieAndUserId();
    }

    /**
     * The auth cookie and the user id, "" for each that is missing.
     */
    public static String[] getCookieAndUserId() {
        String cookie = passport().getAuthcookie();
        String userId = passport().getUserId();
        return new String[]{cookie == null ? "" : cookie, userId == null ? "" : userId};
    }

    public static boolean isVip() {
        return passport().isVipValid();
    }

    public static boolean isSilverVip() {
        return passport().isBaiyinVip();
    }

    public static boolean isFunVip() {
        return passport().isFunVip();
    }

    public static boolean isSportsVip() {
        return passport().isSportVip();
    }

    public static boolean isTennisUser() {
        return passport().isTennisVip();
    }

    public static String getNewUserType() {
        return DownloadSettingsImpl.getInstance().getNewUserTypeFromSP();
    }

    public static String getFingerPrint() {
        return FingerPrintHelper.INSTANCE.getFingerPrint();
    }

    public static String getQiyiId() {
        return QyContext.getQiyiId(QyContext.getAppContext());
    }

    public static String getPpsNetIp() {
        return DownloadSettingsImpl.getInstance().getPPSNetIP();
    }

    public static String getPlayCore() {
        DownloadExBean bean = CallbackActionUtils.getPlayerCore2();
        return bean == null || bean.sValue1 == null ? "" : bean.sValue1;
    }

    /** The area and script mode ("cn_s", "tw_t", ...). */
    public static String getContextMode(Context context) {
        return ModeContext.getMode();
    }

    /** The download folder of that name (the download root for ""). */
    public static String getVideoDownloadPath(String folderName) {
        return DownloadSettingsImpl.getInstance().getVideoDownloadPath(folderName);
    }

    public static String getDownloadDir(String folderName) {
        return getVideoDownloadPath(folderName);
    }

    public static String buildDownloadPath(String folderName) {
        return getVideoDownloadPath(folderName);
    }

    public static boolean isAllowMobileDownload() {
        return Boolean.TRUE.equals(DownloadSettingsImpl.getInstance().allowDownloadInMobile());
    }

    public static boolean isMobileDownloadAllowed() {
        return isAllowMobileDownload();
    }

    /** Whether the user agreed to go on downloading over mobile data. */
    public static boolean isMobileDownloadConfirmed() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_mobile_confirmed", false);
    }

    /** A carrier data package that covers the download traffic. */
    public static boolean hasTrafficPackage() {
        return ZalmeLioHelper.isTrafficValid();
    }

    public static boolean isOfflinePingbackEnabled() {
        return SharedPreferencesFactory.get(QyContext.getAppContext(), "download_offline_pingback", true);
    }

    /** 0 when the download core last exited normally. */
    public static int getCubeExitState(Context context) {
        return SharedPreferencesFactory.get(context, "download_cube_exit_state", 0);
    }

    public static boolean isKillProcessEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "download_kill_process", true);
    }

    public static boolean isServiceDestroyEnabled(Context context) {
        return SharedPreferencesFactory.get(context, "download_service_destroy", true);
    }

    public static void updatePlayRecords(VideoDownloadController controller) {
        if (controller != null) {
            DebugLog.log(TAG, "updatePlayRecords, finished: ", controller.getFinishedList().size());
        }
    }
}
