package org.velreren.context;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.openudid.OpenUDID_manager;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.video.DeviceId;
import org.velreren.video.initlogin.AppLaunchPingback;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.oaid.OaidManager2;

/**
 * The application context and the app's identity values (client version, device and user ids,
 * process names). SpeakerApplication binds the context before anything else reads it.
 */
public class QyContext {

    private static final String SP_NAME = "qy_context_sp";
    private static final String KEY_QIYI_ID = "qiyi_id";
    private static final String KEY_QIYI_ID_V2 = "qiyi_id_v2";
    private static final String KEY_INIT_SOURCE_PARAMS = "init_source_params";

    public static Context sAppContext;

    private static String sClientVersion;
    private static String sQiyiId;
    private static String sQiyiIdV2;
    private static String sSid;
    private static String sDid = "";
    private static String sProcessName;
    private static volatile boolean sAllowMobile;

    private QyContext() {
    }

    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
        org.velreren.basecore.constant.ApplicationContext.app = sAppContext;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    private static Context orApp(Context context) {
        return context != null ? context : sAppContext;
    }

    private static SharedPreferences prefs(Context context) {
        Context ctx = orApp(context);
        return ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- client version ----

    /** The version set by a partner config, else the package's versionName. */
    public static String getClientVersion(Context context) {
        if (!TextUtils.isEmpty(sClientVersion)) {
            return sClientVersion;
        }
        Context ctx = orApp(context);
        if (ctx == null) {
            return "";
        }
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            sClientVersion = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
        return sClientVersion;
    }

    public static void setClientVersion(String clientVersion) {
        sClientVersion = clientVersion;
    }

    public static String getHuiduVersion() {
        return AppConstants.KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;
    }

    public static String getAppChannelKey() {
        return AppConstants.param_mkey_phone;
    }

    // ---- user/device ids ----

    /**
     * The qyid that the init request's identity block gave (saveQiyiId); until then an id made from
     * the open UDID, kept so that it stays the same.
     */
    public static String getQiyiId(Context context) {
        if (!TextUtils.isEmpty(sQiyiId)) {
            return sQiyiId;
        }
        SharedPreferences sp = prefs(context);
        if (sp == null) {
            return "";
        }
        String id = sp.getString(KEY_QIYI_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = md5(getOpenUDID(context));
            sp.edit().putString(KEY_QIYI_ID, id).apply();
        }
        sQiyiId = id;
        return id;
    }

    public static String getQiyiId() {
        return getQiyiId(sAppContext);
    }

    public static void saveQiyiId(Context context, String qiyiId) {
        if (TextUtils.isEmpty(qiyiId)) {
            return;
        }
        sQiyiId = qiyiId;
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putString(KEY_QIYI_ID, qiyiId).apply();
        }
    }

    /** The qyidv2 that the init request gave; "" before that. */
    public static String getQiyiIdV2(Context context) {
        if (sQiyiIdV2 == null) {
            SharedPreferences sp = prefs(context);
            if (sp == null) {
                return "";
            }
            sQiyiIdV2 = sp.getString(KEY_QIYI_ID_V2, "");
        }
        return sQiyiIdV2;
    }

    public static void saveQyIdV2(Context context, String qiyiIdV2) {
        sQiyiIdV2 = qiyiIdV2 == null ? "" : qiyiIdV2;
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putString(KEY_QIYI_ID_V2, sQiyiIdV2).apply();
        }
    }

    /** The qyid sent in the "qyid" header. */
    public static String getAQyId(Context context) {
        return getQiyiId(context);
    }

    public static String getOpenUDID(Context context) {
        if (!OpenUDID_manager.isInitialized()) {
            OpenUDID_manager.sync(orApp(context));
        }
        String id = OpenUDID_manager.getOpenUDID();
        return id == null ? "" : id;
    }

    public static String getIMEI(Context context) {
        return DeviceUtil.getIMEIFromSystem(orApp(context));
    }

    public static String getAndroidId(Context context) {
        return DeviceUtil.getAndroidIdFromSystem(orApp(context));
    }

    public static String getMacAddress(Context context) {
        return DeviceUtil.getMacAddrFromSystem(orApp(context));
    }

    /** MD5 of the MAC address, or "" when there is none. */
    public static String getEncodedMacAddress(Context context) {
        String mac = getMacAddress(context);
        return TextUtils.isEmpty(mac) ? "" : md5(mac);
    }

    public static String getIQID(Context context) {
        return DeviceId.getIQID(orApp(context));
    }

    public static String getBaseIQID(Context context) {
        return DeviceId.getBaseIQID(orApp(context));
    }

    public static String getRID(Context context) {
        return DeviceId.getRID(orApp(context));
    }

    public static String getOAID(Context context) {
        return OaidManager2.getOaid(orApp(context));
    }

    /** The vendor-scoped id: on Android, the app-signing-scoped ANDROID_ID. */
    public static String getIDFV(Context context) {
        return getAndroidId(context);
    }

    public static String getPreU(Context context) {
        return AppLaunchPingback.getPreUserId(orApp(context));
    }

    public static void setDid(String did) {
        sDid = did == null ? "" : did;
    }

    public static String getDid() {
        return sDid;
    }

    /** One session id per process, made on first use. */
    public static synchronized String getSid() {
        if (sSid == null) {
            sSid = md5(UUID.randomUUID().toString() + System.currentTimeMillis());
        }
        return sSid;
    }

    public static String getSid(Context context) {
        return getSid();
    }

    public static void saveInitSourceParams(Context context, String params) {
        SharedPreferences sp = prefs(context);
        if (sp != null) {
            sp.edit().putString(KEY_INIT_SOURCE_PARAMS, params).apply();
        }
    }

    // ---- device and settings ----

    /** Screen size as "width*height" in pixels; a null context uses the system display. */
    public static String getResolution(Context context) {
        Context ctx = orApp(context);
        DisplayMetrics dm = ctx != null ? ctx.getResources().getDisplayMetrics()
                : Resources.getSystem().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    public static void setAllowMobile(boolean allowMobile) {
        sAllowMobile = allowMobile;
    }

    /** True while personalised recommendation is on (the privacy page's "no_rec" setting is 0). */
    public static boolean getRecommendSwitch() {
        return SpeakerConfigUtils.getRecommendSwitch() == 0;
    }

    // ---- processes ----

    public static String getCurrentProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        Context ctx = orApp(context);
        if (ctx == null) {
            return "";
        }
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        return sProcessName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Unknown: this is the package's own (main) process name.
        return ctx.getPackageName();
    }

    public static boolean isMainProcess(Context context) {
        Context ctx = orApp(context);
        return ctx != null && TextUtils.equals(getCurrentProcessName(ctx), ctx.getPackageName());
    }

    /** Plugin processes are named "<package>:plugin...". */
    public static boolean isPluginProcess(String processName, String packageName) {
        return processName != null && packageName != null && processName.startsWith(packageName + ":plugin");
    }

    public static boolean isPluginProcess(Context context) {
        Context ctx = orApp(context);
        return ctx != null && isPluginProcess(getCurrentProcessName(ctx), ctx.getPackageName());
    }

    private static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
