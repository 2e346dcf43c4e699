/*
 * Reconciles a requested play item with a locally downloaded copy: checkDownloadAndUpdate looks up
 * the download record by album and episode id and decides whether the local file may be played. If
 * it may, it returns a rebuilt PlayData pointing at the local file, with audio type, title,
 * category and star-slice extras taken from the record, then asks the download module to update
 * that record. The other public methods query the download module's cache, using the album id
 * alone when the episode id is empty or "0". The adapter itself keeps no state.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.utils.DownloadModuleHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 用于处理下载逻辑
 *
 */
public class DownloadAdapter implements IDownloadAdapter {
    private static final String TAG = "CheckDownloadImpl";

    @Override
    public PlayData checkDownloadAndUpdate(PlayData playerData) {
        // A null request yields null, and an item with no download record is returned unchanged.
        if (playerData == null) {
            return null;
        }
        DownloadObject downloadObject = retrieveDownloadData(playerData.getAlbumId(),
                playerData.getTvId());
        if (downloadObject == null) {
            return playerData;
        }
        // 状态不是下载完成为true
        boolean statusIsFlase = downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal();

        // 如果不是下载播放，也没有下完，不处理该数据
        if (!downloadObject.isDownloadPlay && statusIsFlase) {
            return playerData;
        }
        // 如果是下载播放，没有下完，且没有播放地址，不处理该数据
        if (downloadObject.isDownloadPlay && statusIsFlase
                && TextUtils.isEmpty(playerData.getPlayAddr())) {
            return playerData;
        }

        // Reaching here means the download finished, or it is a play-while-downloading item whose
        // request already has a play address.
        String playAddr = "";
        // Type 6 is the default for ordinary downloaded files; type 7 is set only when the .pfvs
        // file of an M3U8 download exists, otherwise playAddr stays empty with type 6.
        int addressType = 6;

        // Down way 4 marks an M3U8 download, whose playable entry is <id>.pfvs in the download
        // directory instead of getPlayFile().
        boolean isM3u8 = downloadObject.getDownWay() == 4;

        if (isM3u8) {
            File file = new File(downloadObject.downloadFileDir, downloadObject.getId() + ".pfvs");
            if (file.exists()) {
                playAddr = file.getAbsolutePath();
                addressType = 7;
            }
        } else {
            playAddr = downloadObject.getPlayFile().getAbsolutePath();
        }

        int audioType = 0;
        // Audio type 1 requires both isDubi and showDubi on the record; otherwise it stays 0.
        if (downloadObject.isDubi && downloadObject.showDubi) {
            audioType = 1;
        }

        String ext = null;
        if (downloadObject.supportStar) {
            // The star-slice file's contents are wrapped as a JSON array under "svp", e.g. a file
            // holding [1,2] gives {"svp":[1,2]}; a parse failure is only logged and ext stays
            // null.
            String starViewJson = FileUtils.file2String(new File(downloadObject.getStarSliceFilePath()), null);
            JSONObject starExt;
            try {
                starExt = new JSONObject();
                starExt.put("svp", new JSONArray(starViewJson));
                ext = starExt.toString();
            } catch (Exception e) {
                DebugLog.e("PLAY_SDK", TAG, "; starViewJson parse err:", starViewJson);
            }
        }

        // copyFrom keeps every other field of the request, and the setters after it override only
        // these values.
        PlayData.Builder traits = new PlayData.Builder()
                .copyFrom(playerData)
                .playAddr(playAddr)
                .playAddressType(addressType)
                .audioType(audioType)
                .title(downloadObject.text)
                .extend_info(ext);

        // The category id is overridden only when the record has a positive cid.
        if (downloadObject.cid > 0) {
            traits.cid(downloadObject.cid);
        }

        // 如果是下载播放，没有下载完成，比较播放位置和已下载进度，决定是否播放
        if (downloadObject.isDownloadPlay && statusIsFlase) {
            // Downloaded extent is videoDuration * progress / 100 * 1000, e.g. 600 at 25% gives
            // 150000; a start position beyond it clears the address and switches to type 1.
            float downProgressTime = downloadObject.videoDuration * downloadObject.progress
                    / (float) 100 * 1000;
            if (playerData.getPlayTime() > downProgressTime) {
                traits.playAddr("").playAddressType(1);
            }
        }

        // The record update below runs for every item that reached this point, including one
        // switched back to type 1.
        playerData = traits.build();
        DebugLog.i("PLAY_SDK", TAG, "; check download end, playerData = " + playerData);

        // 更新下载对象
        updateDownloadObject(downloadObject.DOWNLOAD_KEY);

        return playerData;
    }

    public void updateDownloadObject(@NonNull String downloadKey) {
        DownloadModuleHelper.updateDownloadObject(downloadKey);
    }


    @Override
    public boolean hasDownloadFinished(final String albumId, final String tvId) {
        // An empty or "0" episode id turns this into an album-level check for any finished
        // download of the album.
        if (TextUtils.isEmpty(tvId) || tvId.equals("0")) {
            return getFinishedDownloadObjectByAlbumid(albumId) != null;
        }
        return checkTVHasDownloadFinish(albumId, tvId);
    }


    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvId) {
        // Cache key is albumId~tvId, or albumId~albumId when tvId is empty or "0", e.g. album 100
        // with no episode gives "100~100".
        String key = TextUtils.isEmpty(tvId) || tvId.equals("0") ? (albumId + "~" + albumId)
                : (albumId + "~" + tvId);
        Object tmp = DownloadModuleHelper.getObjectFromCache("DOWNLOAD", key);
        DownloadObject onlinePlayDownloadObject = null;
        // Anything that is not a DownloadObject, including null, results in null.
        if (tmp instanceof DownloadObject) {
            onlinePlayDownloadObject = (DownloadObject) tmp;
        }
        DebugLog.i("PLAY_SDK", TAG, "; retrieve download data, albumId = ", albumId + ", tvId = ",
                tvId + ", result = ", onlinePlayDownloadObject);
        return onlinePlayDownloadObject;
    }

    private DownloadObject getFinishedDownloadObjectByAlbumid(String albumId) {
        return DownloadModuleHelper.getFinishedDownloadObjectFromCache(albumId, "");
    }

    /**
     * 通过albumid 和tvid关联到下载对象, 查找是否存在下载完成的对象
     */
    public boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        return DownloadModuleHelper.checkTVHasDownloadFinish(albumId, tvId);
    }
}
