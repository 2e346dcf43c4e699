/*
 * Splits playback into parts and loads each part's danmaku through DanmakuStreamSource, recording
 * every part as a DanmakuPart in the parts map. The handler posts message 1 to itself to run
 * fetchNextPart, which fetches the following part and re-posts itself every part duration until
 * the last part. setSpeed rescales that spacing. DanmakuFetchCallback finishes each load: it
 * checks the video ID still matches, drops lists whose first item was already seen, then passes
 * the list to the presenter and config. Failed loads retry while retryTimes stays below
 * getPartCount.
 */
package danmaku.load;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.danmaku.cache.AppContext;
import app.danmaku.parse.DanmakuStreamSource;
import app.danmaku2.DanmakuUtils;
import app.danmaku2.Logger2;
import app.danmaku3.DanmakuPresenter;
import app.log3.DanmakuLog;
import danmaku.model.DanmakuList;
import player.PlayerController;

public class DanmakuFetchHandler extends Handler implements DanmakuController {
    private static final String TAG = "d";
    /**
     * Entries are created by the first fetchPart of a part, reused across retries, removed when a
     * load callback throws, and cleared by clearCache.
     */
    protected Map<Integer, DanmakuPart> parts = new ConcurrentHashMap<Integer, DanmakuPart>();
    /**
     * Divides the configured part duration in getPartDuration; 1.0 leaves timer delays equal to
     * the configured duration.
     */
    private float speed = 1.0F;
    protected PlayerController player;
    protected DanmakuConfig config;
    private AppContext danmakuSource;
    /**
     * Remembers the first item of each loaded list so a repeated list can be dropped.
     */
    private DuplicateGuard duplicateGuard;
    private DanmakuPresenter callback;


    public DanmakuFetchHandler(AppContext source, PlayerController playerProxy, DanmakuConfig config, DanmakuPresenter callback) {
        this.player = playerProxy;
        this.config = config;
        this.danmakuSource = source;
        duplicateGuard = new DuplicateGuard();
        this.callback = callback;
    }

    @Override
    public void onSeek(Long position) {
        // A null position means the player's current position; fetchDanmakus and shouldFetch use
        // the same rule.
        Long startPsn = position == null ? player.getCurrentPosition() : position;
        int index = getPartIndex(startPsn);
        boolean hasPart = parts.containsKey(index);
        if (!hasPart) {
            fetchDanmakus(true, startPsn);//先预装载当前这段弹幕
        }

        DanmakuPart state = parts.get(index);
        // onPartStarted fires at most once per entry and only after the load finished. state 2 is
        // also set on failure, so it can fire for a failed part.
        if (state == null || !state.isLoadDone() || state.isCallbackDone()) {
            return;
        }
        state.setCallbackDone(true);
        if (config != null) {
            config.onPartStarted(state);
        }
    }

    @Override
    public void clearCache() {
        parts.clear();
        duplicateGuard.clear();
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // Re-arms the next-part timer at once so the new speed applies to the pending delay.
        scheduleNextFetch();
    }

    @Override
    public void cancel() {
        // Only the pending next-part message is dropped; loads already started still deliver their
        // callbacks.
        removeMessages(1);

    }

    protected int getPartDuration() {
        // Example: 300000 ms at speed 2.0 gives 150000 ms.
        return (int) (config.getPartDuration() / speed);
    }

    @Override
    public void fetchDanmakus(boolean showNow, Long position) {
        Long startPsn = position == null ? player.getCurrentPosition() : position;
        DanmakuLog.info(TAG, "start fetch danmakus");
        // When preload is on, part 0 is requested first, and fetchPart flags it as userSent.
        if (config.isPreloadEnabled()) {
            fetchPart(0, false);
        }
        int totalPartCount = getPartIndex(player.getDuration());
        int currentPart = getPartIndex(startPsn);

        DanmakuLog.info(TAG, "totalPart:%d;part%d", totalPartCount, currentPart);
        boolean hasPart = parts.containsKey(currentPart);
        DanmakuLog.info(TAG, "is contains %b", hasPart);

        // Fetches only when the part is absent or finished without success, and not past the last
        // part index.
        if (needsFetch(currentPart) && currentPart <= totalPartCount) {
            fetchPart(currentPart, showNow);
        }

        // The next-part timer is armed only while parts remain after the current one.
        if (currentPart < totalPartCount) {//预装载接下来的弹幕
            scheduleNextFetch();
            DanmakuLog.info(TAG, "sendFetchNextPartMsg");
        }
    }

