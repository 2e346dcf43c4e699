/*
 * Holds one quality report's values and turns them into the string map sent with each webview_qos
 * pingback. PingbackRecord fills a new instance for each report. toMap adds device, app, network
 * and send-time fields read at call time, then the record's values. Booleans become 1 or 0, and
 * numbers become decimal strings. The three fields below default to empty strings, while url and
 * traceId stay null unless set.
 */
package app.qos;

import android.os.Build;

import com.velreren.baselib.utils.StringUtils2;

import device.DeviceUtil2;

import network2.NetworkTypeUtils;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

import java.util.HashMap;

public class PingbackParams {
    String url;
    boolean first;
    int phase;
    long phaseTime;
    int pageType;
    boolean preTemplate;
    String traceId;
    long allTime;

    /**
     * Empty by default, so the map carries an empty value when neither the extra parameters nor
     * the URL supplies one.
     */
    String rpage = "";
    String block = "";
    String rseat = "";

    public void setAllTime(long allTime) {
        this.allTime = allTime;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhaseTime(long phaseTime) {
        this.phaseTime = phaseTime;
    }

    public void setPreTemplate(boolean preTemplate) {
        this.preTemplate = preTemplate;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> toMap() {
        HashMap<String, String> m = new HashMap<>();
        m.put("p1", QyContextUtils.getPlatformId(QyContext.getAppContext()));
        m.put("u", QyContext.getQiyiId(QyContext.getAppContext()));
        m.put("v", QyContext.getClientVersion(QyContext.getAppContext()));
        m.put("stime", String.valueOf(System.currentTimeMillis()));
        m.put("os", DeviceUtil2.getOsVersion());
        m.put("brand", Build.BRAND);
        m.put("model", DeviceUtil2.getModelName());
        m.put("diy_net_status", NetworkTypeUtils.getNetworkTypeCode(QyContext.getAppContext()));
        m.put("diy_trace_id", traceId);
        m.put("purl", url);
        m.put("diy_surl", PingbackQosHelper.stripQuery(url));
        m.put("diy_host", StringUtils2.getHost(url));
        m.put("diy_s_rpage", rpage);
        m.put("diy_s_block", block);
        m.put("diy_s_rseat", rseat);
        m.put("diy_is_first", first ? "1" : "0");
        m.put("diy_pre_template", preTemplate ? "1" : "0");
        m.put("diy_page_type", String.valueOf(pageType));
        m.put("diy_phase", String.valueOf(phase));
        m.put("diy_phase_time_ms", String.valueOf(phaseTime));
        m.put("diy_all_time", String.valueOf(allTime));
        return m;
    }
}
