/*
 * Answers download questions about the current video of one player, combining three sources. The
 * PlayerInfo comes from PlayerDataCenter, the matching download record from the download adapter,
 * and the player style and playback source from WholeVideoPlayStats. All lookups use the static
 * currentHashCode, which each getInstance call overwrites. Every instance therefore reads the
 * player of the most recent getInstance key, not the key it was created under. onDestroy resets
 * that key to 0.
 */
package org.teldetix.video.data.repository;

import player.adapter.DownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerExtraInfo;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.teldetix.video.constants.PlaybackSource;
import org.teldetix.video.constants.PlayerStyle;
import org.teldetix.video.player.WholeVideoPlayStats;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

public class PlayerDownloadDataRepository {

    private static final Map<Integer, PlayerDownloadDataRepository> EXTRA_MAP = new HashMap<>();
    /**
     * Static and shared: the last key passed to getInstance, read by every instance method.
     */
    private static int currentHashCode = 0;
    private final IDownloadAdapter mCheckDownload = new DownloadAdapter();

    private PlayerDownloadDataRepository() {}

    public static synchronized PlayerDownloadDataRepository getInstance(int hashCode) {
        currentHashCode = hashCode;
        if (EXTRA_MAP.get(currentHashCode) == null) {
            EXTRA_MAP.put(currentHashCode, new PlayerDownloadDataRepository());
        }
        return EXTRA_MAP.get(currentHashCode);
    }


    public DownloadObject getCurrentPlayVideoDObj() {
        PlayerInfo playerInfo = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (playerInfo == null) {
            return null;
        }
        // Album and video info are dereferenced without checks, so a non-null PlayerInfo must
        // carry both.
        String albumId = playerInfo.getAlbumInfo().getId();
        String videoId = playerInfo.getVideoInfo().getId();

        return mCheckDownload.retrieveDownloadData(albumId, videoId);
    }

    /**
     * Performs the same lookup as getCurrentPlayVideoDObj: null when no PlayerInfo or no record
     * exists.
     */
    public DownloadObject getNullDownloadObject() {

        PlayerInfo playerInfo = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (playerInfo == null) {
            return null;
        }
        String albumId = playerInfo.getAlbumInfo().getId();
        String videoId = playerInfo.getVideoInfo().getId();
        return mCheckDownload.retrieveDownloadData(albumId, videoId);

    }

    public boolean isDownloadFinished(PlayerInfo playerInfo) {
        if (playerInfo == null) {
            return false;
        }
        String albumId = playerInfo.getAlbumInfo().getId();
        String videoId = playerInfo.getVideoInfo().getId();

        return mCheckDownload.hasDownloadFinished(albumId, videoId);
    }

    /**
     * True both when there is no PlayerInfo and when the adapter has no record for its album and
     * video ids.
     */
    public boolean ifNullDObject() {
        return getNullDownloadObject() == null;
    }

    public boolean isDownAndPlay() {
        PlayerInfo playerInfo = PlayerDataCenter.getInstance(currentHashCode).getPlayerInfo();
        if (playerInfo == null) {
            return false;
        }
        DownloadObject downloadObject = getNullDownloadObject();
        // Either a record exists, the adapter reports it unfinished and the player style is
        // SIMPLE, or the record's own status is not FINISHED and it is marked isDownloadPlay.
        // Example: status FINISHED with style SIMPLE can still be true if the adapter reports
        // unfinished.
        if ((downloadObject != null && !isDownloadFinished(playerInfo)
                && WholeVideoPlayStats.getInstance(currentHashCode).getPlayerStyle() == PlayerStyle.SIMPLE)
                || (downloadObject != null && downloadObject.status != DownloadStatus.FINISHED
                && downloadObject.isDownloadPlay)) {//现在是简播正在下载的页面；播放的是缓存文件
            return true;
        }
        return false;
    }

    public boolean isDownloading() {
        DownloadObject downloadObject = getNullDownloadObject();
        // All four must hold: a record, isDownloadPlay, a status other than FINISHED, and playback
        // source CLIENT_IN_DOWNLOAD_UI.
        return (downloadObject != null && downloadObject.isDownloadPlay
                && downloadObject.status.ordinal() != DownloadStatus.FINISHED.ordinal()
                && WholeVideoPlayStats.getInstance(currentHashCode).getPlaybackSource() == PlaybackSource.CLIENT_IN_DOWNLOAD_UI);//客户端简播相关
    }

    public boolean isPlayLocalVideo() {
        PlayerExtraInfo currentPlayVideoExtraObj = PlayerCommonDataRepository.getInstance(currentHashCode).getCurrentPlayVideoExtraObj();
        if (currentPlayVideoExtraObj == null) {
            return false;
        }
        // Local only when a play address exists and its address type equals 6; this reads
        // PlayerCommonDataRepository, not PlayerDataCenter.
        return currentPlayVideoExtraObj.getPlayAddress() != null
                && currentPlayVideoExtraObj.getPlayAddressType() == 6;
    }

    public void onDestroy() {
        if (!StringUtils.isEmptyMap(EXTRA_MAP)) {
            EXTRA_MAP.values().remove(this);
        }
        // Resetting the static key affects every remaining instance until the next getInstance
        // call.
        currentHashCode = 0;
    }
}
