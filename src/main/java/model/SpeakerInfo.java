package model;

import org.json.JSONObject;

/**
 * The speaker (voice) info of a voice result, as the voice service sends it.
 */
public class SpeakerInfo {

    private final JSONObject json;

    private SpeakerInfo(JSONObject json) {
        this.json = json;
    }

    /** Null for a null object. */
    public static SpeakerInfo parse(JSONObject json) {
        return json == null ? null : new SpeakerInfo(json);
    }
}
