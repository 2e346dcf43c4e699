package devicedata;

import android.content.Context;
import android.content.SharedPreferences;

import device.identity.CertificateUrlBuilder;

/**
 * The device-id module's stored state, in the "iqid_v2" preferences: the iqid and its refresh
 * schedule, the OAID and its uploads, the model id, the OAID certificate and the first launch.
 */
public class DeviceUtil2 {
    private static final String SP = "iqid_v2";
    private static Context appContext;

    private static SharedPreferences sp(Context context) {
        Context c = context != null ? context : appContext;
        return c.getSharedPreferences(SP, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The device id the module reports: its iqid once the server gave one, else the Android id. */
    public static String getDeviceId(Context context) {
        String iqid = sp(context).getString("iqid", "");
        return !iqid.isEmpty() ? iqid : beltera.util.DeviceInfo.getDeviceId(context);
    }

    public static void saveIqid(Context context, String iqid) {
        sp(context).edit().putString("iqid", iqid).apply();
    }

    public static long getLastIqidTime(Context context) {
        return sp(context).getLong("iqid_time", 0L);
    }

    public static void saveLastIqidTime(Context context, long time) {
        sp(context).edit().putLong("iqid_time", time).apply();
    }

    /** Seconds between iqid refreshes, as the server last said; 0 before it said. */
    public static int getIqidSecInterval(Context context) {
        return sp(context).getInt("iqid_interval", 0);
    }

    public static void saveSecInterval(Context context, int seconds) {
        sp(context).edit().putInt("iqid_interval", seconds).apply();
    }

    public static void saveRefreshFlag(Context context, int refresh) {
        sp(context).edit().putInt("iqid_refresh", refresh).apply();
    }

    public static void saveModelId(Context context, String modelId) {
        sp(context).edit().putString("model_id", modelId).apply();
    }

    public static void saveOaid(Context context, String oaid) {
        sp(context).edit().putString("oaid", oaid).apply();
    }

    public static String loadOaid(Context context) {
        return sp(context).getString("oaid", "");
    }

    public static String getUploadedOaid(Context context) {
        return sp(context).getString("oaid_uploaded", "");
    }

    public static void saveUploadedOaid(Context context, String oaid) {
        sp(context).edit().putString("oaid_uploaded", oaid).apply();
    }

    public static long getOaidUploadTime(Context context) {
        return sp(context).getLong("oaid_upload_time", 0L);
    }

    public static void saveOaidSingleUploadTime(Context context, long time) {
        sp(context).edit().putLong("oaid_upload_time", time).apply();
    }

    /** The OAID now kept differs from the one last uploaded. */
    public static boolean isOaidChanged(Context context) {
        return !loadOaid(context).equals(getUploadedOaid(context));
    }

    public static void setLastFetchTime(Context context, long time) {
        sp(context).edit().putLong("oaid_fetch_time", time).apply();
    }

    /** Keeps the OAID certificate, and the host it was fetched for. */
    public static void saveCertContent(Context context, String content) {
        // The content is stored first: the crc is read back from it.
        sp(context).edit().putString("cert_content", content).apply();
        sp(context).edit().putString("cert_host", CertificateUrlBuilder.getCertCrc(context)).apply();
    }

    /** The stored OAID certificate, Base64; "" before one is stored. */
    public static String getCertContent(Context context) {
        return sp(context).getString("cert_content", "");
    }

    public static String getCertHost(Context context) {
        return sp(context).getString("cert_host", "");
    }

    public static long getCertTime(Context context) {
        return sp(context).getLong("cert_time", 0L);
    }

    public static void saveCertFetchTime(Context context, long time) {
        sp(context).edit().putLong("cert_time", time).apply();
    }

    public static boolean isFirstLaunch(Context context) {
        return sp(context).getBoolean("first_launch", true);
    }

    public static void setFirstLaunchDone(Context context) {
        sp(context).edit().putBoolean("first_launch", false).apply();
    }
}
