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
}
