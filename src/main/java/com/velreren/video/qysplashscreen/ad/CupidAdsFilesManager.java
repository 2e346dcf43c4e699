/*
 * Queues downloads of splash-screen ad creatives and Lottie packages into folders under adRootDir,
 * then tracks and prunes the local files they produce. downloadIfNeed is the main entry: it clears
 * stale folders, queues the qiguan_html entry built from preferences, fetches the major and minor
 * ad lists plus a Lottie map, updates the cellular quota, and passes each list to
 * performDownload2. performDownload2 drops URLs already chosen in this process and ads already
 * held by a CupidAdsFileCache, decides per ad whether a cellular download is allowed, and
 * registers an AdDownloadCallback with FileDownloadAgent. Video ads flagged for it get their last
 * frame captured into video_frame/<name>, where a ".unavailable" marker records a capture tried
 * without full ffmpeg. A daily cellular download total is kept both in memory and in
 * SharedPreferences, and is read and written only inside synchronized methods.
 */
package com.velreren.video.qysplashscreen.ad;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import adutils.AdLogger;
import adutils.AdReporter;
import ad.utils.AdUtils;
import com.norvabex.ads.CupidAdsResult;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;
import ads.tunnel.AdsUtils;
import app.datetime.DateUtils2;
import download.listener.DownloadStateListener;
import filedownload.FileDownloadAgent;
import fileio.IoUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.taskmanager.TaskManager;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;
import player.DetailVideoManager;
import player.FrameCapturer;
import k20.AppDirectory;
import tasks.TaskIds;

public class CupidAdsFilesManager {
    public static final File adRootDir; //广告根目录
    private static final String TAG = "CupidAdsFilesManager";
    private static volatile CupidAdsFilesManager instance; //单例
    /**
     * Holds at most two caches, under the keys "image" and "dynamic", because getFileManager folds
     * every other render type into "dynamic".
     */
    private Map<String, CupidAdsFileCache> fileManagers; //不同类型的广告的文件暂存管理。key：ad类型
    /**
     * A URL is added here when filterDuplicateUrls selects it, before its download finishes, and
     * nothing in this class removes it, so later calls skip that URL for the life of the
     * singleton.
     */
    private List<String> downloadedUrls = new ArrayList<>(); //缓存已经下载的广告urls，对新得到的广告判重下载
    /**
     * Major-ad URLs chosen for download; getPendingUrls hands out this same list, and nothing in
     * this class removes entries.
     */
    private List<String> pendingUrls = new ArrayList<>();
    private CaptureVideoCallback captureCallback = new CaptureVideoCallback(); //视频截帧回调
    /**
     * Starts at 20 * 1024 = 20480 and is replaced by the server's "bsmd" value in downloadIfNeed;
     * isDynamicCellularNotOverLimit compares the day's running total against it.
     */
    private long cellularLimit = 20*1024L; //当天蜂窝下载限额
    /**
     * Holds URLs of major video, gif or html ads queued under the limit while frame capture is on;
     * updateCellularDownloadSize counts a download only if it can remove that URL from this set.
     */
    private Set<String> pendingCellularUrls = new HashSet<>();
    /**
     * In-memory copy of the persisted daily total; when it is zero and the stored timestamp is
     * today, the cellular methods reload it from preferences.
     */
    private volatile long cellularDownloadSize; //本地保存的当天累计下载的流量大小
    /**
     * Zero means not yet loaded; both cellular methods then read the persisted timestamp before
     * using it.
     */
    private volatile long latestCellularDownloadTime; //最近一次下载时间
    private int mode;
    static {
        // Resolved once when the class loads; every download path, frame folder and Lottie folder
        // below is built under this directory.
        adRootDir = AppDirectory.getDirectory(QyContext.getAppContext(), "app/spgg");
    }

    private CupidAdsFilesManager() {
    }

    /**
     * 根据类型获取对应文件管理器，image以外的类型统一使用dynamic
     *
     * @param renderType 广告类型
     * @return CupidAdsFileCache对象
     */
    private CupidAdsFileCache getFileManager(String renderType) {
        // The map is created on first use, so no cache exists until a lookup asks for one.
        if (fileManagers == null) {
            fileManagers = new HashMap<>();
        }

        // A null or unknown render type also falls through to "dynamic", so video, gif, html and
        // qiguan_html ads share one cache.
        if (!"image".equals(renderType)) {
            renderType = "dynamic"; //默认重定向到dynamic
        }
        CupidAdsFileCache manager = fileManagers.get(renderType);
        if (manager == null) {
            manager = CupidAdsFileCache.CacheFactory.create(renderType);
            fileManagers.put(renderType, manager);
        }
        return manager;
    }

