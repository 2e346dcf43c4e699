package com.iqiyi.videoview;

import android.view.View;
import android.widget.TextView;

import com.iqiyi.videoview.model.FeedVideo;
import com.iqiyi.videoview.util.PlayTools;
import com.velreren.video.speaker.galroto.v2.bean._B;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.teldetix.video.mode.PlayData;

import app.pingback2.PingbackParamProvider;
import app.pingback2.PlayerPingbackController;
import app.player2.ResultCallback;
import app.speaker.episode.EpisodeDataUtils;
import playcard.PlayCardManager;
import playerdata.PingbackParams;
import player.module.SpeakerPlayerDataCenter;

/**
 * The episode lists of each player, keyed by the player's hash code: one PlayCardManager a
 * session, from ensureSession to releaseSession. A player without a session has no episodes.
 */
public final class EpisodeManager {

    private static final Map<Integer, PlayCardManager> SESSIONS = new ConcurrentHashMap<>();

    private EpisodeManager() {
    }

    public static void ensureSession(int playerId) {
        if (!SESSIONS.containsKey(playerId)) {
            SESSIONS.put(playerId, new PlayCardManager(playerId));
        }
    }

    public static void releaseSession(int playerId) {
        PlayCardManager manager = SESSIONS.remove(playerId);
        if (manager != null) {
            manager.clearAll();
        }
    }

    private static PlayCardManager session(int playerId) {
        return SESSIONS.get(playerId);
    }

    /** Requests the album's episode cards for the given video; the callback gets the page. */
    public static void updateRequestParams(int playerId, String albumId, String tvId, String rpage, String block,
                                           ResultCallback callback, boolean needAround) {
        ensureSession(playerId);
        session(playerId).requestRight(albumId, tvId, rpage, block, callback, needAround);
    }

    /** The album detail of the session (title, description, characters), or null. */
    public static CharacterInfo getSessionInfo(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getInfo();
    }

    public static CharacterInfo getCharacterInfo(int playerId) {
        return getSessionInfo(playerId);
    }

    /** The list the episode panel shows: the episodes, or the recommendations when there are none. */
    public static List<_B> getEpisodeList(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getActiveList();
    }

    public static List<_B> getEpisodeData(int playerId) {
        return getEpisodeList(playerId);
    }

    /** True when the album has a real episode list (a collection or an old programme list). */
    public static boolean hasEpisodeList(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager != null && manager.getFirstList() != null;
    }

    /** True when there is no episode list, so the panel shows recommendations instead. */
    public static boolean isEpisodeHidden(int playerId) {
        return !hasEpisodeList(playerId);
    }

    public static boolean isSuggestionMode(int playerId) {
        return isEpisodeHidden(playerId);
    }

    public static List<_B> getRecommendList(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getLikeItems();
    }

    public static List<FeedVideo> getFeedVideos(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getFeedVideos();
    }

    public static void setFeedVideos(int playerId, List<FeedVideo> videos) {
        ensureSession(playerId);
        session(playerId).setFeedVideos(videos);
    }

    public static _B getEpisodeAt(int playerId, int position) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getItemAt(position);
    }

    public static _B getLastEpisode(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager == null ? null : manager.getLastItem();
    }

    /** Whether something follows the current video (the next episode, a related video or a like). */
    public static boolean hasCurrentEpisode(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager != null && manager.getNextItem() != null;
    }

    /** The current video is the last of its collection, or the next one is labelled. */
    public static boolean isNextEpiNeedSuggest(int playerId) {
        PlayCardManager manager = session(playerId);
        return manager != null && manager.hasNextLabel();
    }

    public static String getNextTitle(int playerId) {
        PlayCardManager manager = session(playerId);
        _B next = manager == null ? null : manager.getNextItem();
        return next == null ? null : EpisodeDataUtils.getTime(next);
    }

    /** Index of the episode with this tv id in the session's list, or -1. */
    public static int findEpisodeIndex(int playerId, String tvId) {
        List<_B> list = getEpisodeList(playerId);
        if (list == null || tvId == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            _B item = list.get(i);
            if (item != null && item.click_event != null && item.click_event.data != null
                    && tvId.equalsIgnoreCase(item.click_event.data.tv_id)) {
                return i;
            }
        }
        return -1;
    }

    public static int findEpisodeIndexInPlaylist(int playerId, String tvId) {
        return findEpisodeIndex(playerId, tvId);
    }

    /** Index of the playing video in the session's list, or -1. */
    public static int getEpisodeIndex(int playerId) {
        return findEpisodeIndex(playerId, SpeakerPlayerDataCenter.getInstance(playerId).getTvId());
    }

    public static PlayData buildPlayData(int playerId, _B item, PingbackParams params) {
        return PlayTools.getPlayDataFromB(playerId,
                PlayerPingbackController.buildPlayerStatisticsFromBlock(playerId, item, params), item);
    }

    private static PlayData buildOrNull(int playerId, _B item, PingbackParams params) {
        return item == null ? null : buildPlayData(playerId, item, params);
    }

    /** The play data of the next video, or null when nothing follows. */
    public static PlayData getNextPlayData(int playerId, PingbackParams params) {
        PlayCardManager manager = session(playerId);
        if (manager == null) {
            return null;
        }
        if (params == null) {
            params = PlayerPingbackController.createStatData("full_ply", "bottom", "next_ep",
                    PingbackParamProvider.playSourceClick);
        }
        return buildOrNull(playerId, manager.getNextItem(), params);
    }

    /** The play data of the episode before the current one, or null at the first episode. */
    public static PlayData getPreviousPlayData(int playerId, String playSource) {
        PlayCardManager manager = session(playerId);
        if (manager == null) {
            return null;
        }
        return buildOrNull(playerId, manager.getCurrentItem(),
                PlayerPingbackController.createStatData("full_ply", "bottom", "previous_ep", playSource));
    }

    /** The play data of the playing episode again, or null when it is not in the list. */
    public static PlayData getCurrentPlayData(int playerId, PingbackParams params) {
        int index = getEpisodeIndex(playerId);
        if (index < 0) {
            return null;
        }
        return buildPlayData(playerId, getEpisodeList(playerId).get(index), params);
    }

    /** Shows the episode button when there is a list: "选集" for episodes, "推荐" for recommendations. */
    public static void updateSelectButton(int playerId, TextView button) {
        if (button == null) {
            return;
        }
        List<_B> list = getEpisodeList(playerId);
        if (list == null || list.isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(isEpisodeHidden(playerId) ? "推荐" : "选集");
        button.setVisibility(View.VISIBLE);
    }
}
