/*
 * Plain mutable holder for one ad response's identifiers, URLs, timings, counters and parameter
 * maps. It has no logic, and callers set every field directly.
 */
package ad.tracking;

import java.util.Map;

class AdResponse {
    public String adCode;
    public String elapsedTime;
    public String adId;
    public String resultText;
    public String tag;
    public String statusMessage;
    public String extra = "";
    public String clickThrough;
    /**
     * Starts at -1, like startTime, endTime and loadTime, while the other counters and statusCode
     * start at 0.
     */
    public int retryCount = -1;
    public String imageUrl;
    public String videoUrl;
    public String region;
    public String slotId;
    public String creativeId;
    public String campaignId;
    public String dspId;
    public Map<String, String> headerParams;
    public Map<String, String> extraParams;
    public String pageUrl;
    public String sessionId;
    public String errorMessage;
    public Map<String, Object> dataMap;

    public int redirectCount = 0;
    public int attemptCount = 0;
    public long startTime = -1;
    public long endTime = -1;
    public long loadTime = -1;
    public int statusCode = 0;
    public String errorDetail = "";

    public AdResponse() {
    }
}
