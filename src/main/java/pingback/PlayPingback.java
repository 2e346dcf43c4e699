/*
 * Sends play-progress pingbacks of business type 105, one public method per stage, each marked by
 * its key1 code. The codes are 1 doPlay, 2 to 5 the vplay stages, 6 and 16 movie preparation, 7
 * play, 8 play error, 12 or 13 core-type confirmation and 17 ve creation. Every method first asks
 * shouldSend, then builds a fresh map, adds its own keys, fills the common play fields and hands
 * off to send2. send2 adds timing and first-play data read from public static fields that callers
 * set beforehand.
 */
package pingback;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.model.PlayerStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayData;

import app.player2.PlayerError2;
import app.playerlog.PlayerLogger;

public class PlayPingback {
    /**
     * An s2 value in this list makes shouldSend return true for that play.
     */
    public static List<String> blockedS2s;
    private static String extraInfo;
    /**
     * When true, shouldSend rejects every event.
     */
    public static boolean disabled;
    /**
     * Read by send2 as key3.
     */
    public static boolean isFirst;
    public static boolean isPlaying;
    public static long cacheTime;
    /**
     * Reference point for key2; if it is left at 0, key2 carries the current epoch time itself.
     */
    public static long startTime;
    public static long endTime;

    static {
        PlayPingback.extraInfo = "";
        PlayPingback.blockedS2s = new ArrayList<String>();
        PlayPingback.disabled = false;
    }

    /**
     * fromType and fromSubType fall back to 0 when the play has no statistics; the other fields
     * are copied as playData returns them.
     */
    private static void fillCommonParams(Map<String, String> params, PlayData playData) {
        int fromType = 0;
        int fromSubType = 0;
        if (playData.getPlayerStatistics() != null) {
            fromType = playData.getPlayerStatistics().getFromType();
            fromSubType = playData.getPlayerStatistics().getFromSubType();
        }

        params.put("key24", playData.getAlbumId());
        params.put("key25", playData.getTvId());
        params.put("key26", String.valueOf(playData.getCtype()));
        // Concatenating with an empty string turns the ints into decimal text.
        params.put("key28", fromType + "");
        params.put("key29", fromSubType + "");
        params.put("key32", playData.getS2());
        params.put("key33", playData.getS3());
        params.put("key34", playData.getS4());
    }

    /**
     * Returns false when disabled or playData is null. Otherwise any one of these lets the event
     * through: a non-empty extraInfo, an s2 listed in blockedS2s, or a fromType of 19, 20 or 27. A
     * play matching none of them sends nothing.
     */
    private static boolean shouldSend(PlayData playData) {
        if (!PlayPingback.disabled && playData != null) {
            if (!TextUtils.isEmpty(PlayPingback.extraInfo)) {
                return true;
            }
            if (PlayPingback.blockedS2s.contains(playData.getS2())) {
                return true;
            }
            PlayerStatistics playerStatistics = playData.getPlayerStatistics();
            if (playerStatistics != null && (playerStatistics.getFromType() == 19 || playerStatistics.getFromType() == 20 || playerStatistics.getFromType() == 27)) {
                return true;
            }
        }
        return false;
    }

    /**
     * key2 is the milliseconds since startTime; for example, startTime 1000 and a current time of
     * 4500 give "3500". key3 is 1 for a first play and 0 otherwise, and key31 is added only when
     * extraInfo is non-empty. The request goes to plycomm with default parameters added and retry
     * enabled with a count of 3.
     */
    private static void send2(Map<String, String> params) {
        params.put("key2", System.currentTimeMillis() - PlayPingback.startTime + "");
        params.put("key3", PlayPingback.isFirst ? "1" : "0");
        if (!TextUtils.isEmpty(PlayPingback.extraInfo)) {
            params.put("key31", PlayPingback.extraInfo);
        }
        PingbackBuilder.create("plycomm", params, 0L).setAddDefaultParams(true).enableRetry(3).send();
    }

    public static void sendConfirmCoreType(PlayData playData, boolean type2, long argl) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        // A new map per call keeps one event's parameters out of the next.
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        // key1 is 12 when type2 is true and 13 otherwise; key4 carries argl as text.
        params.put("key1", type2 ? "12" : "13");
        params.put("key4", argl + "");
        PlayPingback.fillCommonParams(params, playData);
        // Parameter maps are only logged in debug builds.
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendConfirmCoreTypePingback. beforeConfirm:", type2, "; paramMap:", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendCreateVe(PlayData playData, String ve) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "17");
        // key4 carries the ve string unchanged.
        params.put("key4", ve);
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendCreateVePingback. ve:", ve, "; paramMap:", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendPrepareMovie(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "16");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendPrepareMoviePingback = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendPlayOnError(PlayData playData, PlayerError2 error) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "8");
        // error must be non-null, since its code string is read here and sent as key27.
        params.put("key27", error.toCodeString());
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendPlayOnErrorPingback = ", params);
        }
        PlayPingback.send2(params);
    }

    /** Step 1 of the play: doPlay was called. */
    public static void onDoPlay(PlayData playData) {
        // Sends key1 1 with only the common fields.
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "1");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendDoPlayPingback = ", params);
        }
        PlayPingback.send2(params);
    }

    /** Step 7: the play is running, between prepare-start (6) and play error (8). */
    public static void sendPlayPingback(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "7");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendPlayPingback = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendPrepareMovieStart(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        // key1 is 6 here and 16 in sendPrepareMovie, which shares this debug label, so log lines
        // are told apart by key1.
        params.put("key1", "6");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendPrepareMoviePingback = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendVPlayBeforePlay(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        // falls back to the play address when there is no h5 url
        String h5Url = TextUtils.isEmpty(playData.getH5Url()) ? playData.getPlayAddress() : playData.getH5Url();
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "2");
        // The chosen address goes out as key30 next to key1 2.
        params.put("key30", h5Url);
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendVPlayBeforePlayPingback = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendVPlayDataError(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        // Among the vplay stages, key1 5 marks a data error, 4 a play error and 3 success.
        params.put("key1", "5");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendVPlayDataError = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendVPlayError(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        params.put("key1", "4");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendVPlayError = ", params);
        }
        PlayPingback.send2(params);
    }

    public static void sendVPlaySuccess(PlayData playData) {
        if (!PlayPingback.shouldSend(playData)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("biztype", "105");
        // Same shape as the other vplay stages, carrying only key1 and the common fields.
        params.put("key1", "3");
        PlayPingback.fillCommonParams(params, playData);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PushBehaviorPingbackUtil", "sendVPlaySuccess = ", params);
        }
        PlayPingback.send2(params);
    }
}
