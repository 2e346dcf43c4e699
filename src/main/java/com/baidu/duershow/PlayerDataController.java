/*
 * Static, process-wide player-page state kept in two parallel forms. The Command and AudioTrack
 * path feeds PingbackCollector under "CommonPage", caching what it sent so onPlayerActivityResume
 * can replay it and register the page again. The BaseUtterace path keeps episode rows and buttons
 * and rebuilds the whole UI-controller payload through publishUIController after every change.
 * onPlayerActivityDestroy resets every cache and flag but sends nothing to either target.
 */
package com.baidu.duershow;

import android.util.Log;

import com.iqiyi.video.qyplayersdk.player.data.model.AudioTrack;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.version.Command;

import com.baidu.duershow.zentafen.model.uicontrol.UIControlData;
import com.baidu.duershow.zentafen.model.uicontrol.UIControlHyperUtterace;

import app.stats2.PingbackCollector;

import org.velreren.android.corejar.debug.DebugLog;

public class PlayerDataController {

    private static final String TAG = "PlayerDataController";

    /**
     * Set by onAdStart and cleared by onAdFinish or onPlayerActivityDestroy; while true, resume
     * sends the "ad_skip" command again.
     */
    private static boolean mIsAdSkipEnabled;
    private static boolean mIsOpenEpisodeEnabled;
    /**
     * Last non-empty list passed to updateEpisodes, kept as the same list object rather than a
     * copy, and replayed on resume.
     */
    private static List<Command> mCachedEpisodes;
    /**
     * Each track's language description mapped to itself; replayed on resume as the "audio_track"
     * item.
     */
    private static Map<String, String> mCachedAudioTrackMap;
    /** What the assistant's UI controller shows for the player page: the episode rows, then the buttons. */
    private static List<BaseUtterace> mEpisodeUtterances;
    /**
     * Set only by updateAudioTrackData, as a copy of the caller's list.
     */
    private static List<BaseUtterace> mButtonUtterances;

    /**
     * Removes the "play_from_id" items and drops the cache so resume replays no episodes; it
     * neither registers the page nor touches the UI controller.
     */
    public static void clearEpisodes() {
        Log.e(TAG, "updateEpisodes");
        PingbackCollector.removeItems("CommonPage", "play_from_id");
        mCachedEpisodes = null;
    }

    public static void enableOpenEpisode() {
        Log.e(TAG, "enableOpenEpisode");
        List<String> extra = new ArrayList<String>();
        extra.add("open_episode");
        // The flag set afterwards lets onPlayerActivityResume send this command and register the
        // page again.
        PingbackCollector.collectCommands("CommonPage", extra);
        registerQSR4PlayerActivity();
        mIsOpenEpisodeEnabled = true;
    }

    public static void onAdFinish() {
        Log.e(TAG, "onAdFinish");
        PingbackCollector.removeItems("CommonPage", "ad_skip");
        mIsAdSkipEnabled = false;
    }

