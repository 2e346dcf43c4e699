package com.iqiyi.videoview;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.model.PlayerAlbumInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.parser.ParserHolder;
import org.velreren.context.QyContext;
import org.velreren.speaker.SpeakerPlayerDataCenter;

import parser.ParseCallback;
import playerrequest.AlbumRequestLoader;

/**
 * The episode data of the one player that uses the global {@link SpeakerPlayerDataCenter}: the
 * current album and video ids, and the episode list of the current album (loaded by
 * {@link EpisodeData#initFullEpisode}).
 */
public final class VideoDataHelper {

    private static final String TAG = "VideoDataHelper";

    private static final EpisodeData EPISODE_DATA = new EpisodeData();

    private VideoDataHelper() {
    }

    public static EpisodeData getCurrentEpisodeCardDataMgr() {
        return EPISODE_DATA;
    }

    public static String getCurrentAlbumId() {
        return SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoAlbumId();
    }

    public static String getCurrentTvId() {
        return SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoTvId();
    }

    /** True when the album has no episode list and the panel lists recommendations instead. */
    public static boolean getCurrentDataIsPlaylike() {
        return EPISODE_DATA.isPlaylike();
    }

    /**
     * The play data of the entry after the playing video in the current list, with the playing
     * album's ctype; null at the end of an episode list or when the video is not listed. A
     * recommendation list starts again at its first entry.
     */
    public static PlayData getNextPlayData() {
        _B next = EPISODE_DATA.getNext(getCurrentTvId());
        if (next == null || next.click_event == null || next.click_event.data == null) {
            return null;
        }
        PlayData.Builder builder = new PlayData.Builder(next.click_event.data.album_id, next.click_event.data.tv_id)
                .rcCheckPolicy(0);
        PlayerAlbumInfo albumInfo = SpeakerPlayerDataCenter.getInstance().getCurrentPlayVideoAObj();
        if (albumInfo != null) {
            builder.ctype(albumInfo.getTPc());
        }
        return builder.build();
    }

    /**
     * The episode cards of the current album, parsed from the album request: the collection or
     * old-programme cards ordered by show_order, or the recommendations when there are none.
     */
    public static final class EpisodeData {

        private final AlbumRequestLoader loader = new AlbumRequestLoader();
        private final List<_B> episodes = new ArrayList<>();
        private final List<_B> likes = new ArrayList<>();
        private String albumId;

        EpisodeData() {
        }

        /**
         * Requests the episode cards of the album when it is not the one already loaded; the
         * lists fill in when the answer arrives.
         */
        public synchronized void initFullEpisode(String albumId, String tvId) {
            if (TextUtils.isEmpty(albumId)) {
                return;
            }
            if (TextUtils.equals(albumId, this.albumId)) {
                return;
            }
            this.albumId = albumId;
            episodes.clear();
            likes.clear();
            AlbumRequestLoader.AlbumRequestParams params = new AlbumRequestLoader.AlbumRequestParams();
            params.albumId = albumId;
            params.tvId = tvId == null ? "" : tvId;
            params.pagePart = 2;
            params.fromRpage = "full_ply";
            params.fromBlock = "episode";
            params.plistId = SpeakerPlayerDataCenter.getInstance().getPlistId();
            final String requested = albumId;
            loader.loadAlbum(QyContext.getAppContext(), new ParseCallback() {
                @Override
                public void onResult(String json, int pagePart) {
                    fill(requested, json);
                }

                @Override
                public void onError(int code, Object error) {
                    forget(requested);
                }
            }, params);
        }

        private synchronized void forget(String requested) {
            // Ask again next time.
            if (TextUtils.equals(requested, albumId)) {
                albumId = null;
            }
        }

        private void fill(String requested, String json) {
            Page page = null;
            try {
                page = ParserHolder.getInstance().parse(json);
            } catch (Exception e) {
                DebugLog.e(TAG, "episode page: " + e.getMessage());
            }
            List<_B> found = new ArrayList<>();
            List<_B> foundLikes = new ArrayList<>();
            if (page != null && page.cards != null) {
                for (Card card : page.cards) {
                    if (card == null) {
                        continue;
                    }
                    if ("play_collection".equals(card.internal_name) || "play_old_program".equals(card.internal_name)) {
                        if (card.data != null) {
                            found.addAll(card.data.values());
                        }
                    } else if ("play_like".equals(card.internal_name) && card.bItems != null) {
                        foundLikes.addAll(card.bItems);
                    }
                }
            }
            Collections.sort(found, new Comparator<_B>() {
                @Override
                public int compare(_B o1, _B o2) {
                    return o1.show_order - o2.show_order;
                }
            });
            synchronized (this) {
                if (!TextUtils.equals(requested, albumId)) {
                    return;
                }
                if (page == null) {
                    albumId = null;
                    return;
                }
                episodes.clear();
                episodes.addAll(found);
                likes.clear();
                likes.addAll(foundLikes);
            }
        }

        /** The listed entries: the episodes, or the recommendations when there are none; null when empty. */
        public synchronized List<_B> getAllEpisodes() {
            if (!episodes.isEmpty()) {
                return new ArrayList<>(episodes);
            }
            return likes.isEmpty() ? null : new ArrayList<>(likes);
        }

        /** The entry at the 0-based position, or null. */
        public _B getBObjByPosition(int position) {
            List<_B> list = getAllEpisodes();
            if (list == null || position < 0 || position >= list.size()) {
                return null;
            }
            return list.get(position);
        }

        /** Index of the video in the list, or 0 when it is not listed. */
        public int getPosition(String tvId) {
            List<_B> list = getAllEpisodes();
            if (list == null || TextUtils.isEmpty(tvId)) {
                return 0;
            }
            for (int i = 0; i < list.size(); i++) {
                if (isVideo(list.get(i), tvId)) {
                    return i;
                }
            }
            return 0;
        }

        /** 1 when the list holds one entry, 0 when it holds more, -1 when there is none. */
        public int isSolo() {
            List<_B> list = getAllEpisodes();
            if (list == null) {
                return -1;
            }
            return list.size() == 1 ? 1 : 0;
        }

        synchronized boolean isPlaylike() {
            return episodes.isEmpty() && !likes.isEmpty();
        }

        _B getNext(String tvId) {
            List<_B> list = getAllEpisodes();
            if (list == null || TextUtils.isEmpty(tvId)) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                if (isVideo(list.get(i), tvId)) {
                    if (i + 1 < list.size()) {
                        return list.get(i + 1);
                    }
                    break;
                }
            }
            return isPlaylike() ? list.get(0) : null;
        }

        private static boolean isVideo(_B item, String tvId) {
            return item != null && item.click_event != null && item.click_event.data != null
                    && tvId.equalsIgnoreCase(item.click_event.data.tv_id);
        }
    }
}
