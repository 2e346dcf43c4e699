/*
 * Collects timestamped player events by type and turns begin/end pairs into millisecond durations,
 * logged as end events arrive and also returned on request. onEvent stores the first event of each
 * type and then passes it to handleEvent, which logs the duration that event closes.
 * clearStatistics empties the map so the next playback is measured afresh. The public calculators
 * return longs with -1/-2 markers, while the private ones return text with a reason.
 * retrieveAllEventSpendTime combines the private calculators into a four-line tab-separated
 * report.
 */
package com.iqiyi.video.qyplayersdk.debug;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;

public class DebugInfoStatisticsImpl implements IDebugInfoStatistics {
    private static final String TAG = "DebugInfoStatisticsImpl";
    /**
     * Divides nanoseconds into milliseconds. Integer division truncates, so a 2,500,000 ns gap
     * reports as 2 ms.
     */
    public static final int NS_PER_MS = (1000 * 1000);
    public static final String TAB = "\t";
    public static final char NEW_LINE = '\n';

    /**
     * Holds at most one event per type code: the earliest one received since the last clear.
     */
    private Map<Integer, DebugEvent> mDebugEvents = new ConcurrentHashMap<>();

    @Override
    public void onEvent(final DebugEvent event) {
        if (event == null) {
            return;
        }
        // The first event wins. A second BEGIN_PLAY sent before clearStatistics is not stored, so
        // durations keep measuring from the first one.
        if (!mDebugEvents.containsKey(event.getEventType())) {
            mDebugEvents.put(event.getEventType(), event);
        }
        // Runs even for a duplicate, so a repeated end event logs again, but the figure is
        // computed from the stored first events, not from this one.
        handleEvent(event);
    }

    /**
     * Returns -1 when no begin-play event is stored and -2 when no prepare event is. Otherwise it
     * returns whole milliseconds; for example, 1,000,000,000 ns to 1,180,000,000 ns gives 180.
     */
    @Override
    public long calculateBeginPlay2PrepareMovieSpendTimeLong() {
        DebugEvent beginPlay = mDebugEvents.get(DebugEvent.EVENT_BEGIN_PLAY);
        DebugEvent prepareMovie = mDebugEvents.get(DebugEvent.EVENT_PREPARE_MOVIE);
        if (beginPlay == null) {
            return -1;
        }
        if (prepareMovie == null) {
            return -2;
        }

        return (prepareMovie.getEventTimeNs() - beginPlay.getEventTimeNs()) / NS_PER_MS;
    }

    /**
     * Uses the same -1/-2 scheme as the prepare variant, but measures up to the start event.
     */
    @Override
    public long calculateBeginPlay2StartSpendTimeLong() {
        DebugEvent beginPlay = mDebugEvents.get(DebugEvent.EVENT_BEGIN_PLAY);
        DebugEvent start = mDebugEvents.get(DebugEvent.EVENT_START);
        if (beginPlay == null) {
            return -1;
        }
        if (start == null) {
            return -2;
        }

        return (start.getEventTimeNs() - beginPlay.getEventTimeNs()) / NS_PER_MS;
    }

    /**
     * Unless this is called between playbacks, the stored first events from an earlier play stay
     * in place and later durations are measured against them.
     */
    @Override
    public void clearStatistics() {
        DebugLog.d("PLAY_SDK", TAG, "clearStatistics!");
        mDebugEvents.clear();
    }

    @Override
    public String retrieveAllEventSpendTime() {
        return retieveSdkAndCoreSpenTime();
    }