    public static void onAdStart() {
        // On failure the exception is rethrown in debug builds and only printed otherwise;
        // mIsAdSkipEnabled is set last, so it stays false after a failure.
        try {
            Log.e(TAG, "onAdStart");
            List<String> extra = new ArrayList<String>();
            extra.add("ad_skip");
            PingbackCollector.collectCommands("CommonPage", extra);
            registerQSR4PlayerActivity();
            mIsAdSkipEnabled = true;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resets state only: nothing is removed from PingbackCollector and the UI controller is not
     * cleared, so a later resume has nothing to replay.
     */
    public static void onPlayerActivityDestroy() {
        mCachedEpisodes = null;
        mEpisodeUtterances = null;
        mButtonUtterances = null;
        mCachedAudioTrackMap = null;
        mIsAdSkipEnabled = false;
        mIsOpenEpisodeEnabled = false;
    }

    public static void onPlayerActivityResume() {
        try {
            Log.e(TAG, "onPlayerActivityResume");
            // The page is registered once at the end, and not at all when both caches are empty
            // and both flags are false.
            boolean needReRegistQSR = false;
            if (!CollectionUtils.isCollectionEmpty(mCachedEpisodes)) {
                PingbackCollector.updateItems("CommonPage", mCachedEpisodes);
                needReRegistQSR = true;
            }
            if (!CollectionUtils.isMapEmpty(mCachedAudioTrackMap)) {
                PingbackCollector.collectItem("CommonPage", "audio_track", mCachedAudioTrackMap);
                needReRegistQSR = true;
            }
            if (mIsAdSkipEnabled) {
                List<String> extra = new ArrayList<String>();
                extra.add("ad_skip");
                PingbackCollector.collectCommands("CommonPage", extra);
                needReRegistQSR = true;
            }
            if (mIsOpenEpisodeEnabled) {
                List<String> extra = new ArrayList<String>();
                extra.add("open_episode");
                PingbackCollector.collectCommands("CommonPage", extra);
                needReRegistQSR = true;
            }
            if (needReRegistQSR) {
                registerQSR4PlayerActivity();
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    private static void registerQSR4PlayerActivity() {
        PingbackCollector.registerPage("CommonPage");
    }

    public static void updateAudioTrack(List<AudioTrack> list, boolean needClear) {
        try {
            Log.e(TAG, "updateAudioTrack");
            if (needClear) {
                PingbackCollector.removeItems("CommonPage", "play_from_id");
            }
            Map<String, String> result = new HashMap<String, String>();
            // Key and value are both the language description, so two tracks with the same
            // description collapse into one entry; a null list throws inside the try.
            for (AudioTrack audioTrack : list) {
                result.put(audioTrack.getLanguageDescription(), audioTrack.getLanguageDescription());
            }
            PingbackCollector.collectItem("CommonPage", "audio_track", result);
            registerQSR4PlayerActivity();
            // Cached only after a successful send, so a failed update keeps the previous map for
            // resume.
            mCachedAudioTrackMap = result;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }
    }

    public static void updateEpisodes(List<Command> episodes) {
        Log.e(TAG, "updateEpisodes");
        // Null or empty input is ignored, leaving both the collector and the cache unchanged;
        // clearEpisodes is the way to clear them.
        if (CollectionUtils.isCollectionEmpty(episodes)) {
            return;
        }
        PingbackCollector.updateItems("CommonPage", episodes);
        registerQSR4PlayerActivity();
        mCachedEpisodes = episodes;
    }

    /**
     * The UI-controller form of updateAudioTrack: the buttons (audio tracks, radio stations) the
     * assistant offers on the player page. needClear drops the episode rows first, as
     * updateAudioTrack drops "play_from_id".
     */
    public static void updateAudioTrackData(List<? extends BaseUtterace> buttons, boolean needClear) {
        Log.e(TAG, "updateAudioTrackData");
        if (needClear) {
            // With the rows dropped, the publish below sends only the buttons.
            mEpisodeUtterances = null;
        }
        // Copies the list, not its entries, so later changes to the caller's list do not alter
        // what is republished; null means no buttons.
        mButtonUtterances = buttons != null ? new ArrayList<BaseUtterace>(buttons) : null;
        publishUIController();
    }

    /** The UI-controller form of updateEpisodes: replaces the episode rows, even with an empty list. */
    public static void updateEpisodeData(List<? extends BaseUtterace> episodes) {
        Log.e(TAG, "updateEpisodeData");
        // An empty list still replaces the rows; with no buttons either, publishUIController then
        // clears the UI controller.
        mEpisodeUtterances = episodes != null ? new ArrayList<BaseUtterace>(episodes) : null;
        publishUIController();
    }

    /** The UI-controller form of clearEpisodes. */
    public static void clearEpisodeData() {
        Log.e(TAG, "clearEpisodeData");
        mEpisodeUtterances = null;
        publishUIController();
    }

    /** Hands the episode rows and buttons to the UI controller, or clears it when there are none. */
    private static void publishUIController() {
        // Rebuilt from scratch on each call, episode rows first, then buttons. Example: 2 episodes
        // and 1 button give 3 entries, while 0 and 0 lead to a clear instead of an update.
        List<UIControlHyperUtterace> hyperUtterances = new ArrayList<UIControlHyperUtterace>();
        addHyperUtterances(hyperUtterances, mEpisodeUtterances);
        addHyperUtterances(hyperUtterances, mButtonUtterances);
        if (hyperUtterances.isEmpty()) {
            UIControllerManager.getInstance().clearUIController();
            return;
        }
        UIControlData payload = new UIControlData();
        payload.hyperUtterances = hyperUtterances;
        UIControllerManager.getInstance().updateUIController(payload);
    }

    private static void addHyperUtterances(List<UIControlHyperUtterace> out, List<BaseUtterace> utterances) {
        if (utterances == null) {
            return;
        }
        for (BaseUtterace utterace : utterances) {
            // Null entries are skipped rather than failing the whole publish.
            if (utterace == null) {
                continue;
            }
            UIControlHyperUtterace hyper = new UIControlHyperUtterace();
            hyper.type = utterace.getType();
            hyper.url = utterace.getUrl();
            // Params and phrases are copied so the payload that UIControllerManager keeps does not
            // change when an utterance is modified later.
            hyper.params = new HashMap<String, String>(utterace.getParams());
            hyper.utterances = new ArrayList<String>(utterace.getUtterances());
            out.add(hyper);
        }
    }
}