    protected void scheduleNextFetch() {
        // Clearing message 1 first keeps repeated calls from stacking timers.
        removeMessages(1);
        int partIndex = getPartIndex(player.getCurrentPosition());
        int duration = getPartDuration();
        // Example: index 2, duration 300000, position 550000 gives 600000 − 550000 − 10000 = 40000
        // ms; a negative result becomes 0.
        long fetchNextPartTime = partIndex * duration - player.getCurrentPosition() - 10000L;
        fetchNextPartTime = fetchNextPartTime < 0 ? 0 : fetchNextPartTime;
        sendEmptyMessageDelayed(1, fetchNextPartTime);
    }

    protected int getPartIndex(Long position) {
        // Uses the unscaled configured duration, while the timer delays use the speed-scaled one.
        return DanmakuUtils.calcDensity(position, config.getPartDuration());
    }

    /**
     * Synchronized so two callers cannot both create a state for one part. A loaded or loading
     * part is skipped, a new state starts at retryTimes 1, and a reused state is incremented.
     */
    protected synchronized void fetchPart(int part, boolean showRightNow) {
        DanmakuPart state = parts.get(part);
        if (state != null) {
            if (state.loaded || state.isLoading()) {
                return;
            }
        }
        if (state == null) {
            state = new DanmakuPart();
            state.tvId = player.getTvId();
            state.partIndex = part;
            state.retryTimes = 1;
            if (part == 0) {
                DanmakuLog.info(TAG, "fetch user sent danmaku");
                state.userSent = true;
            }
        } else {
            state.tvId = player.getTvId();
            state.retryTimes = state.retryTimes + 1;
        }

        // With no video ID nothing is stored and the presenter is told the play event failed.
        if (TextUtils.isEmpty(state.tvId)) {
            Logger2.logVerbose(TAG, "don't fetchTargetPartDanmaku, tvid is empty");
            if (callback != null) {
                callback.onPlayEvent(false, null);
            }
            return;
        }

        // The part is marked loading and stored before the load starts, so needsFetch and
        // fetchPart skip it meanwhile.
        state.state = 1;
        DanmakuLog.info(TAG, "fetchTargetPartDanmaku part%d;showRightNow%b", part, showRightNow);
        parts.put(part, state);
        try {
            DanmakuStreamSource danmakuSrc = new DanmakuStreamSource(danmakuSource);
            danmakuSrc.load(config, state,
                    new DanmakuFetchCallback(part, showRightNow));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean needsFetch(int part) {
        DanmakuPart state = parts.get(part);
        if (state == null) {
            return true;
        }
        // True when the part is absent or finished without success, so failed parts can be fetched
        // again.
        return !(state.loaded || state.state == 1);

    }

    protected void fetchNextPart() {
        int nextPart = getPartIndex(player.getCurrentPosition()) + 1;
        int totalPartSize = getPartIndex(player.getDuration());
        // Fetches up to the last part but re-posts only while nextPart is below it, which stops
        // the chain at the final part.
        if (nextPart <= totalPartSize && needsFetch(nextPart)) {
            fetchPart(nextPart, false);
        }
        if (nextPart < totalPartSize) {
            sendEmptyMessageDelayed(1, getPartDuration());
        }
    }

    public boolean shouldFetch(Long startPsn) {
        startPsn = startPsn == null ? player.getCurrentPosition() : startPsn;
        int index = getPartIndex(startPsn);
        boolean containsKey = parts.containsKey(index);

        // A part already known only re-arms the timer; the false return tells the caller no fetch
        // is needed.
        if (containsKey) {
            scheduleNextFetch();
        }
        return !containsKey;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                fetchNextPart();
                break;
            default:
                break;

        }

    }

    /**
     * A null or empty list is only logged, but config.onPartLoaded still runs with the part's
     * state, which may be null.
     */
    public void addDanmakus(int part, DanmakuList subs) {
        if (subs != null && subs.size() > 0) {
            DanmakuLog.info(TAG, "danmakus size:" + subs.size());
            callback.addDanmaku(subs);
        } else {
            DanmakuLog.info(TAG, "danmakus is empty");
        }

        if (config != null) {
            DanmakuPart state = parts.get(part);
            config.onPartLoaded(state, subs);
        }
    }

    public class DanmakuFetchCallback implements DanmakuLoadCallback {
        private boolean showRightNow;
        private int part;
        private boolean done;

        /**
         * done starts false and is set at the end of onLoaded even after a caught exception, so
         * the seek and pause below run only on this callback's first onLoaded.
         */
        public DanmakuFetchCallback(int part, boolean showRightNow) {
            this.showRightNow = showRightNow;
            this.part = part;
        }

        @Override
        public void onLoaded(DanmakuList subs) {
            try {
                // When the source holds no danmaku yet, the presenter is sought to the player
                // position, and a presenter that was paused is paused again.
                if (showRightNow) {
                    boolean isPause = callback.isPaused();
                    if (danmakuSource == null || danmakuSource.getDanmakuCount() <= 0) {
                        if (!done) {
                            callback.seekTo(player.getCurrentPosition());
                        }
                    }
                    if (isPause && !done) {
                        Logger2.logDebug(DanmakuFetchHandler.getTag(), "do pause from callback");
                        callback.pause();
                    }
                }

                DanmakuPart state = parts.get(part);
                if (state == null) {
                    DanmakuLog.info(TAG, "downloadState is null");
                    return;
                }
                // Marked finished and loaded, then loaded is reset if the video changed during the
                // load, leaving state 2 so needsFetch allows a new fetch.
                state.state = 2;
                state.loaded = true;
                if (!state.tvId.equals(player.getTvId())) {
                    state.loaded = false;
                    DanmakuLog.info(TAG, "downloadState's tvid is not match  mVideoInfo's tvid");
                    return;
                }

                // The duplicate check runs only when hasMore is false. The first list is simply
                // recorded, and a later list is dropped when its first item matches one already
                // recorded.
                if (!state.hasMore) {
                    boolean filter = false;
                    if (duplicateGuard.isEmpty()) {
                        duplicateGuard.add(subs);
                    } else {
                        filter = duplicateGuard.addIfAbsent(subs);
                    }
                    if (filter) {
                        DanmakuLog.info(TAG, "danmakus filter by Duplicated");
                        return;
                    }
                }
                addDanmakus(part, subs);
                if (callback != null) {
                    callback.onPlayEvent(true, subs);
                }
            } catch (Exception e) {
                // Removing the entry lets the part be fetched again from scratch.
                parts.remove(part);
                DanmakuLog.info(TAG, "DanmakusLoaderCallbackImpl onCallback error:%s", e.getMessage());
            }
            done = true;
        }

        @Override
        public void onFail() {
            try {
                if (config == null) {
                    return;
                }
                // state 2 is set before retrying so fetchPart's loading check does not skip it.
                // Example: with getPartCount 3, attempts at retryTimes 1 and 2 retry, and the
                // third reports failure.
                DanmakuPart state = parts.get(part);
                if (state != null) {
                    state.state = 2;
                }
                if (state != null && !state.loaded && state.retryTimes < config.getPartCount() && state.isRetry()) {
                    Logger2.logDebug(DanmakuFetchHandler.getTag(), "fetch danmaku fail,part%d;retryTimes%d", state.partIndex, state.retryTimes);
                    fetchPart(state.partIndex, false);
                } else {
                    Logger2.logDebug(DanmakuFetchHandler.getTag(), "don't fetchTargetPartDanmaku");
                    if (callback != null) {
                        callback.onPlayEvent(false, null);
                    }
                }
            } catch (Exception e) {
                parts.remove(part);
                Logger2.logDebug(DanmakuFetchHandler.getTag(), "DanmakusLoaderCallbackImpl onFail error:%s", e.getMessage());
            }
        }
    }

    /**
     * Package-level accessor so the inner callback can log under the same tag.
     */
    static String getTag() {
        return TAG;
    }

}
