package org.velreren.context.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Which of the maker's app packages this is (main app, pad, PPS, Google Play, comic, speaker) and
 * whether the main app is installed.
 */
public class ApkInfoUtil {

    public static final String QIYI_PACKAGE_NAME = "com.velreren.video";
    public static final String QIYI_HD_PACKAGE_NAME = "com.velreren.video.hd";
    public static final String PPS_PACKAGE_NAME = "com.velreren.pps";
    public static final String PAOPAO_PACKAGE_NAME = "com.velreren.paopao";
    public static final String GPLAY_PACKAGE_NAME = "com.velreren.video.gplay";
    public static final String COMIC_PACKAGE_NAME = "com.velreren.comic";
    public static final String SPEAKER_PACKAGE_NAME = "com.velreren.video.speaker";

    private ApkInfoUtil() {
    }

    private static String pkg(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /** The main app and the apps built on it (pad, Google Play, speaker) share its package prefix. */
    public static boolean isQiyiPackage(Context context) {
        String name = pkg(context);
        return name.equals(QIYI_PACKAGE_NAME) || name.startsWith(QIYI_PACKAGE_NAME + ".");
    }

    public static boolean isQiyiHdPackage(Context context) {
        return QIYI_HD_PACKAGE_NAME.equals(pkg(context));
    }

    public static boolean isPpsPackage(Context context) {
        return pkg(context).startsWith(PPS_PACKAGE_NAME);
    }

    public static boolean isGlayPackage(Context context) {
        return GPLAY_PACKAGE_NAME.equals(pkg(context));
    }

    public static boolean isComicPackage(Context context) {
        return COMIC_PACKAGE_NAME.equals(pkg(context));
    }

    public static boolean isSpeakerPackage(Context context) {
        return SPEAKER_PACKAGE_NAME.equals(pkg(context));
    }

    /** The phone baseline: a main-family app that is not the pad edition. */
    public static boolean isGphoneBaseLine(Context context) {
        return isQiyiPackage(context) && !isQiyiHdPackage(context) && !QyContextUtils.isPad();
    }

    public static String getAgentType(Context context) {
        return QyContextUtils.getAgentType(context);
    }

    /** The app id sent as "appid": the platform id. */
    public static String getAppId(Context context) {
        return QyContextUtils.getPlatformId(context);
    }

    public static String getAppid(Context context) {
        return getAppId(context);
    }

    public static boolean hasQiyiAppInstalled(Context context) {
        return getQiyiAppVersionCode(context) > 0;
    }

    /** The installed main app's version code, or 0 when it is not installed. */
    public static int getQiyiAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(QIYI_PACKAGE_NAME, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
