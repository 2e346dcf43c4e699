package org.teldetix.video.feedprecache;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.ArrayList;
import java.util.List;

import player.preload2.PlayVideoData;
import player.preload2.PreloadCacheItem;

/**
 * The feed's access to the player core's preload list. The list itself is kept by
 * {@link player.preload2.PlayerPreloadManager}; this class turns the feed's preload videos into
 * its items and its status into the feed's reports.
 */
public final class PlayerPreloadManager {

    private static final PlayerPreloadManager INSTANCE = new PlayerPreloadManager();

    private PlayerPreloadManager() {
    }

    public static PlayerPreloadManager getInstance() {
        return INSTANCE;
    }

    private static player.preload2.PlayerPreloadManager list() {
        return player.preload2.PlayerPreloadManager.getInstance();
    }

    /** The handler hears of every video pushed, preloaded, played or deleted. */
    public void addPreloadCallback(IMctoProgramsManagerHandler handler) {
        if (handler != null) {
            list().addHandler(handler);
        }
    }

    public void removeCallback(IMctoProgramsManagerHandler handler) {
        if (handler != null) {
            list().removeHandler(handler);
        }
    }

    public void addPreloadList(List<PreloadVideoData> videos) {
        List<PlayVideoData> items = convert(videos);
        if (!items.isEmpty()) {
            list().pushPreloadList(items);
        }
    }

    public void removePreLoadList(List<PreloadVideoData> videos) {
        List<PlayVideoData> items = convert(videos);
        if (!items.isEmpty()) {
            list().deletePreloadPrograms(items);
        }
    }

    /** Where the video stands in the list, or null when it is not there. */
    public PreLoadresultData.QueryRlData queryStatusByTvid(String tvid) {
        PreloadCacheItem item = list().getPreloadInfo(tvid);
        if (item == null) {
            return null;
        }
        return new PreLoadresultData.QueryRlData(item.getTvId(), item.getStatus(), item.getStartTime());
    }

    private static List<PlayVideoData> convert(List<PreloadVideoData> videos) {
        List<PlayVideoData> items = new ArrayList<>();
        if (videos == null) {
            return items;
        }
        for (PreloadVideoData video : videos) {
            if (video == null) {
                continue;
            }
            items.add(new PlayVideoData.PreloadRequestBuilder()
                    .cid(video.getCid())
                    .albumId(video.getAid())
                    .tvId(video.getTvid())
                    .codeRate(video.getBitstream())
                    .ctype(video.getType())
                    .fromType(video.getFromType())
                    .fromSubType(video.getFromSubType())
                    .playTime(video.getStart_time())
                    .audioLang(video.getLanguage())
                    .build());
        }
        return items;
    }
}
