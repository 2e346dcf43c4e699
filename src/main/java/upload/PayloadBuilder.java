package upload;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.audio.AudioEventRecord;
import app.audio.EventPayload2;
import app.audio.EventRecord;

/**
 * Turns the waiting events into one upload body: a JSON array, one object an event. START takes
 * the feature-use events, QOS the detection QoS events. With nothing waiting the body is "".
 */
public class PayloadBuilder {

    public enum Type {
        START,
        QOS
    }

    private static final PayloadBuilder instance = new PayloadBuilder();

    public static PayloadBuilder getInstance() {
        return instance;
    }

    public String build(Type type) {
        JSONArray array = new JSONArray();
        try {
            if (type == Type.START) {
                List<AudioEventRecord> events = AudioEventQueue.getInstance().drain();
                for (AudioEventRecord event : events) {
                    JSONObject json = common(event);
                    json.put("packageName", event.packageName);
                    json.put("eventType", event.eventType);
                    json.put("status", event.status);
                    json.put("featureKey", event.featureKey);
                    json.put("ua", event.ua);
                    array.put(json);
                }
            } else {
                List<EventRecord> events = FeatureEventQueue.getInstance().drain();
                for (EventRecord event : events) {
                    JSONObject json = common(event);
                    json.put("eventType", event.eventType);
                    json.put("status", event.status);
                    json.put("count", event.count);
                    json.put("feature", event.feature != null ? event.feature.getKey() : "");
                    array.put(json);
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return array.length() == 0 ? "" : array.toString();
    }

    private static JSONObject common(EventPayload2 event) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", event.deviceId);
        json.put("timestamp", event.timestamp);
        json.put("timeSeconds", event.timeSeconds);
        json.put("channel", event.channel);
        json.put("sessionId", event.sessionId);
        json.put("osVersion", event.osVersion);
        json.put("deviceModel", event.deviceModel);
        json.put("resolution", event.resolution);
        return json;
    }
}