    /**
     * Only end-type codes produce a log line; begin codes and unknown codes are just stored.
     * EVENT_START logs two figures: prepare-to-start and the full begin-to-start total.
     */
    private void handleEvent(@NonNull DebugEvent event) {
        int type = event.getEventType();
        if (DebugEvent.EVENT_INIT_END == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; pridaVia init spend Time: ", calculateInitSpendTime());
        } else if (DebugEvent.EVENT_SET_WINDOW_END == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; pridaVia setWindow spend Time: ", calculateSetWindowSpendTime());
        } else if (DebugEvent.EVENT_PREPARE_MOVIE == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; doPlay----prepareMove spend time:", calculateBeginPlay2PrepareMovieSpendTime());
        } else if (DebugEvent.EVENT_START == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; prepareMove----onStart spend time:", calculatePrepareMovie2StartSpendTime());
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; doPlay----onStart spend time:", calculateBeginPlay2StartSpendTime());
        } else if (DebugEvent.EVENT_RELEASE_END == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; pridaVia release spend time:", calculateReleaseSpendTime());
        } else if (DebugEvent.EVENT_DOPLAY_STOP_PLAY_BACK_END == type) {
            DebugLog.i(
                    "PLAY_SDK",
                    TAG, "; stopplayback before doPlay spend time:", calculateStopPlaybackBeforeDoPlaySpendTime());
        }
    }

    /**
     * A missing side is reported as -1ms text with a reason, whichever side is missing, unlike the
     * public long versions, which use -2 for a missing end.
     */
    private String calculateInitSpendTime() {
        DebugEvent initBegin = mDebugEvents.get(DebugEvent.EVENT_INIT_BEGIN);
        DebugEvent initEnd = mDebugEvents.get(DebugEvent.EVENT_INIT_END);

        if (initBegin == null) {
            return "-1ms(Reason: InitBegin=null).";
        }
        if (initEnd == null) {
            return "-1ms(Reason: InitEnd=null).";
        }

        return (initEnd.getEventTimeNs() - initBegin.getEventTimeNs()) / NS_PER_MS + "ms.";
    }

    /**
     * Unlike the other text calculators, this one returns bare "-1ms" or "-2ms" with no reason and
     * no trailing period, because its result is placed inside brackets.
     */
    private String calculateStopPlaybackBeforeDoPlaySpendTime() {
        DebugEvent stopPlaybackStart = mDebugEvents.get(DebugEvent.EVENT_DOPLAY_STOP_PLAY_BACK_START);
        DebugEvent stopPlaybackEnd = mDebugEvents.get(DebugEvent.EVENT_DOPLAY_STOP_PLAY_BACK_END);

        if (stopPlaybackStart == null) {
            return "-1ms";
        }
        if (stopPlaybackEnd == null) {
            return "-2ms";
        }

        return (stopPlaybackEnd.getEventTimeNs() - stopPlaybackStart.getEventTimeNs()) / NS_PER_MS + "ms";
    }

    private String calculateSetWindowSpendTime() {
        DebugEvent setWindowBegin = mDebugEvents.get(DebugEvent.EVENT_SET_WINDOW_BEGIN);
        DebugEvent setWindowEnd = mDebugEvents.get(DebugEvent.EVENT_SET_WINDOW_END);

        if (setWindowBegin == null) {
            return "-1ms(Reason: SetWindowBegin=null).";
        }
        if (setWindowEnd == null) {
            return "-1ms(Reason: SetWindowEnd=null).";
        }

        return (setWindowEnd.getEventTimeNs() - setWindowBegin.getEventTimeNs()) / NS_PER_MS + "ms.";
    }

    private String calculateBeginPlay2PrepareMovieSpendTime() {
        DebugEvent beginPlay = mDebugEvents.get(DebugEvent.EVENT_BEGIN_PLAY);
        DebugEvent prepareMovie = mDebugEvents.get(DebugEvent.EVENT_PREPARE_MOVIE);
        if (beginPlay == null) {
            return "-1ms(Reason: BeginPlayEvent=null)";
        }
        if (prepareMovie == null) {
            return "-1ms(Reason: PrepareMoveEvent=null)";
        }

        return (prepareMovie.getEventTimeNs() - beginPlay.getEventTimeNs()) / NS_PER_MS + "ms";
    }

    /**
     * Produces text such as "120ms[35ms]": the begin-play-to-prepare gap, followed by the
     * stop-playback time before doPlay in brackets.
     */
    private String calculateSDKSpendTime() {
        StringBuilder sb = new StringBuilder(100);

        sb.append(calculateBeginPlay2PrepareMovieSpendTime()).append('[')
                .append(calculateStopPlaybackBeforeDoPlaySpendTime()).append(']');

        return sb.toString();
    }

