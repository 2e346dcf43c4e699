/*
 * Bridges the player SDK to the download module. Queries about finished downloads, cache reads and
 * writes, red-dot and dubbing updates, and QoS reports go through ModuleFetcher's download
 * modules, while two deprecated calls still post numbered DownloadExBean messages over
 * ICommunication. checkDownloadAndUpdate ties the pieces together: it finds the cached
 * DownloadObject for a PlayData through retrieveDownloadData, rebuilds the PlayData to play the
 * local file when the download is usable, and then calls updateDownloadObject. Preview images are
 * queued as file downloads, and the DRM certificate comes from the service, with a cube_config.ini
 * file read as a fallback.
 */
package player.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadAuthUtils;
import com.iqiyi.video.download.utils.DownloadHelper;
import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.velreren.baselib.utils.StringUtils2;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;
import org.teldetix.video.utils.ModuleFetcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.teldetix.video.mode.PlayData;
import org.teldetix.video.mode.PreviewImage;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.api.download.IDownloadApi;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class DownloadAdapter implements IDownloadAdapter {
    /**
     * 判断是否已经下载
     *
     * @return true：已经下载， false：未下载
     */
    @Override
    public boolean checkTVHasDownloadFinish(String albumid, String tvid) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleFetcher.getDownloadModule().checkTVHasDownloadFinish(albumid, tvid);
    }

    @Override
    public boolean checkTVHasDownloadedByClm(String clm) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByClm");
        return ModuleFetcher.getDownloadModule().checkDownloadedByClm(clm);
    }

    /**
     * 更新下载对象数据
     */
    @Override
    public void updateDownloadObject(String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadObject");
        ModuleFetcher.getDownloadServiceModule().updateRedDotStatus(tvId);
    }

    /**
     * 过滤已经下载好的
     */
    @Override
    public List<String> filterUnDownloadTvidList(List<String> unDownloadTvIds) {
        DebugLog.log("PlayerDownloadAdapter", "filterUnDownloadList");
        return ModuleFetcher.getDownloadModule().filterUnDownloadTvidList(unDownloadTvIds);
    }

    /**
     * 判断是不是已经下载了
     */
    @Override
    public boolean hasDownloadFinished(String albumId, String tvId) {
        // An empty or "0" tvId means there is no specific episode, so only the album is checked,
        // through the finished-object cache with an empty tvId. For example, ("a1","0") becomes
        // getFinishedDownloadObjectFromCache("a1","") != null, while ("a1","t9") calls
        // checkTVHasDownloadFinish.
        return !(TextUtils.isEmpty(tvId) || tvId.equals("0")) ? checkTVHasDownloadFinish(albumId, tvId)
                        : getFinishedDownloadObjectFromCache(albumId, "") != null;
    }

    /**
     * 根据albumId 查看是否已下载过，通过本地缓存cache获取
     *
     * @return true: 有下载过 false: 没有下载过
     */
    @Override
    public boolean checkHasDownloadedByAlbumid(String albumId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAid");
        return ModuleFetcher.getDownloadModule().checkDownloadedByAid(albumId);
    }

    /**
     * 根据albumId获取已下载完成的列表
     */
    @Override
    public List<DownloadObject> getFinishedDownloadListByAlbumId(String albumId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByAid");
        return ModuleFetcher.getDownloadModule().getFinishedVideosByAid(albumId);
    }

    /**
     * 根据plistId获取已下载完成的列表
     */
    @Override
    public List<DownloadObject> getFinishedDownloadListByPlistId(String plistId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideosByPlistId");
        return ModuleFetcher.getDownloadModule().getFinishedVideosByPlistId(plistId);
    }

    /**
     * 根据albumId，tvId 查看是否已下载过，通过本地缓存cache获取
     *
     * @return true: 有下载过 false: 没有下载过
     */
    @Override
    public boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:checkDownloadedByAidTvid");
        return ModuleFetcher.getDownloadModule().checkDownloadedByAidTvid(albumId, tvId);
    }

    /**
     * 根据albumId，tvId 从下载缓存中获取已下载完成的对象
     *
     * @return 已下载完成的对象，为空表示没这个下载对象
     */
    @Override
    public DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleFetcher.getDownloadModule().getFinishedVideoByAidTvid(albumId, tvId);
    }

    @Deprecated

    @Override
    public void clearDownloadCache() {
        // Posts a bean with code 805 to the download module and returns without waiting for any
        // result.
        ICommunication cm = ModuleManager.getInstance().getDownloadModule();
        cm.sendDataToModule(new DownloadExBean(805));
    }

    @Override
    public void deliverDownloadQosForErrorCode(String errorCode) {
        // The download module is looked up by the name "download" through the v2 ModuleManager,
        // not through ModuleFetcher.
        org.velreren.video.module.v2.ModuleManager.getModule("download", IDownloadApi.class)
                .deliverDownloadQosForErrorCode(errorCode);
    }

    /**
     * 添加FileDownloadTask
     */
    @Override
    public void addFileDownloadTask(final Context context, DownloadStateListener playerListener, final PreviewImage previewImage, final int seek) {
        // A null preview image queues nothing, and the listener is never called.
        if (previewImage == null) {
            return;
        }
        // The URL, file name and save path are all chosen by seek, so each seek position maps to
        // its own image file.
        FileDownloadObject downloadObject = new FileDownloadObject(previewImage.getImageUrl(seek), previewImage.getSaveImgName(seek),
                previewImage.getSaveImgPath(seek));

        // The task id is built from pre_img_url only, without the seek value, so every seek of one
        // preview image gets the same id.
        downloadObject.setId("play_preimg_" + previewImage.pre_img_url);
        // Priority 10 with forceDownload set. Resume, the mobile-network permission, notifications
        // and the database record are all turned off; type 11 is passed as is.
        downloadObject.getDownloadConfig().priority = 10;
        downloadObject.getDownloadConfig().forceDownload = true;
        downloadObject.getDownloadConfig().setNeedResume(false);
        downloadObject.getDownloadConfig().setAllowedInMobile(false);
        downloadObject.getDownloadConfig().setShowNotification(false);
        downloadObject.getDownloadConfig().setSupportDb(false);
        downloadObject.getDownloadConfig().type = 11;

        // The caller's listener receives the download state; without one, every callback is empty.
        DownloadStateListener downloadStateListener = playerListener != null ? playerListener : new DownloadStateListener() {

            @Override
            public void onStart(FileDownloadObject object) {
            }

            @Override
            public void onDownloading(FileDownloadObject object) {
            }

            @Override
            public void onError(FileDownloadObject object) {

            }

            @Override
            public void onComplete(FileDownloadObject object) {
            }

            @Override
            public void onAbort(FileDownloadObject object) {
            }
        };

        // The task is queued with the application context from QyContext.
        FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), downloadObject, downloadStateListener);

    }

    @Override
    public void updateCache(String albumId, String tvId, Object value) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDownloadCache");
        ModuleFetcher.getDownloadModule().updateDownloadCache(albumId, tvId, value);
    }

    @Override
    public Object getObjectFromCache(String albumId, String tvId) {
        // Delegates with vipAd set to false.
        return getObjectFromCache(albumId, tvId, false);
    }

    /**
     * 获取缓存数据
     *
     * @return 获取缓存数据
     */
    @Override
    public Object getObjectFromCache(String albumId, String tvId, boolean vipAd) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:getObjectFromCache");
        // vipAd is not forwarded: only the two strings reach the module. retrieveDownloadData uses
        // them as a cache name ("DOWNLOAD") and a key.
        return ModuleFetcher.getDownloadModule().getObjectFromCache(albumId, tvId);
    }

    /**
     * 获取下载对象
     */
    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvId) {
        return retrieveDownloadData(albumId, tvId, false);
    }

    /**
     * 获取下载对象
     */
    @Override
    public DownloadObject retrieveDownloadData(String albumId, String tvId, boolean vipAd) {
        // The cache key is albumId~tvId, with the album id repeated when tvId is empty or "0". For
        // example, ("a1","0") gives "a1~a1" and ("a1","t9") gives "a1~t9".
        String key = (TextUtils.isEmpty(tvId) || tvId.equals("0")) ? (albumId + "~" + albumId) : (albumId + "~" + tvId);
        Object object = getObjectFromCache("DOWNLOAD", key, vipAd);
        DownloadObject downloadObject = null;
        // A null or non-DownloadObject cache entry yields null.
        if (object instanceof DownloadObject) {
            downloadObject = (DownloadObject) object;
        }
        DebugLog.i("PlayerDownloadAdapter", "; retrieve download data, albumId = ", albumId + ", tvId = ", tvId + ", result = ", downloadObject);
        return downloadObject;
    }

    /**
     * 将下载列表放入缓存
     */
    @Deprecated
    @Override
    public void putDownloadListToCache(LinkedHashMap<String, Object> mVideoCache) {
        ICommunication cm = ModuleManager.getInstance().getDownloadModule();
        // Code 804 carries the caller's map to the download module inside the bean.
        DownloadExBean bean = new DownloadExBean(804);
        bean.mVideoCache = mVideoCache;
        cm.sendDataToModule(bean);
    }

    /**
     * 通知下载模块移除缓存
     */
    @Override
    public void removeCache(String albumId, String tvId) {
        DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:removeDownloadCache");
        ModuleFetcher.getDownloadModule().removeDownloadCache(albumId, tvId);
    }

    /**
     * 更新cube中的配音开关
     */
    @Override
    public void updateDubiSwitch(String albumid, String videoId, boolean isDubiClosed) {
        // Both ids must be non-empty, otherwise nothing is sent. The download id joins them with
        // "_", e.g. "a1_t9".
        if (!TextUtils.isEmpty(albumid) && !TextUtils.isEmpty(videoId)) {
            String downloadId = albumid + "_" + videoId;
            DebugLog.log("PlayerDownloadAdapter", "enableDownloadMMV2:updateDubiSwitch");
            ModuleFetcher.getDownloadServiceModule().updateDubiSwitch(downloadId, isDubiClosed);
        }
    }

    @Override
    public boolean havePlayAsDownloadBenefit(DownloadObject downloadObject) {
        return DownloadAuthUtils.isPlayAsDownloadAllowed(downloadObject);
    }

    @Override
    public String getDrmV5Cert() {
        String cert = ModuleFetcher.getDownloadServiceModule().getDrmV5Cert();
       // When StringUtils2.t reports true for the service's certificate, the key is read from the
       // local cube_config.ini instead.
       return StringUtils2.t(cert) ? readCubeConfigKey() : cert;
    }

    private String readCubeConfigKey() {
        String cubePath = DownloadHelper.getMonalisaCertPath(QyContext.getAppContext());
        File iniFile = new File(cubePath, "cube_config.ini");
        // A missing ini file gives "".
        if (!iniFile.exists())
            return "";
        String defaultKey = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(iniFile));
            String sLine;
            while ((sLine = reader.readLine()) != null) {
                // The first line starting with "key=" wins; "key=abc" yields "abc". With no such
                // line the result stays "".
                if (sLine.startsWith("key=")) {
                    defaultKey = sLine.substring("key=".length());
                     break;
                }
            }
        } catch (IOException e) {
            // A read failure happens before any match is stored, so it returns ""; a failure while
            // closing is only logged and keeps a key already found.
            ExceptionUtils.printStackTrace(e);
        } finally {
            // The reader is still null when opening the file threw, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        return defaultKey;
    }

    /**
     * Returns null for null input and the same PlayData when nothing is cached. Otherwise it may
     * return a new PlayData that points at the local download.
     */
    public PlayData checkDownloadAndUpdate(PlayData playerData) {
        if (playerData == null) {
            return null;
        }
        DownloadObject downloadObject = retrieveDownloadData(playerData.getAlbumId(), playerData.getTvId());
        if (downloadObject == null) {
            return playerData;
        }
        // Finished means the stored status equals the ordinal of DownloadStatus.FINISHED.
        boolean notFinished = downloadObject.getStatus() != DownloadStatus.FINISHED.ordinal();
        // An unfinished download that is not marked for playing while loading is left to play
        // online.
        if (!downloadObject.isDownloadPlay && notFinished) {
            return playerData;
        }
        // An unfinished download-play object is only used when the caller already has a play
        // address; with an empty address the data is returned unchanged.
        if (downloadObject.isDownloadPlay && notFinished && TextUtils.isEmpty(playerData.getPlayAddr())) {
            return playerData;
        }
        // An m3u8 download (way 4) plays its .pfvs file as type 7 when it exists; others type 6.
        String playAddr = "";
        int addressType = 6;
        // For way 4, a missing .pfvs file leaves playAddr as "" with type 6.
        if (downloadObject.getDownWay() == 4) {
            File file = new File(downloadObject.downloadFileDir, downloadObject.getId() + ".pfvs");
            if (file.exists()) {
                playAddr = file.getAbsolutePath();
                addressType = 7;
            }
        } else {
            // Every other way plays the file returned by getPlayFile.
            playAddr = downloadObject.getPlayFile().getAbsolutePath();
        }
        // Audio type 1 needs both isDubi and showDubi; otherwise it is 0.
        int audioType = downloadObject.isDubi && downloadObject.showDubi ? 1 : 0;
        String ext = null;
        if (downloadObject.supportStar) {
            // The star slice file is wrapped as {"svp": <array>}, so "[1,2]" becomes
            // {"svp":[1,2]}. A parse failure is logged and ext stays null.
            String starViewJson = FileUtils.file2String(new File(downloadObject.getStarSliceFilePath()), null);
            try {
                JSONObject starExt = new JSONObject();
                starExt.put("svp", new JSONArray(starViewJson));
                ext = starExt.toString();
            } catch (Exception e) {
                DebugLog.e("PLAY_SDK", "PlayerDownloadAdapter", "; starViewJson parse err:", starViewJson);
            }
        }
        // All fields are copied from the input first, so only the fields set here change.
        PlayData.Builder traits = new PlayData.Builder()
                .copyFrom(playerData)
                .playAddr(playAddr)
                .playAddressType(addressType)
                .audioType(audioType)
                .title(downloadObject.text)
                .extend_info(ext);
        // cid is only overridden when positive; otherwise the copied cid stays.
        if (downloadObject.cid > 0) {
            traits.cid(downloadObject.cid);
        }
        // A download still playing while it loads: a start beyond the downloaded part plays online.
        if (downloadObject.isDownloadPlay && notFinished) {
            // For example, videoDuration 600 and progress 50 give 600*50/100*1000 = 300000. A
            // playTime of 400000 exceeds that, so the address is cleared and type 1 is used.
            float downProgressTime = downloadObject.videoDuration * downloadObject.progress / (float) 100 * 1000;
            if (playerData.getPlayTime() > downProgressTime) {
                traits.playAddr("").playAddressType(1);
            }
        }
        playerData = traits.build();
        DebugLog.i("PLAY_SDK", "PlayerDownloadAdapter", "; check download end, playerData = " + playerData);
        // Runs only when the local download was applied, sending the object's DOWNLOAD_KEY to the
        // red-dot update.
        updateDownloadObject(downloadObject.DOWNLOAD_KEY);
        return playerData;
    }
}
