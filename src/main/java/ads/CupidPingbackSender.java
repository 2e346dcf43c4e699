/*
 * Reports ad events, creative events and playback progress to the Cupid SDK, and builds the JSON
 * property strings that go with clicks. Every path that calls Cupid first checks the thread. On
 * the main looper it posts the call as a job tagged "{CupidDeliver}" and returns; on any other
 * thread it calls Cupid directly. The click helpers and sendAdEventWithKeyValue build a properties
 * string and then funnel into sendAdEventWithProperties. appendAdParams merges
 * PriveMexPingbackParams fields into an existing JSON string. The class keeps no state between
 * calls.
 */
package ads;

import android.os.Looper;

import com.iqiyi.video.qyplayersdk.model.cupid.PriveMexPingbackParams;
import com.norvabex.cupid.Cupid;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CreativeEvent;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import app.playerlog.PlayerLogger;

public class CupidPingbackSender {
    /**
     * Parses cupidPblockStr, or starts a new object when it is empty, then adds keys and
     * re-serializes. It returns the input unchanged when the params are null or a JSONException is
     * thrown, so callers always get a usable string.
     */
    private static String appendAdParams(String cupidPblockStr, PriveMexPingbackParams adPingbackParams) {
        if (adPingbackParams == null) {
            return cupidPblockStr;
        }
        try {
            JSONObject cupidJsonObj;
            if (StringUtils2.isEmpty(cupidPblockStr)) {
                cupidJsonObj = new JSONObject();
            } else {
                cupidJsonObj = new JSONObject(cupidPblockStr);
            }
            // Adds appInstallStatus only when a package name is present and the install state is
            // known, meaning not -1. Any state other than 1 is reported as "0"; for example,
            // packageInstalled 2 gives "0".
            if (!(StringUtils2.isEmpty(adPingbackParams.packageName) || adPingbackParams.packageInstalled == -1)) {
                cupidJsonObj.put("appInstallStatus", adPingbackParams.packageInstalled == 1 ? "1" : "0");
            }
            cupidJsonObj.put("displayProportion", adPingbackParams.displayProportion);
            cupidJsonObj.put("displayArea", adPingbackParams.displayArea);
            if (!StringUtils2.isEmpty(adPingbackParams.slidingSkipType)) {
                // A slidingSkipType of "2" gives enforce "1", and "1" gives enforce "0". Any other
                // number removes an enforce key already present in the input; for example, "3"
                // drops it.
                if (Integer.parseInt(adPingbackParams.slidingSkipType) == 2) {
                    cupidJsonObj.put("enforce", "1");
                } else if (Integer.parseInt(adPingbackParams.slidingSkipType) == 1) {
                    cupidJsonObj.put("enforce", "0");
                } else {
                    cupidJsonObj.remove("enforce");
                }
                PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "slidingSkipType=" + adPingbackParams.slidingSkipType);
            }
            return cupidJsonObj.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return cupidPblockStr;
        }
    }

    /**
     * Builds the JSON by plain concatenation. For example, adId 42 with isClick false gives
     * {"ad_id":"42", "action_type":"3"}, and a click gives action_type "1".
     */
    public static String buildActionJson(int adId, boolean isClick) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\"ad_id\":\"");
        stringBuilder.append(adId);
        stringBuilder.append("\", \"action_type\":\"");
        stringBuilder.append(isClick ? "1" : "3");
        stringBuilder.append("\"}");
        return stringBuilder.toString();
    }

    /**
     * A null adEvent is logged and then dropped.
     */
    public static void sendAdEvent(int adId, AdEvent adEvent) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " adEvent = ", adEvent);
        if (adEvent != null) {
            // On the main looper the Cupid call is posted as a job and this method returns without
            // calling Cupid itself. On any other thread the call runs synchronously.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onAdEvent(adId, adEvent.value());
                    }
                }, "{CupidDeliver}");
                return;
            }
            Cupid.onAdEvent(adId, adEvent.value());
        }
    }

    /**
     * Logs nothing and does no null check itself. Both happen in sendAdEventInternal, so a null
     * event is still posted from the main thread and only dropped later.
     */
    public static void sendAdEventWithParams(int adId, AdEvent adEvent, PriveMexPingbackParams adPingbackParams) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    CupidPingbackSender.sendAdEventInternal(adId, adEvent, adPingbackParams);
                }
            }, "{CupidDeliver}");
            return;
        }
        sendAdEventInternal(adId, adEvent, adPingbackParams);
    }

    /**
     * The properties string is forwarded as-is and may be null. Only a null adEvent stops the
     * send.
     */
    public static void sendAdEventWithProperties(int adId, AdEvent adEvent, String properties) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " adEvent = ", adEvent, ", properties = ", properties);
        if (adEvent != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onAdEvent(adId, adEvent.value(), properties);
                    }
                }, "{CupidDeliver}");
                return;
            }
            Cupid.onAdEvent(adId, adEvent.value(), properties);
        }
    }

    /**
     * Wraps the pair in a one-key JSON object. If put throws, the event is still sent, with "{}"
     * as its properties.
     */
    public static void sendAdEventWithKeyValue(int adId, AdEvent adEvent, String key, String value) {
        JSONObject deliverType = new JSONObject();
        try {
            deliverType.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAdEventWithProperties(adId, adEvent, deliverType.toString());
    }

    public static void sendCreativeEvent(int adId, CreativeEvent creativeEvent, int playerProgress, String rangeEvent) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " creativeEvent = ", creativeEvent, " adUrl = ", rangeEvent);
        // Both creativeEvent and rangeEvent must be non-null; otherwise the call is only logged.
        if (!(creativeEvent == null || rangeEvent == null)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onCreativeEvent(adId, creativeEvent.value(), playerProgress, rangeEvent);
                    }
                }, "{CupidDeliver}");
                return;
            }
            Cupid.onCreativeEvent(adId, creativeEvent.value(), playerProgress, rangeEvent);
        }
    }

    public static void sendCreativeEventWithUrl(int adId, CreativeEvent creativeEvent, String url) {
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " creativeEvent = ", creativeEvent, " adUrl = ", url);
        // Sends -1 as the player progress because no position is available here.
        if (!(creativeEvent == null || url == null)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                JobManagerUtils.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Cupid.onCreativeEvent(adId, creativeEvent.value(), -1, url);
                    }
                }, "{CupidDeliver}");
                return;
            }
            Cupid.onCreativeEvent(adId, creativeEvent.value(), -1, url);
        }
    }

    private static void sendAdEventInternal(int adId, AdEvent adEvent, PriveMexPingbackParams adPingbackParams) {
        if (adEvent != null) {
            // Without params, the event is sent with no properties.
            if (adPingbackParams == null) {
                PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " adEvent = ", adEvent.value());
                Cupid.onAdEvent(adId, adEvent.value());
                return;
            }
            // Starts from an empty string. If appendAdParams hits a JSONException it returns that
            // empty string, and the event falls back to the no-properties form.
            String properties = appendAdParams("", adPingbackParams);
            PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", "; adId = ", Integer.valueOf(adId), " adEvent = ", adEvent.value(), ", properties: ", properties);
            if (StringUtils2.isEmpty(properties)) {
                Cupid.onAdEvent(adId, adEvent.value());
            } else {
                Cupid.onAdEvent(adId, adEvent.value(), properties);
            }
        }
    }

    /**
     * Sends a click whose properties hold only "cla".
     */
    public static void sendClickEvent(int adId, String area) {
        sendClickEventWithParams(adId, area, null);
    }

    /**
     * Unlike appendAdParams, the install status here does not require a package name. A
     * JSONException sets the properties to null, and then no click is sent at all.
     */
    public static void sendClickEventWithParams(int adId, String area, PriveMexPingbackParams adPingbackParams) {
        String clickEventProperties;
        try {
            JSONObject clickProperties = new JSONObject();
            clickProperties.put("cla", area);
            if (!(adPingbackParams == null || adPingbackParams.packageInstalled == -1)) {
                clickProperties.put("appInstallStatus", adPingbackParams.packageInstalled == 1 ? "1" : "0");
            }
            if (!(adPingbackParams == null || adPingbackParams.locations == null || adPingbackParams.locations.size() <= 0)) {
                // Location entries are copied as top-level keys after "cla". For example, a
                // location {"cla":"x"} overwrites the area.
                for (String key : adPingbackParams.locations.keySet()) {
                    clickProperties.put(key, adPingbackParams.locations.get(key));
                }
            }
            clickEventProperties = clickProperties.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            clickEventProperties = null;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", " deliverCupidClickEvent: adId = ", Integer.valueOf(adId), ", clickArea= ", area, ", properties= ", clickEventProperties);
        if (!StringUtils2.isEmpty(clickEventProperties)) {
            sendAdEventWithProperties(adId, AdEvent.AD_EVENT_CLICK, clickEventProperties);
        }
    }

    public static void sendClickEventWithMap(int adId, String area, PriveMexPingbackParams adPingbackParams, Map<String, Object> extraInfo) {
        String clickEventProperties;
        try {
            JSONObject clickProperties = new JSONObject();
            clickProperties.put("cla", area);
            clickProperties.put("sldt", "0");
            // extraInfo entries are put after "cla" and "sldt", so they can overwrite both.
            // appendAdParams then adds the install, display and enforce keys on top.
            if (!CollectionUtils.isNullOrEmpty(extraInfo)) {
                for (Map.Entry<String, Object> entry : extraInfo.entrySet()) {
                    clickProperties.put(entry.getKey(), entry.getValue());
                }
            }
            clickEventProperties = appendAdParams(clickProperties.toString(), adPingbackParams);
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            clickEventProperties = null;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", " deliverCupidClickEvent: adId = ", Integer.valueOf(adId), ", clickArea= ", area, ", properties= ", clickEventProperties);
        if (!StringUtils2.isEmpty(clickEventProperties)) {
            sendAdEventWithProperties(adId, AdEvent.AD_EVENT_CLICK, clickEventProperties);
        }
    }

    public static void sendClickEventWithKeyValue(int adId, String area, String key, String value) {
        String clickEventProperties;
        try {
            JSONObject clickProperties = new JSONObject();
            clickProperties.put("cla", area);
            // An empty key leaves only "cla" in the properties.
            if (!StringUtils2.isEmpty(key)) {
                clickProperties.put(key, value);
            }
            clickEventProperties = clickProperties.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            clickEventProperties = null;
        }
        PlayerLogger.traceArgs("PLAY_SDK_AD_PINGBACK", "{CupidDeliver}", " deliverCupidClickEvent: adId = ", Integer.valueOf(adId), ", clickArea= ", area, ", properties= ", clickEventProperties);
        if (!StringUtils2.isEmpty(clickEventProperties)) {
            sendAdEventWithProperties(adId, AdEvent.AD_EVENT_CLICK, clickEventProperties);
        }
    }

    /**
     * No null or range check; the position is forwarded exactly as given.
     */
    public static void updateAdProgress(int adId, int playerCurrentPosition) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    Cupid.updateAdProgress(adId, playerCurrentPosition);
                }
            }, "{CupidDeliver}");
            return;
        }
        Cupid.updateAdProgress(adId, playerCurrentPosition);
    }
}
