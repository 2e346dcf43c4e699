/*
 * Collects timestamped player events keyed by tag and turns pairs of them into millisecond costs
 * stored under diy_ keys. Events arrive through log, beginEvent, endEvent and addEvent; the first
 * event for a tag is kept, and reportEvent then logs whichever costs that tag completes, caching
 * them in costs. computeCost is the shared path: it looks up the begin and end events, stores the
 * result or a -2/-1 sentinel, and reuses a stored real cost on later calls. computeAllCosts fills
 * every cost at the end of a play, and reset clears the collections on every call except the
 * first.
 */
package app.player.stats;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import app.playerlog.PlayerLogger;
import pingback.PlayPingback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerEventRecorderImpl implements PlayerEventRecorder {
    /**
     * Prefix for each log line, built from the player id so output from several players can be
     * told apart.
     */
    private final String logTag;

    /**
     * True until the first reset call, which only clears this flag and keeps all recorded data.
     */
    private boolean firstReset = true;
    private boolean recordingEnabled = true;
    private final ConcurrentHashMap<String, PlayerEvent> eventMap = new ConcurrentHashMap<>(10);
    /**
     * Cost in milliseconds for each diy_ key; -2 means the begin event was missing and -1 the end
     * event when the cost was last computed.
     */
    private final ConcurrentHashMap<String, Long> costs = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<>();
    /**
     * Every event passed in, in arrival order and including repeated tags, but filled only while
     * logging is enabled or the build is a debug build.
     */
    private final CopyOnWriteArrayList<PlayerEvent> eventList = new CopyOnWriteArrayList<>();

    public PlayerEventRecorderImpl(String playerId) {
        this.logTag = "{Id:" + playerId + "} {PlayerEventRecorder}";
    }

    private long computePrepareCost() {
        return this.computeCost("prepareMovie", "onPrepared", "diy_pre2prepared");
    }

    private long computePrepareMovieCost() {
        return this.computeCost("doPlay", "prepareMovie", "diy_doplay2premovie");
    }

    private long computeSurfaceCreateCost() {
        long cost = this.computeCostBetween("surfaceCreate", "diy_createsurface");
        // Surface timing is missing but the core already began playing, so the surface step counts
        // as 0 ms instead of a sentinel; for example, with no surfaceCreate_begin and
        // coreBeginPlay present, diy_createsurface becomes 0.
        if ((cost == -2L || cost == -1L) && this.eventMap.containsKey("coreBeginPlay")) {
            this.costs.put("diy_createsurface", 0L);
            return 0L;
        } else {
            return cost;
        }
    }

    /**
     * Stores in diy_wait_tm how long the play has waited so far, from doPlay to now, but only
     * while movieStart has not arrived; each call overwrites the previous value.
     */
    private void recordWaitCost() {
        if (!this.eventMap.containsKey("movieStart")) {
            PlayerEvent event = eventMap.get("doPlay");
            if (event != null) {
                long timeStamp = System.nanoTime();
                long waitTm = (timeStamp - event.nanoTime) / 1000000L;
                costs.put("diy_wait_tm", waitTm);
            }
        }
    }

    private long computeVplayCost() {
        return this.computeCost("vplayRequest", "vplayResponse", "diy_vplay_tm");
    }

    private long computeWaitForSurfaceCost() {
        long cost = this.computeCost("coreWaitForSurface", "coreBeginPlay", "diy_waitforsurface");
        // A -2 means coreWaitForSurface never happened, so no wait occurred and the cost is stored
        // as 0. A missing coreBeginPlay (-1) is kept as is.
        if (cost == -2L) {
            this.costs.put("diy_waitforsurface", 0L);
            return 0L;
        } else {
            return cost;
        }
    }

    /**
     * Pairs the _begin and _end tags that beginEvent and endEvent create; for example, "coreInit"
     * measures coreInit_begin to coreInit_end.
     */
    private long computeCostBetween(String event, String saveAs) {
        String beginEvent = event + "_begin";
        String endEvent = event + "_end";
        return this.computeCost(beginEvent, endEvent, saveAs);
    }

    /**
     * Only the first event of a tag is stored and reported. A repeat is dropped here, so repeated
     * log calls never move a stored timestamp.
     */
    private void addEventIfAbsent(PlayerEvent event) {
        String tag = event.tag;
        if (!this.eventMap.containsKey(tag)) {
            this.eventMap.put(tag, event);
            this.reportEvent(tag);
        }
    }

    private void logAllEvents() {
        // Copies the map first so logging walks a fixed snapshot while other threads may still add
        // events.
        HashMap<String, PlayerEvent> map = new HashMap<>(this.eventMap);

        for (Map.Entry<String, PlayerEvent> playerEventEntry : map.entrySet()) {
            PlayerLogger.debugArgs("PLAY_SDK", this.logTag, playerEventEntry.getValue());
        }

    }

    // Returns the cost in ms; -2 when the begin event is missing, -1 when the end event is missing.
    private long computeCost(String beginEvent, String endEvent, String saveAs) {
        // A real cost stored under a non-empty saveAs is returned as is, even if events changed
        // since. Stored sentinels are recomputed, so an event that arrives later can still fill
        // the cost.
        if (!StringUtils.isEmpty(saveAs) && this.costs.containsKey(saveAs)) {
            Long costTm = this.costs.get(saveAs);
            if (costTm != null && costTm != -2L && costTm != -1L) {
                return costTm;
            }
        }

        PlayerEvent from = this.eventMap.get(beginEvent);
        if (from == null) {
            if (saveAs != null) {
                this.costs.put(saveAs, -2L);
            }
            return -2L;
        } else {
            PlayerEvent to = this.eventMap.get(endEvent);
            if (to == null) {
                if (saveAs != null) {
                    this.costs.put(saveAs, -1L);
                }
                return -1L;
            } else {
                // The nanosecond difference is truncated to whole milliseconds; for example, begin
                // 5,000,000,000 and end 5,250,900,000 give 250 ms.
                long cost = (to.nanoTime - from.nanoTime) / 1000000L;
                if (saveAs != null && !saveAs.isEmpty()) {
                    this.costs.put(saveAs, cost);
                }
                return cost;
            }
        }
    }

    /**
     * Runs once per tag, when addEventIfAbsent or addEventAndReport stores it. Each case computes
     * the costs the new tag can complete, which also caches them in costs, and logs them. Tags
     * with no case are only stored.
     */
    private void reportEvent(String event) {
        switch (event) {
            case "secondLoading" -> {
                long cost = this.getSecondLoadingCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "sdkPlayCost(removeloading->secondloading):", cost);
            }
            case "removeLoading" -> {
                long cost = this.getRemoveLoadingCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "sdkPlayCost(moviestart->removeloading):", cost);
            }
            // The play has started, so the doPlay→coreBeginPlay, coreBeginPlay→movieStart and
            // total costs are all final here. The full event dump is written only when logging is
            // enabled or in a debug build.
            case "movieStart" -> {
                long sdkTm = this.getPlaySdkCost();
                long coreTm = this.computeCorePlayCost();
                long totalTm = this.getTotalPlayCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "sdkPlayCost(doplay->corebeginplay):", sdkTm, "; corePlayCost(corebeginplay->moviestart):", coreTm, "; totalPlayCost(doplay->moviestart):", totalTm);
                if (PlayerLogger.isLoggingEnabled() || PlayerLogger.isDebugBuild()) {
                    this.logAllEvents();
                }
            }
            case "coreBeginPlay" -> {
                long waitTm = this.getPlaySdkCost();
                long waitForSurfaceTm = this.computeWaitForSurfaceCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "sdkPlayCost(DoPlay -> CoreBeginPlay) cost: ", waitTm, "; waitForSurfaceCost:", waitForSurfaceTm);
            }
            case "prepareMovie" -> {
                long prepareMovieTm = this.computePrepareMovieCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "doPlay -> PrepareMovie cost: ", prepareMovieTm, "");
            }
            case "onPrepared" -> {
                long preCb = this.computePrepareCost();
                long doPlayCb = this.computePreparedCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "prepareMovie -> onPrepared cost:", preCb, "; doPlay -> onPrepared cost:", doPlayCb);
            }
            case "surfaceCreate_end" -> {
                long doPlayCb = this.computeSurfaceCreatedCost();
                long beginCreateCb = this.computeSurfaceCreateCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "DoPlay -> SurfaceCreated cost: ", doPlayCb, "; beginCreateSurface -> SurfaceCreated cost:", beginCreateCb);
            }
            case "setWindow_begin" -> {
                long setWindowCost = this.computeSetWindowCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "doPlay -> SetWindow cost: ", setWindowCost, "");
            }
            case "pauseBeforePlaying" ->
                    PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "Pause Before Playing");
            case "fakeDoPlay" ->
                    PlayerLogger.debugArgs("PLAY_SDK", this.logTag, " fake doplay ");
            case "coreInit_end" -> {
                long coreInitTm = this.computeCostBetween("coreInit", "diy_init_puma");
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "Core init cost: ", coreInitTm, "");
            }
            case "coreRelease_end" -> {
                // An empty saveAs means the release and stop costs are logged but, on success, not
                // cached.
                long coreReleaseTm = this.computeCostBetween("coreRelease", "");
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "Core release cost: ", coreReleaseTm);
            }
            case "stopBeforePlayback_end" -> {
                long stopCost = this.computeCostBetween("stopBeforePlayback", "");
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "stopPlayBack before doPlay cost: ", stopCost);
            }
            case "renderStart" -> {
                long renderTm = this.computeRenderStartCost();
                PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "coreBeginPlay -> onRenderStart cost:", renderTm, "");
            }
            default -> {
            }
        }
    }

    private long computeCorePlayCost() {
        return this.computeCost("coreBeginPlay", "movieStart", "diy_coretm");
    }

    private long computeRenderStartCost() {
        return this.computeCost("coreBeginPlay", "renderStart", "diy_corestart2render");
    }

    private long computeSetWindowCost() {
        long costTm = this.computeCost("doPlay", "setWindow_begin", "diy_doplay2setwin");
        // doPlay was seen but setWindow_begin was not, yet the core already began playing, so the
        // step counts as 0 ms.
        if (costTm == -1L && this.eventMap.containsKey("coreBeginPlay")) {
            this.costs.put("diy_doplay2setwin", 0L);
            return 0L;
        } else {
            return costTm;
        }
    }

    private long computeSurfaceCreatedCost() {
        long costTm = this.computeCost("doPlay", "surfaceCreate_end", "diy_doplay2surface");
        if (costTm == -1L && this.eventMap.containsKey("coreBeginPlay")) {
            this.costs.put("diy_doplay2surface", 0L);
            return 0L;
        } else {
            return costTm;
        }
    }

    private long computeLazyCoreCost() {
        long costTm = this.computeCostBetween("lazyConfirmCore", "diy_lazycore");
        // No lazyConfirmCore_begin means the lazy core step did not run, so it counts as 0 ms.
        if (costTm == -2L) {
            this.costs.put("diy_lazycore", 0L);
            return 0L;
        } else {
            return costTm;
        }
    }

    @Override
    public void endEvent(String event) {
        this.log(event + "_end");
    }

    @Override
    public ConcurrentHashMap<String, Long> getCosts() {
        return this.costs;
    }

    @Override
    public boolean hasEvent(String event) {
        // Returns false for a null or empty name, since TextUtils.isEmpty covers both, before the
        // map is consulted.
        return !TextUtils.isEmpty(event) && this.eventMap.containsKey(event);
    }

    @Override
    public void beginEvent(String event) {
        // Records event_begin; together with endEvent's event_end it forms the pair that
        // computeCostBetween measures.
        this.log(event + "_begin");
    }

    public long computeCreateToDoPlayCost() {
        return this.computeCost("onCreate", "doPlay", "diy_create2doplay");
    }

    public long computeProcessToCreateCost() {
        return this.computeCost("initProcess", "onCreate", "diy_process2create");
    }

    public long computeRawTotalCost() {
        return this.computeCost("doPlay", "movieStart", "diy_raw_totaltm");
    }

    @Override
    public long getSecondLoadingCost() {
        return this.computeCost("removeLoading", "secondLoading", "diy_sec_loading");
    }

    @Override
    public long getRemoveLoadingCost() {
        return this.computeCost("movieStart", "removeLoading", "diy_rm_loading");
    }

    @Override
    public void addEvent(PlayerEvent event) {
        // Stored only if its tag is new, but added to eventList every time while logging is on.
        this.addEventIfAbsent(event);
        if (PlayerLogger.isLoggingEnabled() || PlayerLogger.isDebugBuild()) {
            this.eventList.add(event);
        }
    }

    /**
     * Unlike addEvent, this replaces any stored event with the same tag and reports it again.
     * Costs already cached from the old event stay as they were, because computeCost reuses them.
     */
    public void addEventAndReport(PlayerEvent event) {
        String tag = event.tag;
        this.eventMap.put(tag, event);
        this.reportEvent(tag);
        if (PlayerLogger.isLoggingEnabled() || PlayerLogger.isDebugBuild()) {
            this.eventList.add(event);
        }
    }

    @Override
    public ConcurrentHashMap<String, String> getExtras() {
        return this.extras;
    }

    @Override
    public List<PlayerEvent> getEventList() {
        return this.eventList;
    }

    @Override
    public long getTotalPlayCost() {
        // When both fakeDoPlay and fakeMovieStart exist, they take priority over doPlay and
        // movieStart. This path recomputes and overwrites diy_totaltm on every call instead of
        // using the cache.
        if (this.eventMap.containsKey("fakeDoPlay") && this.eventMap.containsKey("fakeMovieStart")) {
            PlayerEvent end = this.eventMap.get("fakeMovieStart");
            PlayerEvent begin = this.eventMap.get("fakeDoPlay");
            if (end != null && begin != null) {
                long costTm = (end.nanoTime - begin.nanoTime) / 1000000L;
                this.costs.put("diy_totaltm", costTm);
                return costTm;
            } else {
                return this.computeCost("fakeDoPlay", "fakeMovieStart", "diy_totaltm");
            }
        } else {
            return this.computeCost("doPlay", "movieStart", "diy_totaltm");
        }
    }

    @Override
    public void putExtra(String key, String value) {
        // Empty keys or values are ignored instead of stored.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            this.extras.put(key, value);
        }
    }

    @Override
    public void recordEvent(PlayerEvent event) {
        // Only lists the event for the debug dump. It never enters eventMap, so it triggers no
        // report and takes part in no cost.
        if (PlayerLogger.isLoggingEnabled() || PlayerLogger.isDebugBuild()) {
            this.eventList.add(event);
        }
    }

    @Override
    public void checkPauseBeforePlaying() {
        // A pause before fakeMovieStart records pauseBeforePlaying once, since addEvent keeps only
        // the first; computeAllCosts later measures it from doPlay as diy_pause_tm.
        if (!this.eventMap.containsKey("fakeMovieStart")) {
            PlayerLogger.debugArgs("PLAY_SDK", this.logTag, "checkPauseBeforePlaying. no playing when call pause");
            this.addEvent(new PlayerEvent("pauseBeforePlaying"));
        }
    }

    private void computePauseCost() {
        this.computeCost("doPlay", "pauseBeforePlaying", "diy_pause_tm");
    }

    @Override
    public void log(String event) {
        // The event is timestamped at the moment of this call, so the cost reflects when log is
        // called.
        PlayerEvent playerEvent = new PlayerEvent(event);
        this.addEventIfAbsent(playerEvent);
        if (PlayerLogger.isLoggingEnabled() || PlayerLogger.isDebugBuild()) {
            this.eventList.add(playerEvent);
        }
    }

    @Override
    public long getPlaySdkCost() {
        return this.computeCost("doPlay", "coreBeginPlay", "diy_play_sdktm");
    }

    @Override
    public String getReport() {
        StringBuilder stringBuilder = new StringBuilder(200);
        // Produces two lines: sdk|puma_cost, a tab, then for example "120 | 340", followed by
        // raw|qos_total with the raw and preferred totals. The first pair is doPlay→coreBeginPlay
        // and coreBeginPlay→movieStart. Building the report also caches any costs not yet stored.
        stringBuilder.append("sdk|puma_cost").append("\t").append(this.getPlaySdkCost()).append(" | ").append(this.computeCorePlayCost());
        stringBuilder.append('\n');
        stringBuilder.append("raw|qos_total").append("\t").append(this.computeRawTotalCost()).append(" | ").append(this.getTotalPlayCost());
        return stringBuilder.toString();
    }

    @Override
    public ConcurrentHashMap<String, PlayerEvent> getEventMap() {
        return this.eventMap;
    }

    @Override
    public long getSecondLoadingEndCost() {
        return this.computeCost("secondLoading", "secondLoadingEnd", "diy_sec_loading_end");
    }

    @Override
    public void computeAllCosts() {
        // Uses PlayPingback.endTime as the onCreate nanoTime and overwrites any earlier onCreate.
        // This has to happen before the process-to-create and create-to-doPlay costs below read
        // it. Each later call fills its diy_ entry in costs, and the returned values are
        // discarded.
        PlayerEvent postStartEvent = new PlayerEvent("onCreate", PlayPingback.endTime);
        this.addEventAndReport(postStartEvent);
        this.computeProcessToCreateCost();
        this.computeCreateToDoPlayCost();
        this.getPlaySdkCost();
        this.computeCorePlayCost();
        this.getTotalPlayCost();
        this.computeRawTotalCost();
        this.computeLazyCoreCost();
        this.computePrepareMovieCost();
        this.computeSurfaceCreateCost();
        this.computeSurfaceCreatedCost();
        this.computeSetWindowCost();
        this.computeWaitForSurfaceCost();
        this.computePrepareCost();
        this.computePreparedCost();
        this.computeRenderStartCost();
        this.recordWaitCost();
        this.getRemoveLoadingCost();
        this.getSecondLoadingCost();
        this.computeVplayCost();
        this.computePauseCost();
    }

    @Override
    public void reset() {
        // The first call after construction only clears firstReset, so events logged before it
        // survive; every later call empties all four collections.
        if (this.firstReset) {
            PlayerLogger.traceArgs("PLAY_SDK", this.logTag, "reset skipped by firstTime flag");
            this.firstReset = false;
        } else {
            PlayerLogger.traceArgs("PLAY_SDK", this.logTag, "reset!");
            this.eventMap.clear();
            this.costs.clear();
            this.eventList.clear();
            this.extras.clear();
        }
    }

    private long computePreparedCost() {
        return this.computeCost("doPlay", "onPrepared", "diy_doplay2prepared");
    }
}
