/*
 * Tracks one page load for quality reporting: its URL, page type, a random trace id, whether it is
 * the first record, its current QosPhase and its timing. PingbackQosHelper moves the phase and
 * calls updateTime before each report. toPingbackParams then copies the values into a new
 * PingbackParams. The rpage, block and rseat values come from the extra parameter string and then
 * from the URL query, so the URL wins for any key present in both.
 */
package app.qos;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.UUID;

public class PingbackRecord {
    private final String url;
    private final int pageType;
    private final String traceId;
    private final boolean first;
    private QosPhase phase;
    private boolean preTemplate;

    private long startTime; // 单位ms
    private long lastTime;
    private long totalTime;
    private long phaseTime;

    private String extraParams;

    /**
     * Copies the helper's enabled flag as first and then clears it, so only the first record built
     * while the flag is true reports diy_is_first 1. The record starts in START, with both times
     * zero and the clock set at creation.
     */
    public PingbackRecord(String url, PageType type) {
        this.url = url;
        this.phase = QosPhase.START;
        this.first = PingbackQosHelper.enabled;
        this.pageType = type.value;
        this.startTime = System.currentTimeMillis();
        this.lastTime = startTime;
        this.totalTime = 0;
        this.phaseTime = 0;
        PingbackQosHelper.enabled = false;
        this.preTemplate = false;
        this.traceId = UUID.randomUUID().toString();
    }

    private void applyExtraParams(PingbackParams p) {
        // Parses &-separated pairs. For example, rpage=home&block=top&x sets rpage and block and
        // skips x. A pair like rpage=a=b splits into three parts and is ignored, as is rpage=,
        // which splits into one part, and as are unknown keys.
        if (StringUtils2.isNotEmpty(extraParams)) {
            String[] arr = extraParams.split("&");
            if (arr.length > 0) {
                for (String s : arr) {
                    String[] kv = s.split("=");
                    if (kv.length == 2) { // 验证传入的key和参数是否合法
                        if ("rpage".equals(kv[0])) {
                            p.setRpage(kv[1]);
                        } else if ("block".equals(kv[0])) {
                            p.setBlock(kv[1]);
                        } else if ("rseat".equals(kv[0])) {
                            p.setRseat(kv[1]);
                        }
                    }
                }

            }
        }
    }

    private void applyUrlParams(PingbackParams p) {
        HashMap<String, String> args = StringUtils2.getUrlParams(this.url);
        // Only keys present in the query overwrite; other keys keep what the extra parameters set.
        if (args != null && !args.isEmpty()) {
            if (args.containsKey("rpage")) {
                p.setRpage(args.get("rpage"));
            }
            if (args.containsKey("block")) {
                p.setBlock(args.get("block"));
            }
            if (args.containsKey("rseat")) {
                p.setRseat(args.get("rseat"));
            }
        }
    }

    public int getPageType() {
        return pageType;
    }

    public QosPhase getPhase() {
        return phase;
    }

    public long getPhaseTime() {
        return phaseTime;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean isPreTemplate() {
        return preTemplate;
    }

    public void setExtraParams(String extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Example: a record created at 1000 and reported at 1300, then at 1800, gives phaseTime 300
     * then 500, and totalTime 300 then 800.
     */
    public void updateTime(long currentTime) {
        phaseTime = currentTime - lastTime;
        totalTime = currentTime - startTime;
        lastTime = currentTime;
    }

    public void setPhase(QosPhase phase) {
        this.phase = phase;
    }

    public void setPreTemplate(boolean preTemplate) {
        this.preTemplate = preTemplate;
    }

    public PingbackParams toPingbackParams() {
        PingbackParams p = new PingbackParams();
        p.setUrl(url);
        p.setFirst(first);
        p.setPageType(pageType);
        // The phase is sent as its numeric code; for example, LOAD is sent as 20.
        p.setPhase(phase.code);
        p.setPhaseTime(phaseTime);
        p.setPreTemplate(preTemplate);
        p.setTraceId(traceId);
        p.setAllTime(totalTime);
        applyExtraParams(p); // 扩展参数中的rpage/block/rseat
        applyUrlParams(p); // url参数中的rpage/block/rseat，优先于扩展参数
        return p;
    }
}