    /**
     * Measures from prepare to the core's begin-play. Its result appears only inside the brackets
     * of the prepare-to-start text.
     */
    private String calculatePrepareMove2CoreBeginPlaySpendTime() {
        DebugEvent coreBeginPlay = mDebugEvents.get(DebugEvent.EVENT_CORE_BEGIN_PLAY);
        DebugEvent prepareMovie = mDebugEvents.get(DebugEvent.EVENT_PREPARE_MOVIE);
        if (prepareMovie == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (coreBeginPlay == null) {
            return "-1ms(Reason: CoreBeginPlay=null).";
        }

        return (coreBeginPlay.getEventTimeNs() - prepareMovie.getEventTimeNs()) / NS_PER_MS + "ms";
    }

    /**
     * Returns, for example, "300ms[40ms]": the whole prepare-to-start gap, then the
     * prepare-to-core-begin part in brackets. If prepare or start is missing, it returns only the
     * reason text, with no bracket.
     */
    private String calculatePrepareMovie2StartSpendTime() {
        DebugEvent prepareMovie = mDebugEvents.get(DebugEvent.EVENT_PREPARE_MOVIE);
        DebugEvent start = mDebugEvents.get(DebugEvent.EVENT_START);
        if (prepareMovie == null) {
            return "-1ms(Reason: PrepareMoveEvent=null).";
        }
        if (start == null) {
            return "-1ms(Reason: StartEvent=null).";
        }

        StringBuilder sb = new StringBuilder(100);

        // The core part is computed last, so a missing core begin-play event shows as a reason
        // inside the brackets while the outer figure still prints.
        sb.append((start.getEventTimeNs() - prepareMovie.getEventTimeNs()) / NS_PER_MS).append("ms").append('[')
                .append(calculatePrepareMove2CoreBeginPlaySpendTime()).append(']');

        return sb.toString();
    }

    /**
     * The report has four lines, each a label, a tab and a value, for example
     * "sdk_cost\t120ms[-1ms]" when no stop-playback start was recorded. The last line has no
     * trailing newline.
     */
    private String retieveSdkAndCoreSpenTime() {
        StringBuilder sb = new StringBuilder(200);

        String initSpendTime = calculateInitSpendTime();
        String totalSpendTime = calculateBeginPlay2StartSpendTime();

        sb.append("init_puma").append(TAB).append(initSpendTime).append(NEW_LINE)
                .append("sdk_cost").append(TAB).append(calculateSDKSpendTime()).append(NEW_LINE)
                .append("core_cost").append(TAB).append(calculatePrepareMovie2StartSpendTime()).append(NEW_LINE)
                .append("total_cost").append(TAB).append(totalSpendTime);

        return sb.toString();
    }

    /**
     * Logged only when the release-end event arrives. A release-begin missing since the last clear
     * yields the reason text instead of a number.
     */
    private String calculateReleaseSpendTime() {
        DebugEvent releaseBegin = mDebugEvents.get(DebugEvent.EVENT_RELEASE_BEGIN);
        DebugEvent releaseEnd = mDebugEvents.get(DebugEvent.EVENT_RELEASE_END);
        if (releaseBegin == null) {
            return "-1ms(Reason: ReleaseBeginEvent=null).";
        }
        if (releaseEnd == null) {
            return "-1ms(Reason: ReleaseEndEvent=null).";
        }

        return (releaseEnd.getEventTimeNs() - releaseBegin.getEventTimeNs()) / NS_PER_MS + "ms.";
    }

    /**
     * This is the text counterpart of the public long version, used for the total_cost line and
     * the start log. It reports a missing start as -1ms with a reason rather than -2.
     */
    private String calculateBeginPlay2StartSpendTime() {
        DebugEvent beginPlay = mDebugEvents.get(DebugEvent.EVENT_BEGIN_PLAY);
        DebugEvent start = mDebugEvents.get(DebugEvent.EVENT_START);
        if (beginPlay == null) {
            return "-1ms(Reason: BeginPlayEvent=null).";
        }
        if (start == null) {
            return "-1ms(Reason: StartEvent=null).";
        }

        return (start.getEventTimeNs() - beginPlay.getEventTimeNs()) / NS_PER_MS + "ms.";
    }
}
