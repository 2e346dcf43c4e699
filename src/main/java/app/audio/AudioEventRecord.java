package app.audio;

/**
 * A feature event from voice: the app package, event type, status, feature key and user agent.
 */
public class AudioEventRecord extends EventPayload2 {
    public String packageName;
    public String eventType;
    public String status;
    public String featureKey;
    public String ua;
}
