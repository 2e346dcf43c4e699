/*
 * Holds one future break time read from a JSON object: type, sequence id and start time, each left
 * at 0 when its key is absent. startTime is the JSON integer multiplied by 1000, so 90 becomes
 * 90000. Only code in ads.creative can build one, as AdResponse does.
 */
package ads.creative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未来的插播时间
 */
public class AdTimeSlot {

    private int sequenceId;

    private long startTime;

    private int type;

    AdTimeSlot(JSONObject slotObject) throws JSONException {
        if (slotObject.has("type")) {
            type = slotObject.getInt("type");
        }
        if (slotObject.has("startTime")) {
            startTime = slotObject.getInt("startTime") * 1000;
        }
        if (slotObject.has("sequenceId")) {
            sequenceId = slotObject.getInt("sequenceId");
        }

    }

    public int getSequenceId() {
        return sequenceId;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }
}
