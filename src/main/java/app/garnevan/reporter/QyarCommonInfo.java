/*
 * Holds process-wide reporting context in static fields and turns detected HumanFeature values
 * into event records queued for upload. init must run first to fill the device ID, session ID,
 * channel and package name; until then they are empty strings. init also starts QyarReporter
 * exactly once. sendEvent queues one type "9" record into FeatureEventQueue, and sendEvents queues
 * one type "3" AudioEventRecord per feature into AudioEventQueue.
 */
package app.garnevan.reporter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import app.audio.AudioEventRecord;
import app.audio.EventPayload2;
import app.audio.EventRecord;

import org.velreren.context.utils.QyContextUtils;
import app.device.DeviceIdUtils;

import app.vision.parse.HumanFeature;

import java.util.Set;

import upload.AudioEventQueue;
import upload.FeatureEventQueue;

public class QyarCommonInfo {

    /**
     * Created eagerly. All context fields are static, so every caller shares them.
     */
    private static final QyarCommonInfo instance = new QyarCommonInfo();

    private static String deviceId = "";
    private static String sessionId = "";
    private static String appId = "";
    private static String userId = "";
    private static String packageName = "";
    private static String channel = "";

    /**
     * Set only after init completes; later init calls return at once.
     */
    private static boolean initialized = false;

    private QyarCommonInfo() {}

    /**
     * Timestamps come from two separate clock reads. For example, 1700000123456 ms gives timestamp
     * "1700000123456" and timeSeconds "1700000123" by integer division. The resolution is a fixed
     * string.
     */
    private void fillCommonFields(EventPayload2 eventRecord) {
        eventRecord.deviceId = deviceId;
        eventRecord.timestamp = System.currentTimeMillis() + "";
        eventRecord.channel = channel;
        eventRecord.sessionId = sessionId;
        eventRecord.timeSeconds = System.currentTimeMillis() / 1000 + "";
        eventRecord.osVersion = "android " + Build.VERSION.SDK_INT;
        eventRecord.deviceModel = Build.MODEL + "_" + Build.BRAND;
        eventRecord.resolution = "1024*768";
    }

    /**
     * The ID is kept in the "QYAR_LOG" preferences, so it stays the same across restarts. A new
     * one is generated only when the stored value is missing or empty, and commit writes it
     * synchronously before returning.
     */
    private String readOrCreateDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("QYAR_LOG", Context.MODE_PRIVATE);
        String result = preferences.getString("deviceId", "");
        if (TextUtils.isEmpty(result)) {
            result = DeviceIdUtils.generateDeviceId(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("deviceId", result);
            editor.commit();
        }
        return result;
    }

    public static QyarCommonInfo getInstance() {
        return instance;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setUserId(String userId) {
        QyarCommonInfo.userId = userId;
    }

    public static void setAppId(String appId) {
        QyarCommonInfo.appId = appId;
    }

    /**
     * A null feature or a count of zero or less drops the event silently.
     */
    public void sendEvent(HumanFeature humanFeature, int kl) {
        if (humanFeature == null || (kl <= 0)) return;
        EventRecord eventRecord = new EventRecord();
        fillCommonFields(eventRecord);
        eventRecord.eventType = "9";
        eventRecord.status = "0";
        eventRecord.count = kl;
        eventRecord.feature = humanFeature;
        FeatureEventQueue.getInstance().enqueue(eventRecord);
    }

    public void sendEvents(Set<HumanFeature> humanFeatures, String ua, boolean isWukong) {
        // A null or empty set queues nothing.
        if (humanFeatures != null && humanFeatures.size() > 0) {
            for (HumanFeature feature : humanFeatures) {
                AudioEventRecord audioRecord = new AudioEventRecord();
                fillCommonFields(audioRecord);
                audioRecord.packageName = packageName;
                audioRecord.eventType = "3";
                audioRecord.status = "0";
                audioRecord.featureKey = feature.getKey();
                if (!isWukong)
                    audioRecord.ua = ua;
                else
                    audioRecord.ua = "0";
                audioRecord.ua = QyarCommonInfo.getAppId();
                AudioEventQueue.getInstance().enqueue(audioRecord);
            }
        }
    }

    public void init(Context con) {
        if (initialized) return;
        deviceId = readOrCreateDeviceId(con);
        // The current time in milliseconds serves as the session ID, so each initialized process
        // gets a new session.
        sessionId = System.currentTimeMillis() + "";
        channel = QyContextUtils.getChannelId(con);
        packageName = con.getPackageName();
        // Starts the upload loop that drains what these events feed. initialized is set only after
        // this returns.
        QyarReporter.getInstance().start9(con);
        initialized = true;
    }
}
