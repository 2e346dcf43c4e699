package app.audio;

import app.vision.parse.HumanFeature;

/**
 * A detected human feature event: its type, status, how often it was seen and the feature.
 */
public class EventRecord extends EventPayload2 {
    public String eventType;
    public String status;
    public int count;
    public HumanFeature feature;
}
