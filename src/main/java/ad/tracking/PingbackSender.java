// Stand-in for the ad SDK's statistics sender: builds empty pingback data and sends nothing to any ad server.
package ad.tracking;

import java.util.Map;

import org.json.JSONObject;

import ads.creative.AdItem;
import ads.tunnel.AdRequestConfig;
import ads.tunnel.CupidLog;

public class PingbackSender {
    private static final PingbackSender INSTANCE = new PingbackSender();

    private PingbackSender() {
    }

    public static PingbackSender getInstance() {
        return INSTANCE;
    }

    public static void sendPingback(String pingback) {
        CupidLog.debug("pingback not sent: " + pingback);
    }

    public JSONObject buildPingback(AdItem item, AdRequestConfig config) {
        return new JSONObject();
    }

    /** The pingback url of a request's creative with its custom info: no ad server is known, so empty. */
    public static String buildPingback(String requestId, String creativeId, String customInfo) {
        return "";
    }

    public void addEvent(String subType, Map<String, Object> data) {
        CupidLog.debug("pingback event not sent: " + subType);
    }

    public void flush() {
    }

    private volatile int state;

    /** The state code that goes with the events sent after it (kept; nothing is sent). */
    public void setState(int state) {
        this.state = state;
        CupidLog.debug("pingback state: " + state);
    }

    public void sendEvent(String eventCode, AdItem item, AdRequestConfig config, Map<String, String> extra) {
        CupidLog.debug("pingback event not sent: " + eventCode);
    }

    public void sendResult(int result, String info, AdRequestConfig config) {
        CupidLog.debug("pingback result not sent: " + result + " " + info);
    }

    /** A request's result pingback (id, request id, status, message, duration, extras, logs): not sent. */
    public void sendPingback(int resultId, String requestId, String status, String errMsg, int duration,
                             Map<String, String> extras, String requestLog, String serverLog) {
        CupidLog.debug("pingback not sent: " + resultId + " " + requestId + " " + status + " " + errMsg);
    }

    /** The pingback of an ad request: not sent. */
    public void reportRequest(int resultId, Map<String, String> extra, AdRequestConfig config) {
        CupidLog.debug("request pingback not sent: " + resultId);
    }

    /** A cost (time) pingback: not sent. */
    public void reportCost(String subType, Map<String, Object> data) {
        CupidLog.debug("cost pingback not sent: " + subType + " " + data);
    }

    /** An ad network's load result pingback: not sent. */
    public void reportAdn(String subType, AdItem item, AdRequestConfig config, Map<String, String> result) {
        CupidLog.debug("adn pingback not sent: " + subType + " " + result);
    }

    /** Opens a stage: its code goes with the events sent until finishStage (same as setState). */
    public void startStage(int stage) {
        setState(stage);
    }

    /** Closes the stage startStage opened. */
    public void finishStage() {
        setState(0);
    }

    /** A named pingback of a request, with its extra and custom fields: not sent. */
    public void sendPingback(String subType, Map<String, String> extra, AdRequestConfig config, Map<String, Object> other) {
        CupidLog.debug("pingback not sent: " + subType + " " + other);
    }
}
