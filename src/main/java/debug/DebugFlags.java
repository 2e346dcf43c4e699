package debug;

import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PlayerRate;

import app.player.stats.PlayerEventRecorder;

/**
 * Player debug switches (static, changed from the debug pages) and the debug record of each
 * player instance or request tag, kept until removed.
 */
public class DebugFlags {
    private static final ConcurrentHashMap<String, DebugFlags> sInstances = new ConcurrentHashMap<>();

    /** Shows the subtitle debug view. */
    public static volatile boolean subtitleDebugEnabled = false;
    /** Shows the player's debug info panel. */
    public static volatile boolean showDebugInfo = false;
    /** A tvid that replaces the requested one at the next play; empty for none. */
    public static volatile String debugTvId = "";
    /** Watermark position switch period in seconds; 0 keeps the default. */
    public static volatile int waterMarkPeriodSeconds = 0;
    private static volatile boolean sLocalZoomAiLibEnabled = false;
    private static volatile String sErrorCodeConfig = "";
    /** The baseline switches, as JSON, for the debug page. */
    public static volatile String baselineSwitchInfo = "";
    /** The error reasons by error code, as JSON, once loaded by the debug page. */
    public static volatile String errorReasonJson = "";

    private final List<String> logs = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> errors = Collections.synchronizedList(new ArrayList<String>());
    private PlayerEventRecorder eventRecorder;
    private PlayData playData;
    private String playInfo;
    private QYPlayerConfig playerConfig;
    private String vPlayUrl;
    private List<PlayerRate> freeRates;
    private List<PlayerRate> vipRates;
    private List<PlayerRate> allRates;
    private boolean debugButtonEnabled;
    private String vPlayResult;
    private String movieJson;
    private String runningCoreInfo;
    private boolean zoomAiEnabled;
    private boolean degradedToGpu;

    public static DebugFlags getInstance(String id) {
        String key = id == null ? "" : id;
        DebugFlags flags = sInstances.get(key);
        if (flags == null) {
            DebugFlags created = new DebugFlags();
            flags = sInstances.putIfAbsent(key, created);
            if (flags == null) {
                flags = created;
            }
        }
        return flags;
    }

    public static boolean contains(String id) {
        return id != null && sInstances.containsKey(id);
    }

    public static void remove(String id) {
        if (id != null) {
            sInstances.remove(id);
        }
    }

    public static boolean isLocalZoomAiLibEnabled() {
        return sLocalZoomAiLibEnabled;
    }

    public static void setLocalZoomAiLibEnabled(boolean enabled) {
        sLocalZoomAiLibEnabled = enabled;
    }

    /** Keeps the error code table last loaded, for the debug page. */
    public static void log(String errorCodeConfig) {
        sErrorCodeConfig = errorCodeConfig;
    }

    public static String getErrorCodeConfig() {
        return sErrorCodeConfig;
    }

    public void addLog(String log) {
        logs.add(log);
    }


    public void recordError(String error) {
        errors.add(error);
    }

    public void recordPlayInfo(String playInfo) {
        this.playInfo = playInfo;
    }

    public void recordPlayerConfig(QYPlayerConfig config) {
        this.playerConfig = config;
    }

    public void setPlayerEventRecorder(PlayerEventRecorder recorder) {
        this.eventRecorder = recorder;
    }

    public PlayerEventRecorder getEventRecorder() {
        return eventRecorder;
    }

    public void setPlayData(PlayData playData) {
        this.playData = playData;
    }

    public void setVPlayUrl(String url) {
        this.vPlayUrl = url;
    }

    public void setFreeRates(List<PlayerRate> rates) {
        this.freeRates = rates;
    }

    public void setVipRates(List<PlayerRate> rates) {
        this.vipRates = rates;
    }

    public void setAllRates(List<PlayerRate> rates) {
        this.allRates = rates;
    }

    public boolean isDebugButtonEnabled() {
        return debugButtonEnabled;
    }

    public void setZoomAiEnabled(boolean enabled) {
        this.zoomAiEnabled = enabled;
    }

    public void setDegradeGpu(boolean degradeGpu) {
        this.degradedToGpu = degradeGpu;
    }

    /** The record as text, one item a line, for the debug panel. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        text.append("vplay url:\t").append(vPlayUrl).append('\n');
        text.append("vplay result:\t").append(vPlayResult == null ? null : vPlayResult.length() + " chars").append('\n');
        text.append("play info:\t").append(playInfo).append('\n');
        text.append("rates:\t").append(allRates).append('\n');
        text.append("zoom ai:\t").append(zoomAiEnabled).append('\n');
        text.append("degraded to gpu:\t").append(degradedToGpu).append('\n');
        synchronized (errors) {
            if (!errors.isEmpty()) {
                text.append("last error:\t").append(errors.get(errors.size() - 1)).append('\n');
            }
        }
        return text.toString();
    }

    public PlayData getPlayData() {
        return playData;
    }

    public QYPlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    /** The last error recorded, or null. */
    public String getErrorCode() {
        synchronized (errors) {
            return errors.isEmpty() ? null : errors.get(errors.size() - 1);
        }
    }

    /** The play-address request url. */
    public String getVplayRequest() {
        return vPlayUrl;
    }

    public void setVPlayResult(String result) {
        this.vPlayResult = result;
    }

    public String getVplayResponse() {
        return vPlayResult;
    }

    /** Keeps the movie JSON handed to the player core. */
    public void dumpJson(String movieJson) {
        this.movieJson = movieJson;
    }

    public String getMovieJson() {
        return movieJson;
    }

    public String getPlayerDebugInfo() {
        return playInfo;
    }

    public String getRunningCoreInfo() {
        return runningCoreInfo;
    }

    public boolean isZoomAiEnabled() {
        return zoomAiEnabled;
    }

    public boolean isDegradedToGpu() {
        return degradedToGpu;
    }
}