    /**
     * 获取qiguan_html广告数据
     *
     * @return qiguan_html广告列表
     */
    private List<Map<String, String>> buildQiguanAdList() {
        // Both values come from preferences; when no url is stored the entry's url is empty, and
        // filterDuplicateUrls then drops it, so nothing is queued.
        String imageUrl = SharedPreferencesFactory.get(QyContext.getAppContext(), "qg_adpg_url", "");
        long qiguanAdRequestTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "qg_adpg_url_ts", 0L);
        Map<String, String> map = new HashMap<>();
        map.put("url", imageUrl);
        map.put("startTime", qiguanAdRequestTime+"");
        // The window adds 1000*60*60*24*3 = 259,200,000 to the stored timestamp; this product fits
        // in an int and is widened to long by the addition.
        map.put("endTime", (qiguanAdRequestTime + 1000*60*60*24*3) + ""); // 3天
        map.put("renderType", "qiguan_html");
        map.put("duration", 5 + "");
        List<Map<String, String>> qiguanAdList = new ArrayList<>();
        qiguanAdList.add(map);
        return qiguanAdList;
    }

    /**
     * 根据广告类型判断蜂窝网络下的下载方式（图片允许下载）
     * @param url        资源地址
     * @param cacheFlag  是否是主要广告
     * @param renderType 广告类型
     * @return 下载标识，-1表示不允许下载
     */
    private int resolveRenderType(String url, boolean cacheFlag, String renderType) {
        // Images may always use cellular; video, gif and html may use it only for major ads within
        // the daily limit; every other type starts as not enabled.
        boolean cellularIsEnable = false;
        if ("image".equals(renderType)) {
            cellularIsEnable = true;
        } else if (("video".equals(renderType) || "gif".equals(renderType) || "html".equals(renderType)) && cacheFlag) {
            cellularIsEnable = isDynamicCellularNotOverLimit();
            if (DetailVideoManager.getInstance().isFrameCaptureEnabled() && cellularIsEnable) {
                // Registered so that updateCellularDownloadSize later adds this download to the
                // daily total; the URL is the one after the caller's webp and host rewriting.
                pendingCellularUrls.add(url);
            }
        }

        // The flag is chosen in priority order: 2 when cellular is enabled above, else 0 when
        // isZalmeLioValid, else 1 when isCellularAllowed, else -1. For example, a minor video ad
        // can never get 2, so it depends only on the two DetailVideoManager checks.
        int allowedInMobileFlag;
        if (cellularIsEnable) {
            // 未超出蜂窝下载限额
            allowedInMobileFlag = 2;
        } else if (isZalmeLioValid()) {
            allowedInMobileFlag = 0;
        } else if (isCellularAllowed()) {
            allowedInMobileFlag = 1;
        } else {
            // 不允许下载
            allowedInMobileFlag = -1;
        }

        DebugLog.v(TAG, "renderType:", renderType, " allowedInMobileFlag:", allowedInMobileFlag);
        return allowedInMobileFlag;
    }

    private boolean isZalmeLioValid() {
        return DetailVideoManager.getInstance().isZalmeLioValidActually();
    }

    /**
     * 根据不同广告渲染类型判断是否需要截取最后一帧
     *
     * @param renderType        渲染类型
     * @param preferLastCapture addDelivery字段
     * @param preferLastShow    addFollowType字段
     * @return 是否需要截取最后一帧
     */
    private boolean shouldCaptureLastFrame(String renderType, String preferLastCapture, String preferLastShow) {
        // Example: a video with addDelivery "false" and addFollowType "3" returns true; the same
        // values with render type "gif" return false.
        return "video".equals(renderType) && ("true".equals(preferLastCapture) || "1".equals(preferLastShow) || "3".equals(preferLastShow));
    }

    private boolean isCellularAllowed() {
        return DetailVideoManager.getInstance().isZalmeLioAllowed();
    }

    private void performDownload2(List<Map<String, String>> list, String key, String category, int priority) {
        // Pushes the current isZalmeLioValid result to the client wrapper before any ad in this
        // batch is looked at.
        AdsClientWrapper.getInstance().setStatusNetFlow2(isZalmeLioValid());

        boolean isMajor = "cupid_ads_major".equals(category);
        // Order matters: filterDuplicateUrls returns a new list and records its URLs in
        // downloadedUrls and pendingUrls, and only then do removeCachedAds and filterExpired2
        // remove items from that new list. The caller's list is never changed, and a URL later
        // dropped as cached or expired stays in downloadedUrls.
        list = removeCachedAds(filterDuplicateUrls(list, key, isMajor), key, isMajor);
        // The expiry filter runs only when this preference is exactly "1"; with the default "0",
        // expired ads are still queued.
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "StartAdMeterialAddCheckDate", "0");
        DebugLog.v(TAG, "performDownload()  startAdMeterialAddCheckDate: ", value);
        if (StringUtils2.isEqual("1", value)) {
            list = filterExpired2(list);
        }
        if (StringUtils2.isEmptyList(list)) {
            DebugLog.v(TAG, "no need to download");
            return;
        }

        String adStartTime;
        String adEndTime;
        String remoteUrl;
        String renderType;
        String addDelivery;
        String addFollowType;
        String duration;
        for (Map<String, String> map : list) {
            adStartTime = map.get("startTime");
            adEndTime = map.get("endTime");
            remoteUrl = map.get(key);
            renderType = map.get("renderType");
            addDelivery = map.get("addDelivery");
            addFollowType = map.get("addFollowType");
            duration = map.get("duration");

            if (StringUtils2.isEmpty(remoteUrl)) {
                continue;
            }

            // Only image URLs go through withWebpCapList, and that rewrite happens before the host
            // swap below.
            if ("image".equals(renderType)) {
                remoteUrl = AdUtils.withWebpCapList(remoteUrl);
            }
            // Read again for each ad. The value must hold exactly two comma-separated hosts, such
            // as "h1,h2", and then h1 is replaced by h2; any other count leaves the URL unchanged.
            String startAdImageHost = SharedPreferencesFactory.get(QyContext.getAppContext(), "startAdImageHost", "");
            AdLogger.log("splash_ad_log", TAG, " performDownload: ", " startAdImageHost = ", startAdImageHost);
            if (!StringUtils2.isEmpty(startAdImageHost)) {
                String[] hosts = startAdImageHost.split(",");
                AdLogger.log("splash_ad_log", TAG, " performDownload: ", " hosts = ", Arrays.toString(hosts));
                if (hosts.length == 2) {
                    AdLogger.log("splash_ad_log", TAG, " performDownload: ", " before replace url = ", remoteUrl);
                    remoteUrl = AdUtils.safeReplace(remoteUrl, hosts[0], hosts[1]);
                    AdLogger.log("splash_ad_log", TAG, " performDownload: ", " after replace url = ", remoteUrl);
                }
            }

            // From here on the rewritten URL is used for the cellular check, the target path, the
            // callback and the report.
            int allowedInMobileFlag = resolveRenderType(remoteUrl, isMajor, renderType);
            // The target file name embeds the end and start times through buildFileName, and a
            // flag of -1 disables the task while it is still handed to FileDownloadAgent.
            FileDownloadObject.Builder builder = new FileDownloadObject.Builder()
                    .url(remoteUrl)
                    .target(getDownloadPath(remoteUrl, renderType, adEndTime, adStartTime))
                    .type(3)
                    .downloadFlag(getDownloadFlag(renderType))
                    .category(category)
                    .priority(priority)
                    .allowResume(false)
                    .allowRetry(false)
                    .showNotification(false)
                    .requestPath(AdUtils.getAdRequestPath())
                    .enabled(allowedInMobileFlag >= 0); //启用下载
            // Flags 0 and 1 set allowed-in-mobile explicitly, while flag 2 leaves the builder's
            // default value.
            if (allowedInMobileFlag == 0) {
                builder.setAllowedInMobile(0);
            } else if (allowedInMobileFlag == 1) {
                builder.setAllowedInMobile(1);
            }
            FileDownloadObject object = builder.build();

            // AdDownloadCallback gets the rewritten URL and whether last-frame capture is wanted,
            // so the capture decision for a fresh download is made here.
            FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), object,
                    new AdDownloadCallback(adStartTime, remoteUrl, renderType,
                            duration, shouldCaptureLastFrame(renderType, addDelivery, addFollowType), isMajor));
            DebugLog.v(TAG, "begin download ", remoteUrl);

            // Reported for every queued ad, including disabled ones; the second argument is "1"
            // for major ads and "2" for minor ones.
            AdReporter.report("1", isMajor ? "1" : "2", renderType);
            // Major ads are reported to the client wrapper at once: status 2 when the task is
            // disabled and frame capture is on, and status 4 whenever the task is enabled. A
            // disabled major ad with capture off is not reported.
            if (allowedInMobileFlag == -1) {

                if (isMajor && DetailVideoManager.getInstance().isFrameCaptureEnabled()) {
                    AdsClientWrapper.getInstance().onCreativeDownloadFinished2(adStartTime, remoteUrl, 2);
                }
            } else if (isMajor) {

                AdsClientWrapper.getInstance().onCreativeDownloadFinished2(adStartTime, remoteUrl, 4);
            }
        }
    }

    private void performDownloadLottie2(Map<String, String> lottieMap) {
        AdLogger.log("splash_ad_log", TAG, "performDownloadLottie()");
        // A null map does nothing, not even the cleanup of local Lottie files.
        if (lottieMap != null) {
            // Cleanup runs before the loop and changes the caller's map in place.
            // deleteUnusedLottie removes local entries whose name is not a key, then
            // addMissingLottieEntries adds any local names still unlisted with an empty url, which
            // the loop skips.
            deleteUnusedLottie(lottieMap);
            addMissingLottieEntries(lottieMap);
            Iterator<Map.Entry<String, String>> iterator = lottieMap.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                if (next != null) {
                    String id = next.getKey();
                    String url = next.getValue();

                    if (!TextUtils.isEmpty(url)) {

                        // Each id is saved to lottie/<id>.zip; resume, retry and notifications are
                        // off, and the task is always enabled.
                        FileDownloadObject object = new FileDownloadObject.Builder()
                                .url(url)
                                .target(getLottiePath(id))
                                .type(3)
                                .sourceType(8)
                                .allowResume(false)
                                .allowRetry(false)
                                .showNotification(false)
                                .requestPath(AdUtils.getAdRequestPath())
                                .enabled(true)
                                .build();

                        // This listener only logs; unlike the splash Lottie download, no
                        // preference is updated on completion.
                        FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), object, new DownloadStateListener() {
                            @Override
                            public void onStart(FileDownloadObject downloadObject) {
                                AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download start");
                            }

                            @Override
                            public void onDownloading(FileDownloadObject downloadObject) {

                            }

                            @Override
                            public void onError(FileDownloadObject downloadObject) {
                                AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download error");
                            }

                            @Override
                            public void onComplete(FileDownloadObject downloadObject) {
                                AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download complete");
                            }

                            @Override
                            public void onAbort(FileDownloadObject downloadObject) {
                                AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download abort");
                            }
                        });

                        AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id);
                    }
                }
            }
        }
    }

    /**
     * Major ads read their URL from "landScapeUrl" and use priority 10, one higher than the minor
     * list.
     */
    private void performDownloadMajor(List<Map<String, String>> list) {
        DebugLog.v(TAG, "performDownloadMajor");
        performDownload2(list, "landScapeUrl", "cupid_ads_major", 10);
    }

    /**
     * Example: an image ad whose file-name part is N, with endTime 200 and startTime 100, maps to
     * <adRootDir>/image/N_e200_s100. html gives the same kind of name plus ".zip", and an unknown
     * or null type, or a folder that cannot be made, gives an empty string.
     */
    private String getDownloadPath(String remoteUrl, String renderType, String adEndTime, String adStartTime) {
        File target = null;
        if ("image".equals(renderType)) {
            target = new File(adRootDir, "image");
        } else if ("video".equals(renderType)) {
            target = new File(adRootDir, "video");
        } else if ("gif".equals(renderType)) {
            target = new File(adRootDir, "gif");
        } else if ("html".equals(renderType)) {
            target = new File(adRootDir, "html");
            if (!target.exists()) {
                target.mkdirs();
            }
            return new File(target, buildFileName(remoteUrl, adEndTime, adStartTime)).getAbsolutePath() + ".zip";
        } else if ("qiguan_html".equals(renderType)) {
            target = new File(adRootDir, "qiguan_html");
            if (!target.exists()) {
                target.mkdirs();
            }
            File html = new File(target, buildFileName(remoteUrl, adEndTime, adStartTime));

            String zipFilePath = html.getAbsolutePath() + ".zip";
            // Before the path is returned, any entry in qiguan_html whose name occurs inside the
            // new path, such as a folder named N_e200_s100 for the same name and times, is deleted
            // recursively.
            if (target.isDirectory()) {
                if (target.listFiles() != null) {
                    for (File file : target.listFiles()) {
                        if (html.getAbsolutePath().contains(file.getName())) {
                            AdUtils.deleteRecursively(file);
                        }
                    }
                }
            }
            return zipFilePath;
        }
        // Reached only for image, video and gif, and the folder is created if it is missing.
        if (target != null && (target.exists() || target.mkdirs())) {
            return new File(target, buildFileName(remoteUrl, adEndTime, adStartTime)).getAbsolutePath();
        }
        return "";
    }

    /**
     * 截取视频最后一帧，异步回调
     * @param remoteUrl        广告下载url
     * @param filePath         本地视频文件路径
     * @param duration         时长（秒）
     * @param captureCallback  回调
     */
    private void captureLocalVideoLastFrame(final String remoteUrl, final String filePath, String duration, FrameCapturer.Callback<String> captureCallback) {
        DebugLog.v(TAG, "captureLocalVideoLastFrame begin");
        final long startTime = SystemClock.currentThreadTimeMillis();

        File target = new File(adRootDir, "video_frame");
        if (!target.exists() && !target.mkdirs()) {
            DebugLog.v(TAG, "captureLocalVideoLastFrame make dir failed");
            return;
        }

        // One folder per remote URL, named by AdUtils.getFileName, so every capture of the same ad
        // lands in the same place; getVideoFrameDir builds this same path.
        final File localVideoFrame = new File(target, AdUtils.getFileName(remoteUrl));

        //同一个视频的截帧目录已存在时检查是否已截取过
        if (localVideoFrame.exists() && localVideoFrame.isDirectory()) {
            File[] files = localVideoFrame.listFiles();
            if (files != null && files.length > 0) {
                boolean isCaptured = false;
                // 如果存在加载成功的最后一帧，则不再截帧
                for (File file : files) {
                    if (TextUtils.equals(file.getName(), ".unavailable")) {
                        if (DetailVideoManager.getInstance().checkIsFullFfmpegExist()) {
                            IoUtils.deleteFile(file);
                        }
                    } else {
                        isCaptured = true;
                    }
                }

                if (isCaptured) {
                    DebugLog.v(TAG, "captureLocalVideoLastFrame has captured frame");
                    return;
                }
            }

        }

        // The folder still exists here when it held only a marker, so mkdirs matters only for the
        // first capture of an ad.
        if (!localVideoFrame.exists() && !localVideoFrame.mkdirs()) {
            DebugLog.v(TAG, "captureLocalVideoLastFrame make frame dir failed");
            return;
        }

        // The retriever is used only to read the duration and is released before the capture job
        // is posted; a setDataSource failure ends the method.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
        } catch (RuntimeException e) {
            DebugLog.v(TAG, "captureLocalVideoLastFrame setDataSource error");
            ExceptionUtils.printStackTrace(TAG, e);
            return;
        }

        String durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: metadata 8000 with configured "5" gives min(8000, 5000) = 5000. Metadata that
        // parses to 0 or less leaves the configured 5000 alone, and configured "0" with metadata
        // 8000 gives 0, which stops below.
        int videoDuration = StringUtils2.parseInt(durationStr);
        int configDuration = StringUtils2.parseInt(duration) * 1000;
        //截取最小的时长
        final int durationInt = videoDuration > 0 ? Math.min(videoDuration, configDuration) : configDuration;
        DebugLog.v(TAG, "duration =" + durationInt);

        //时长不大于0直接退回
        if (durationInt <= 0) {
            DebugLog.v(TAG, "captureLocalVideoLastFrame get duration failed");
            return;
        }

        // The player library load is requested first, and the capture then runs as a job posted
        // through postDelayed with 1000 under "player_load_lib".
        TaskManager.getInstance().postTask(TaskIds.LOAD_PLAYER_LIB);
        JobManagerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                DebugLog.v(TAG, "captureLocalVideoLastFrame task begin");
                if (!DetailVideoManager.getInstance().checkIsFullFfmpegExist()) {
                    // The marker is written before capture, so later calls see the folder as
                    // attempted; cleanUnusedFrames keeps this marker when it prunes.
                    createFlagFile(localVideoFrame);//完整ffmpeg不存在时加上.unavailable标记
                }
                // Continuing the example, a durationInt of 5000 passes 4000 and 1000 to
                // captureLastFrame, which reports its result to the callback.
                DetailVideoManager.getInstance().captureLastFrame(localVideoFrame.getAbsolutePath(), filePath, durationInt - 1000, 1000, captureCallback);
                DebugLog.v(TAG, "captureLocalVideoLastFrame task end, take time=", SystemClock.currentThreadTimeMillis() - startTime);
            }
        }, 1000, 0L, "player_load_lib", TAG);
    }

    /**
     * A single shared instance, held in captureCallback, that prunes the frame folder down to the
     * reported frame after each capture.
     */
    private class CaptureVideoCallback implements FrameCapturer.Callback<String> {

        /**
         * Example: for lastFramePath .../video_frame/N/f2.jpg, a sibling f1.jpg is deleted while
         * f2.jpg and .unavailable are kept; any name that contains f2.jpg also survives.
         */
        private void cleanUnusedFrames(String lastFramePath) {
            DebugLog.v(TAG, "lastFramePath=", lastFramePath);
            File localVideoFrame = new File(lastFramePath);
            File parentFile = localVideoFrame.getParentFile();
            if (parentFile == null || parentFile.listFiles() == null) {
                DebugLog.v(TAG, "CaptureVideoCallback lastFramePath is error:", lastFramePath);
                return;
            }

            final String name = localVideoFrame.getName();
            for (File file : parentFile.listFiles()) {
                //文件名不包含最后一帧文件名，并且不是.unavailable的文件将删除
                if (!file.getName().contains(name) && !file.getName().equals(".unavailable")) {
                    AdUtils.deleteRecursively(file);
                    DebugLog.v(TAG, "CaptureVideoCallback delete unused video frame :", file.getName());
                }
            }
        }

        @Override
        public void onResult(final String lastFramePath) {
            if (StringUtils2.isEmpty(lastFramePath)) {
                DebugLog.v(TAG, "CaptureVideoCallback result is null");
                return;
            }

            // Cleanup is posted as a job instead of running inside the capturer's callback.
            JobManagerUtils.post(new Runnable() {
                @Override
                public void run() {
                    cleanUnusedFrames(lastFramePath);
                }
            }, TAG);
        }
    }

    /**
     * Runs first in downloadIfNeed: it removes the internal app/cupid folder, prunes frame folders
     * the dynamic cache no longer knows, and then makes sure the image cache exists.
     */
    private void clearDiscardedDir() {
        File file = AppDirectory.getInternalDir(QyContext.getAppContext(), "app/cupid");
        if (file.exists()) {
            AdUtils.deleteRecursively(file);
        }

        deleteUnusedVideoFrames();

        getFileManager("image");
        DebugLog.v(TAG, "clearDiscardedDir");
    }

    /**
     * Example: name N, endTime "200" and startTime "100" give N_e200_s100; a null time is appended
     * as the text "null".
     */
    private String buildFileName(String remoteUrl, String endTime, String startTime) {
        StringBuilder builder = new StringBuilder();
        builder.append(AdUtils.getFileName(remoteUrl));
        builder.append("_");
        builder.append("e");
        builder.append(endTime);
        builder.append("_");
        builder.append("s");
        builder.append(startTime);
        DebugLog.v(TAG, "file name = " + builder.toString());
        return builder.toString();
    }

    //在给定目录下创建".unavailable"标记文件
    private void createFlagFile(File parent) {
        // Does nothing unless parent is an existing folder, and never replaces a marker that
        // already exists.
        if (parent == null || !parent.exists() || !parent.isDirectory()) {
            DebugLog.v(TAG, "createFlagFile, lastFramePath is error", parent);
            return;
        }

        DebugLog.v(TAG, "createFlagFile, parent=", parent.getName());
        File flagFile = new File(parent, ".unavailable");
        if (flagFile.exists()) {
            return;
        }
        try {
            flagFile.createNewFile();
        } catch (IOException e) {
            DebugLog.v(TAG, "createFlagFile, create flag file failed");
        }
    }

    /**
     * Each local name under lottie is compared exactly with the map keys, so a file is kept only
     * when its full name is a key; a missing lottie folder lists as null and nothing happens.
     */
    private void deleteUnusedLottie(Map<String, String> lottieMap) {
        File lotFileDir = new File(adRootDir, "lottie");

        File[] localFiles = lotFileDir.listFiles();
        if (localFiles != null && localFiles.length > 0) {
            for (File file : localFiles) {
                String name = file.getName();
                if (!lottieMap.containsKey(name)) {//本地lottie不在下发列表中则删除
                    AdUtils.deleteRecursively(file);
                }
            }
        }
    }

    /**
     * Looking up "video" returns the shared dynamic cache, and a frame folder survives only if
     * containsUrl accepts its name.
     */
    private void deleteUnusedVideoFrames() {
        CupidAdsFileCache discardCache = getFileManager("video");
        File videoFrameDir = new File(adRootDir, "video_frame");
        if (videoFrameDir.listFiles() != null) {
            for (File file : videoFrameDir.listFiles()) {
                String name = file.getName();
                if (!discardCache.containsUrl(name)) {
                    AdUtils.deleteRecursively(file);
                    DebugLog.v(TAG, "delete unused video frame:", name);
                }
            }
        }
    }

    /**
     * Example: with cellularLimit 20480, a total of 20480 still returns true and 20481 returns
     * false. If the stored timestamp is not today, the in-memory total resets to 0 without writing
     * preferences, so the first check each day passes.
     */
    private synchronized boolean isDynamicCellularNotOverLimit() {
        if (latestCellularDownloadTime == 0) {
            latestCellularDownloadTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_CUPID_LATEST_CELLULAR_DOWNLOAD", 0L);
        }

        if (!DateUtils2.isToday(latestCellularDownloadTime)) {
            cellularDownloadSize = 0;
        } else if (cellularDownloadSize == 0) {
            cellularDownloadSize = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_CUPID_CELLULAR_DOWNLOAD_SUM", 0L);
        }
        DebugLog.v(TAG, "[dynamicCellularNotOverLimit] todayCellularDownloadSize:", cellularDownloadSize);
        return cellularDownloadSize > cellularLimit ? false : true;
    }

    /**
     * 过滤空url、重复url及已添加过的url
     *
     * @param list     广告集合
     * @param key      url的key值
     * @param isMajor  是否是主要广告
     * @return 过滤后的广告
     */
    private List<Map<String, String>> filterDuplicateUrls(List<Map<String, String>> list, String key, boolean isMajor) {
        // Keeps the first occurrence of each URL, in order. Example: URLs a, a, b with a already
        // in downloadedUrls give only b, which is then added to downloadedUrls and, for major ads,
        // to pendingUrls.
        List<Map<String, String>> newList = new ArrayList<>();
        if (list != null) {
            for (Map<String, String> map : list) {
                String remoteUrl = map.get(key);

                DebugLog.v(TAG, "ad url:", remoteUrl);

                if (StringUtils2.isEmpty(remoteUrl)) {
                    continue;
                }

                boolean next = false;
                for (int i = 0; i < newList.size(); i++) {
                    if (remoteUrl.equals(newList.get(i).get(key))) {
                        DebugLog.v(TAG, "duplicated url:", remoteUrl);
                        next = true;
                        break;
                    }
                }
                if (next) {
                    continue;
                }

                if (downloadedUrls.contains(remoteUrl)) {
                    DebugLog.v(TAG, " has added this url:", remoteUrl);
                    continue;
                }

                newList.add(map);
                downloadedUrls.add(remoteUrl);
                if (isMajor) {
                    pendingUrls.add(remoteUrl);
                }
                DebugLog.v(TAG, "prepare download ad url:", remoteUrl);
            }
        }
        return newList;
    }

    /**
     * Changes the given list in place. An ad whose URL its cache already holds is removed,
     * reported with status 1 if major, and, if it qualifies, captured by calling
     * captureLocalVideoLastFrame directly rather than through captureLastFrameAsync.
     */
    private List<Map<String, String>> removeCachedAds(List<Map<String, String>> list, String key, boolean isMajor) {
        if (list != null) {
            Iterator<Map<String, String>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map<String, String> map = iterator.next();
                String remoteUrl = map.get(key);
                String renderType = map.get("renderType");
                String startTime = map.get("startTime");
                String preferLastCapture = map.get("addDelivery");
                String preferLastShow = map.get("addFollowType");
                String duration = map.get("duration");

                CupidAdsFileCache fileManager = getFileManager(renderType);
                if (fileManager.hasFile(remoteUrl)) {
                    iterator.remove();
                    if (isMajor) {
                        AdsClientWrapper.getInstance().onCreativeDownloadFinished2(startTime, remoteUrl, 1);
                    }
                    if (shouldCaptureLastFrame(renderType, preferLastCapture, preferLastShow)) {
                        captureLocalVideoLastFrame(remoteUrl, fileManager.getFilePath(remoteUrl), duration, captureCallback);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Names still on disk but missing from the map get an empty url, which performDownloadLottie2
     * skips, so the map covers local files without queueing them.
     */
    private void addMissingLottieEntries(Map<String, String> lottieMap) {
        File lotFileDir = new File(adRootDir, "lottie");

        File[] localFiles = lotFileDir.listFiles();
        if (localFiles != null && localFiles.length > 0) {
            for (File file : localFiles) {
                String name = file.getName();
                if (!lottieMap.containsKey(name)) {//本地已有但未下发的lottie以空url加入
                    lottieMap.put(name, "");
                }
            }
        }
    }

    /**
     * 过滤过期的广告
     *
     * @param list 待展示广告
     * @return 符合条件的广告
     * */
    private List<Map<String, String>> filterExpired2(List<Map<String, String>> list) {
        DebugLog.v(TAG, "filterExpired()");
        if (!CollectionUtils.isEmpty(list)) {
            Iterator<Map<String, String>> iterator = list.iterator();
            while (iterator.hasNext()) {
                Map<String, String> map = iterator.next();

                // endTime is compared in seconds, and the fallback given to toLong is now itself,
                // so whenever toLong falls back the ad is kept. Example: now 1000 with endTime 999
                // removes the ad, while endTime 1000 keeps it.
                long nowSeconds = System.currentTimeMillis() / 1000;
                if (nowSeconds > NumberUtils.toLong(map.get("endTime"), nowSeconds)) {
                    iterator.remove();
                    DebugLog.v(TAG, "filterExpired() remove expire url");
                }
            }
        }
        return list;
    }

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see the fully
     * built instance.
     */
    public static CupidAdsFilesManager getInstance() {
        if (instance == null) {
            synchronized (CupidAdsFilesManager.class) {
                if (instance == null) {
                    instance = new CupidAdsFilesManager();
                }
            }
        }
        return instance;
    }


    /**
     * 下载标志位
     *
     * @param renderType 广告类型
     * @return image：17，html及qiguan_html：18，其他：1
     */
    private int getDownloadFlag(String renderType) {
        if ("image".equals(renderType)) {
            return 17;
        } else if ("html".equals(renderType) || "qiguan_html".equals(renderType)) {
            return 18;
        }
        return 1;
    }

    /**
     * The same folder captureLocalVideoLastFrame writes to; it is not created here.
     */
    private File getVideoFrameDir(String remoteUrl) {
        File videoFrameDir = new File(adRootDir, "video_frame");
        String fileName = AdUtils.getFileName(remoteUrl);
        return new File(videoFrameDir, fileName);
    }

    /**
     * Delegates to the image or dynamic cache chosen by getFileManager.
     */
    public String getLocalPath(String url, String renderType) {
        return getFileManager(renderType).getFilePath(url);
    }

    /**
     * True while a capture tried without full ffmpeg has left its marker; a missing folder returns
     * false.
     */
    public boolean hasUnavailableFlag(String remoteUrl) {
        File[] files = getVideoFrameDir(remoteUrl).listFiles();
        if (files != null) {
            for (File file : files) {
                if (TextUtils.equals(".unavailable", file.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 下载次要广告
     *
     * @param list 广告集合
     */
    public void performDownloadMinor2(List<Map<String, String>> list) {
        DebugLog.v(TAG, "performDownloadMinor");
        // The default "1" allows downloads; only "0" skips the whole minor list, including the
        // qiguan_html entry from downloadIfNeed.
        String value = SharedPreferencesFactory.get(QyContext.getAppContext(), "ADSplashDownBackInRush", "1");
        DebugLog.v(TAG, "performDownloadMinor()     ADSplashDownBackInRush: ", value);
        if (StringUtils2.isEqual("0", value)) {
            return;
        }
        performDownload2(list, "url", "cupid_ads_minor", 9);
    }

    public void performDownloadSplashLottie2(String id, String url) {
        AdLogger.log("splash_ad_log", TAG, "performDownloadSplashLottie()");
        if (!TextUtils.isEmpty(url)) {
            // The whole splash_lottie folder is removed first, so only the newly requested package
            // is meant to live there; getSplashLottiePath recreates the folder.
            AdUtils.deleteRecursively(new File(adRootDir, "splash_lottie"));
            FileDownloadObject object = new FileDownloadObject.Builder()
                    .url(url)
                    .target(getSplashLottiePath(id))
                    .type(3)
                    .sourceType(8)
                    .allowResume(false)
                    .allowRetry(false)
                    .showNotification(false)
                    .requestPath(AdUtils.getAdRequestPath())
                    .enabled(true)
                    .build();

            FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), object, new DownloadStateListener() {
                @Override
                public void onStart(FileDownloadObject downloadObject) {
                    AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download start");
                }

                @Override
                public void onDownloading(FileDownloadObject downloadObject) {

                }

                @Override
                public void onError(FileDownloadObject downloadObject) {
                    AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download error");
                }

                @Override
                public void onComplete(FileDownloadObject downloadObject) {
                    // Only a completed download records its url under "old_splash_lottie"; errors
                    // and aborts leave the previous value.
                    SharedPreferencesFactory.set(QyContext.getAppContext(), "old_splash_lottie", url);
                    AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download complete");
                }

                @Override
                public void onAbort(FileDownloadObject downloadObject) {
                    AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id ," ; download abort");
                }
            });
        }
        // Logged even when url is empty and nothing was queued.
        AdLogger.log("splash_ad_log", TAG, " performDownloadLottie: ", " url = ", url, " ;id = ", id);
    }

    /**
     * 将下载好的文件加入对应类型的文件缓存
     *
     * @param file       广告下载好的文件
     * @param renderType 广告类型
     */
    public void cacheFile(File file, String renderType) {
        getFileManager(renderType).addFile(file);
    }

    /**
     * 从对应类型的文件缓存中移除文件
     *
     * @param file       文件
     * @param renderType 文件类型
     */
    public void storeFile(File file, String renderType) {
        getFileManager(renderType).removeFile(file);
    }

    /**
     * Returns the first non-marker entry in listFiles order, which File.listFiles does not define;
     * null when the folder is missing, empty or holds only the marker.
     */
    public File getFirstVideoFile(String remoteUrl) {
        File[] files = getVideoFrameDir(remoteUrl).listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (!TextUtils.equals(".unavailable", file.getName())) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Hands out the live list, so callers see later additions and any change they make affects
     * this class.
     */
    public List<String> getPendingUrls() {
        return pendingUrls;
    }

    /**
     * 保存至根路径的lottie文件夹下
     *
     * @param id id
     * @return 本地zip文件的绝对路径
     */
    public String getLottiePath(String id) {
        // Creates the lottie folder on demand; deleteUnusedLottie and addMissingLottieEntries list
        // this same folder.
        File lottieDir = new File(adRootDir, "lottie");
        if (!lottieDir.exists()) {
            lottieDir.mkdirs();
        }
        return new File(lottieDir, id).getAbsolutePath() + ".zip";
    }

    public String getSplashLottiePath(String id) {
        File splash_lottie = new File(adRootDir, "splash_lottie");
        if (!splash_lottie.exists()) {
            splash_lottie.mkdirs();
        }
        return new File(splash_lottie, id).getAbsolutePath() + ".zip";
    }

    /**
     * 异步截取视频最后一帧
     *
     * @param remoteUrl 广告下载url
     * @param filePath  广告本地文件路径
     * @param duration  时长
     */
    public void captureLastFrameAsync(final String remoteUrl, final String filePath, final String duration) {
        // Runs the same capture that removeCachedAds calls directly, but from a posted job, and
        // shares captureCallback.
        JobManagerUtils.post(new Runnable() {
            @Override
            public void run() {
                captureLocalVideoLastFrame(remoteUrl, filePath, duration, captureCallback);
            }
        }, TAG);
    }

    /**
     * 1. 清理不用的缓存文件
     * 2. 下载qiguan_html广告
     * 3. 获取下发的蜂窝下载限额
     * 4. 下载ad文件和lottie文件
     */
    public void downloadIfNeed() {
        DebugLog.v(TAG, "downloadIfNeed");

        //1. 清理不用的缓存文件
        clearDiscardedDir();

        //2. 下载qiguan_html广告
        performDownloadMinor2(buildQiguanAdList());

        // Stops when there is no result or when both ad lists are null, so a result holding only a
        // Lottie map downloads nothing, not even the Lottie packages.
        CupidAdsResult dlData = AdsClientWrapper.getInstance().getBootScreenBundleByServerResponse2();
        if (dlData == null || (dlData.majorAds == null && dlData.minorAds == null)) {
            DebugLog.v(TAG, "nothing to download");
            return;
        }

        //3. 获取下发的蜂窝下载限额
        Map<String, Object> extras = dlData.extras;
        if (extras != null) {
            // Must run before performDownloadMajor, whose cellular check reads cellularLimit; 20 *
            // 1024 is passed as the fallback.
            cellularLimit = AdsUtils.objectToInt(extras.get("bsmd"), 20 * 1024);
        }

        //4. 下载ad文件和lottie文件
        performDownloadMajor(dlData.majorAds);
        performDownloadMinor2(dlData.minorAds);
        performDownloadLottie2(dlData.lottieMap);
    }

    public void downloadNextShowAd() {
        DebugLog.v(TAG, "downloadNextShowAd");
        List<Map<String, String>> adCreatives = AdsClientWrapper.getInstance().getCurrentAdCreatives2();
        if (CollectionUtils.isEmpty(adCreatives)) {
            return;
        }
        // Only the first creative is passed on; subList is a view of the caller's list, which
        // filterDuplicateUrls copies from rather than changes.
        performDownloadMajor(adCreatives.size() > 1 ? adCreatives.subList(0, 1) : adCreatives);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Example: a stored timestamp from yesterday with contentLength 5000 sets the total to 5000,
     * while a timestamp from today with a total of 3000 gives 8000. The timestamp and total are
     * then both written to preferences.
     */
    public synchronized void updateCellularDownloadSize(String url, long contentLength) {
        // Only URLs registered by resolveRenderType count, and removing them makes a repeated
        // report for the same URL a no-op until it is registered again.
        if (!pendingCellularUrls.remove(url)) {
            return;
        }

        if (latestCellularDownloadTime == 0) {
            latestCellularDownloadTime = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_CUPID_LATEST_CELLULAR_DOWNLOAD", 0L);
        }

        if (!DateUtils2.isToday(latestCellularDownloadTime)) {
            cellularDownloadSize = contentLength;
        } else {
            if (cellularDownloadSize == 0) {
                cellularDownloadSize = SharedPreferencesFactory.get(QyContext.getAppContext(), "SP_CUPID_CELLULAR_DOWNLOAD_SUM", 0L);
            }
            cellularDownloadSize += contentLength;
        }

        latestCellularDownloadTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_CUPID_LATEST_CELLULAR_DOWNLOAD", latestCellularDownloadTime);
        SharedPreferencesFactory.set(QyContext.getAppContext(), "SP_CUPID_CELLULAR_DOWNLOAD_SUM", cellularDownloadSize);
        DebugLog.v(TAG, "[updateCellularDownloadSize] download success:", url, " todayCellularDownloadSize:", cellularDownloadSize);
    }
}
