package app.audio;

/**
 * The fields every feature event report carries: device, time, channel, session and screen.
 */
public class EventPayload2 {
    public String deviceId;
    public String timestamp;
    public String timeSeconds;
    public String channel;
    public String sessionId;
    public String osVersion;
    public String deviceModel;
    public String resolution;
}
