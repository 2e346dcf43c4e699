package app.stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import app.data.ExtraParam;
import app.init.StatisticsProvider;
import location.GpsInfo;

/**
 * The statistics SDK's setup: the options given at init and the providers of the values each event
 * carries (app version, channel key, device id, position, MAC, OAID).
 */
public final class DownloadTaskInfo {
    private static final String SP_NAME = "qy_statistics";
    private static final String KEY_UUID = "uuid";

    private static volatile StatisticsProvider<String> appVersionProvider;
    private static volatile StatisticsProvider<String> channelKeyProvider;
    private static volatile StatisticsProvider<String> deviceIdProvider;
    private static volatile StatisticsProvider<GpsInfo> gpsProvider;
    private static volatile StatisticsProvider<String> macProvider;
    private static volatile StatisticsProvider<String> oaidProvider;

    private static int uploadTypes;
    private static boolean sendNow;
    private static List<ExtraParam> extraParams = Collections.emptyList();

    private DownloadTaskInfo() {
    }

    /** No extra parameters unless the host names some. */
    public static List<ExtraParam> defaultOptions() {
        return new ArrayList<>();
    }

    /** Keeps the init options: the event types to upload (bit flags), send-at-once, and extra parameters. */
    public static void configure(Context context, int types, boolean sendImmediately, List<ExtraParam> params) {
        uploadTypes = types;
        sendNow = sendImmediately;
        extraParams = params == null ? Collections.<ExtraParam>emptyList() : new ArrayList<>(params);
        getUuid(context);
    }

    public static int getUploadTypes() {
        return uploadTypes;
    }

    public static boolean isSendNow() {
        return sendNow;
    }

    public static List<ExtraParam> getExtraParams() {
        return extraParams;
    }

    /** This install's id: made once, then kept in the statistics preferences. */
    public static synchronized String getUuid(Context context) {
        String uuid = SpStore.INSTANCE.getString3(context, SP_NAME, KEY_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            SpStore.INSTANCE.putString2(context, SP_NAME, KEY_UUID, uuid);
        }
        return uuid;
    }

    /** The device id from the host when it gives one, else this install's id. */
    public static String getClientId(Context context) {
        String deviceId = valueOf(deviceIdProvider);
        return deviceId.isEmpty() ? getUuid(context) : deviceId;
    }

    public static String getAppVersion() {
        return valueOf(appVersionProvider);
    }

    public static String getChannelKey() {
        return valueOf(channelKeyProvider);
    }

    public static String getMac() {
        return valueOf(macProvider);
    }

    public static String getOaid() {
        return valueOf(oaidProvider);
    }

    public static GpsInfo getGps() {
        StatisticsProvider<GpsInfo> provider = gpsProvider;
        GpsInfo gps = provider == null ? null : provider.getStatisticsValue();
        return gps == null ? new GpsInfo("", "") : gps;
    }

    public static void setAppVersionProvider(StatisticsProvider<String> provider) {
        appVersionProvider = provider;
    }

    public static void setChannelKeyProvider(StatisticsProvider<String> provider) {
        channelKeyProvider = provider;
    }

    public static void setDeviceIdProvider(StatisticsProvider<String> provider) {
        deviceIdProvider = provider;
    }

    public static void setGpsProvider(StatisticsProvider<GpsInfo> provider) {
        gpsProvider = provider;
    }

    public static void setMacProvider(StatisticsProvider<String> provider) {
        macProvider = provider;
    }

    public static void setOaidProvider(StatisticsProvider<String> provider) {
        oaidProvider = provider;
    }

    private static String valueOf(StatisticsProvider<String> provider) {
        String value = provider == null ? null : provider.getStatisticsValue();
        return value == null ? "" : value;
    }
}
