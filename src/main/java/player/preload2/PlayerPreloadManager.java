/*
 * Sends lists of videos to a native preload programs manager, keeps its own record of what was
 * queued, and turns the manager's callbacks into statistics pings. pushPreloadList does the main
 * work on a serial job queue. It creates the manager on first use, refreshes the pre-decode size
 * and network state, and filters each item by id, download state, VIP policy and duplicates.
 * Surviving items go into videoCache, and into preDecodeCache when they support pre-decode, before
 * their movie params are pushed. Entries dropped from videoCache reach onDataRemove, which deletes
 * the matching native program, and ProgramsHandler reads videoCache to fill ping fields. Most
 * operations return early while the native core is not loaded, while the system core is in use, or
 * while no manager exists yet.
 */
package player.preload2;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayDataUtils;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.video.qyplayersdk.util.PlayerSPUtility;
import com.iqiyi.video.qyplayersdk.util.QYPlayerRateUtils;
import com.iqiyi.video.qyplayersdk.util.VersionUtil;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.player.mctoplayer.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerMovieSetting;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;
import com.norvabex.player.mctoplayer.MctoPlayerVideostream;
import com.norvabex.player.programsmanager.IMctoProgramsManager;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;
import com.norvabex.player.programsmanager.ProgramsManager;
import com.norvabex.player.programsmanager.ProgramsManagerInvalidException;
import com.velreren.baselib.net.NetworkChangeReceiver;
import com.velreren.baselib.utils.StringUtils2;

import playerutils.AttrIds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.player.bridge.CommonParameterHelper;
import app.player.bridge.DownloadAdapterHelper;
import app.player.bridge.PlayerPolicyBridge;

import app.playerlog.PlayerLogger;
import app.playerparams.MovieParamsBuilder;

import network2.NetworkChangeAdapter;
import network2.NetworkType;

import org.teldetix.video.mode.BitRateConstants;
import org.teldetix.video.mode.PlayData;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

import statistics.AdStatistics;
import network.NetworkUtils;
import passport.VipStatus;
import player.rate.PlayRateJudge;

/**
 * Process-wide singleton. The two caches, the manager reference and the status fields are shared
 * by public callers, serial-queue jobs and native callbacks.
 */
public class PlayerPreloadManager {
    /**
     * Starting preload capacity for videoCache. The constructor replaces it with the policy value
     * when that value is positive. It also caps the pre-decode size and sets the native maximum.
     */
    private static final int DEFAULT_PRELOAD_MAX_SIZE = 20;
    /**
     * Pre-decode cache size used when the native pre-decode status is negative, meaning unknown or
     * failed to query.
     */
    private static final int DEFAULT_PRE_DECODE_MAX_SIZE = 5;
    /**
     * Key written into a program's extend_info with value 0 when its s2/s3 entrance matches the
     * cloud-control list.
     */
    private static final String DEL_AFTER_PLAYBACK = "del_cache_after_playback";
    private static final String TAG = "{PlayerPreloadManager}";
    /**
     * Key in extend_info that tells the native core whether this program should be pre-decoded, as
     * 1 or 0.
     */
    private static final String SUPPORT_PRE_DECODE = "support_predecode";
    /**
     * Static list of external listeners that receive every manager callback before this class
     * handles it. A copy-on-write list lets callbacks iterate while other threads add or remove
     * handlers.
     */
    private static final List<IMctoProgramsManagerHandler> handlers = new CopyOnWriteArrayList<>();
    /**
     * 存储的预加载数据信息
     */
    private final LruCache2<String, PlayVideoData> videoCache = new LruCache2<>(DEFAULT_PRELOAD_MAX_SIZE);
    /**
     * 缓存数据移除监听器
     */
    private DataRemoveListener removeListener;
    /**
     * 最大允许的预加载队列数
     */
    private int maxCount = DEFAULT_PRELOAD_MAX_SIZE;
    // PreDecode
    /**
     * 存储可以预硬解的预加载数据信息
     */
    private LruCache2<String, PlayVideoData> preDecodeCache;
    /**
     * 预硬解的缓存状态
     * 0表示关闭，正数表示支持的预硬解个数
     * 负值表示使用本地默认的5个缓存数
     */
    private int predecodeStatus = -1;
    /**
     * 是否支持预硬解加载
     */
    private boolean predecodeEnabled = PlayerPolicyBridge.isSupportPreDecode();

    /**
     * 网络变化后需要刷新大内核的网络状态
     */
    private boolean needRefresh = true;

    /**
     * Created lazily inside pushPreloadList using double-checked locking, so the field is
     * volatile. It stays null until the first push runs with the native core loaded, and it also
     * stays null if creation fails; every method that uses it checks for null first.
     */
    @SuppressWarnings("rawtypes")
    private volatile IMctoProgramsManager programsManager;

    /**
     * Bridges cache removal to native deletion. It forwards every removed value to onDataRemove
     * whether or not the entry was evicted, so a dropped record also leaves the native queue.
     */
    private static class DataRemoveListener implements LruCache2.RemovalListener {
        private PlayerPreloadManager manager;

        public DataRemoveListener(PlayerPreloadManager manager) {
            this.manager = manager;
        }

        @Override
        public void onEntryRemoved(boolean isEvicted, String key, PlayVideoData oldValue) {
            if (manager != null) {
                manager.onDataRemove(oldValue);
            }
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialisation makes that construction happen only once.
     */
    private static class SingletonHolder {
        private static final PlayerPreloadManager instance = new PlayerPreloadManager();
    }

    public static PlayerPreloadManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Attaches the removal listener before any entries exist. Resizing is skipped unless the
     * policy gives a positive size that differs from 20. The pre-decode cache is built only when
     * the policy enables it, and initPreDecodeMap may still return null and switch the feature
     * off. The network listener makes later pushes resend network state.
     */
    private PlayerPreloadManager() {
        int umaMaxCount = PlayerPolicyBridge.getFeedPreloadMaxSize();
        removeListener = new DataRemoveListener(this);
        videoCache.setRemovalListener(removeListener);
        if (umaMaxCount > 0 && umaMaxCount != maxCount) {
            maxCount = umaMaxCount;
            videoCache.resize(maxCount);
        }
        if (predecodeEnabled) {
            preDecodeCache = initPreDecodeMap();
        } else {
            preDecodeCache = null;
        }
        NetworkChangeReceiver.getInstance(QyContext.getAppContext()).addListener(networkListener);
    }

    /**
     * Any network resume or change sets needRefresh. The next pushPreloadList pass then sends the
     * current network type and flow state to the native core before pushing.
     */
    private NetworkChangeAdapter networkListener = new NetworkChangeAdapter() {
        @Override
        public void onNetworkResumed(NetworkType networkType) {
            super.onNetworkResumed(networkType);
            needRefresh = true;
        }

        @Override
        public void onNetworkChange(boolean isSameType) {
            super.onNetworkChange(isSameType);
            needRefresh = true;
        }
    };

    /**
     * 向大内核查询快速预硬解需要的硬解初始化结果
     */
    private int getPreDecodeStatus() {
        // The query reply is a JSON string. An empty reply, a missing key or a JSON error all give
        // -1, which callers treat as unknown: initPreDecodeMap then uses the default size, and
        // updatePreDecodeConfig asks again on a later push.
        String info = "";
        int predecodeStatus = -1;
        JSONObject params = new JSONObject();
        try {
            params.put("cmd", "GET_PREDECODE_STATUS");
            info = QYVideoView.getMctoPlayerInfo(params.toString());
            if (StringUtils2.isNotEmpty(info)) {
                JSONObject object = new JSONObject(info);
                predecodeStatus = object.optInt("predecode_status", -1);
                PlayerLogger.debugArgs(
                        TAG,
                        " getPreDecodeStatus result = ", String.valueOf(predecodeStatus)
                );
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return predecodeStatus;
    }

    /**
     * 检测s2 s3是否命中播放后不删除缓存的云控配置
     *
     * @param s2 入口s2埋点
     * @param s3 入口s3埋点
     * @return true, 播放后不删除缓存
     */
    private static boolean isHitCloudControl(String s2, String s3) {
        // The config is a comma-separated list of s2&s3 pairs that must match exactly. For
        // example, with config "a&b,c&d" and s2="c", s3="d", the probe "c&d" equals the second
        // item and the method returns true. split does not trim, so a space around a comma
        // prevents a match.
        if (TextUtils.isEmpty(s2) || TextUtils.isEmpty(s3)) {
            return false;
        }
        String preloadNotDel = PlayerPolicyBridge.getPreloadNotDelCouldControl();
        DebugLog.d(TAG, " preload_not_del_after_play_s2_s3 = ", preloadNotDel);
        if (!TextUtils.isEmpty(preloadNotDel)) {
            String[] s2s3 = preloadNotDel.split(",");
            String param = s2 + "&" + s3;
            for (String item : s2s3) {
                if (!TextUtils.equals(param, item)) {
                    continue;
                }
                DebugLog.d(TAG, " preload_not_del_after_play_s2_s3 hitCloudControl s2 = ", s2, " s3 = ", s3);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the item's push-back flag, and false for null. This flag decides PushBack versus
     * PushFront and turns on the duplicate check in pushPreloadList.
     */
    private boolean isPreDecodeSupported(PlayVideoData item) {
        if (item != null) {
            return item.isPushBack();
        }
        return false;
    }

    /**
     * 根据硬解初始化结果判断初始化的缓存大小
     *
     * @return 预硬解缓存，关闭时为null
     */
    private LruCache2<String, PlayVideoData> initPreDecodeMap() {
        // A status of 0 disables pre-decode and returns no cache. A positive status is capped at
        // maxCount, and an unknown status (-1) falls back to 5. For example, status 8 with
        // maxCount 20 gives size 8, and status 30 gives 20. Status stays -1 after a failed query,
        // so updatePreDecodeConfig retries it later.
        if (predecodeStatus == -1) {
            predecodeStatus = getPreDecodeStatus();
        }
        if (predecodeStatus == 0) {
            PlayerLogger.infoLegacy(TAG, " initPreDecodeMap PRE_DECODE_STATUS_CLOSED ");
            predecodeEnabled = false;
            return null;
        } else if (predecodeStatus > 0) {
            if (maxCount > 0 && predecodeStatus > maxCount) {
                predecodeStatus = maxCount;
            }
        }
        int size = predecodeStatus <= 0 ?
                DEFAULT_PRE_DECODE_MAX_SIZE :
                predecodeStatus == -1 ? DEFAULT_PRE_DECODE_MAX_SIZE : predecodeStatus;
        return new LruCache2<>(size);
    }

    /**
     * Rejects empty ids and the literal ids "0", "-1" and "1". Any other id is valid unless ctype
     * is -1 and the ctype-impression policy is on; in that case the id must not be listed in
     * AttrIds. For example, "123" with ctype 0 is valid without consulting AttrIds.
     */
    private boolean isValidTvId(String tvId, int ctype) {
        if (TextUtils.isEmpty(tvId)) {
            return false;
        } else if (TextUtils.equals("0", tvId)) {
            return false;
        } else if (TextUtils.equals("-1", tvId)) {
            return false;
        } else if (TextUtils.equals("1", tvId)) {
            return false;
        } else if (ctype != -1 || !PlayerPolicyBridge.isCtypeTvIdImpr()) {
            return true;
        }
        return !AttrIds.isExcluded(tvId);
    }

    /**
     * True only when a local download record exists and its status equals the FINISHED ordinal.
     * pushPreloadList calls this only for playerType 1, so that a video already downloaded is not
     * preloaded again.
     */
    private boolean isDownloaded(PlayVideoData item) {
        String albumId = item.getAlbumId();
        String tvId = item.getTvId();
        DownloadObject download =
                DownloadAdapterHelper.retrieveDownloadData(albumId, tvId);
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.infoArgsLegacy(TAG, " add preload isDownloadVideo ", " aid = ", albumId, " tvId = ", tvId, " download = ", download);
        }
        return download != null && download.getStatus() == DownloadStatus.FINISHED.ordinal();
    }

    /**
     * Builds a log string of each item's toString followed by "; ". An empty list gives an empty
     * string.
     */
    private String listToString(List<PlayVideoData> items) {
        if (!CollectionUtils.isCollectionEmpty(items)) {
            StringBuilder resultMsg = new StringBuilder();
            Iterator<PlayVideoData> iterator = items.iterator();
            while (iterator.hasNext()) {
                PlayVideoData video = iterator.next();
                resultMsg.append(video.toString() + "; ");
            }
            return resultMsg.toString();
        }
        return "";
    }

    /**
     * 预加载状态同步
     */
    private void syncPreloadStatus() {
        // Runs on the same serial queue (keyed by TAG) as pushes and clears, so it is ordered with
        // them. It resubmits every program the native manager currently reports: each known item
        // is taken out of both caches, deleted natively, and pushed again with freshly built
        // params.
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (programsManager == null) {
                    return;
                } else if (!PridaViaManager.getInstance().isPridaViaLoaded() || PridaViaManager.getInstance().isUsingSystemCore()) {
                    return;
                } else {
                    List<PreloadCacheItem> statusList = getPreloadStatusList();
                    if (statusList == null || statusList.isEmpty()) {
                        return;
                    }
                    List<PlayVideoData> statusItem = new ArrayList<>(statusList.size());
                    for (PreloadCacheItem item : statusList) {
                        String tvid = item.tvId;
                        // Removing the item first matters because pushPreloadList skips items
                        // already in videoCache with the same pre-decode flag. Without this step,
                        // the resubmitted push-back or skip-if-cached items would be filtered out.
                        PlayVideoData data = videoCache.remove(tvid);
                        if (preDecodeCache != null) {
                            preDecodeCache.remove(tvid);
                        }
                        if (data != null) {
                            statusItem.add(data);
                        }
                    }
                    if (!statusItem.isEmpty()) {
                        deletePreloadPrograms(statusItem);
                        pushPreloadList(statusItem);
                    }
                }
            }
        }, TAG);
    }

    /**
     * Resubmits the native queue so that pending programs get movie params rebuilt after codec
     * information becomes available.
     */
    public void notifyCodecInfoRequestSuccess() {
        PlayerLogger.infoLegacy(TAG, " notifyCodecInfoRequestSuccess ");
        syncPreloadStatus();
    }

    /**
     * Called through DataRemoveListener. The Delete params are rebuilt from the stored data, and
     * the tvId is also dropped from preDecodeCache. Nothing happens before the manager exists. On
     * a failed Delete the PreloadRecorder entry is left in place and only a log line is written.
     */
    public void onDataRemove(PlayVideoData videoData) {
        if (programsManager == null || videoData == null) {
            return;
        }
        PlayerLogger.infoArgsLegacy(TAG, " removed onDataRemove videoData = ", videoData);
        String tvId = videoData.getTvId();
        if (preDecodeCache != null) {
            preDecodeCache.remove(tvId);
        }
        MctoPlayerMovieParams movieParams = buildMovieParams(videoData);
        try {
            programsManager.Delete(movieParams);
            PlayerLogger.infoArgsLegacy(TAG, "PreLoad delete:", tvId);
            PreloadRecorder.getInstance().remove(movieParams.tvid);
        } catch (ProgramsManagerInvalidException e) {
            if (PlayerLogger.isDebugBuild()) {
                ExceptionUtils.printStackTrace(e);
            }
            PlayerLogger.infoLegacy(TAG, "PreLoad delete failed");
        }
    }

    /**
     * Ignores a handler already registered, so it is not notified twice. Registered handlers get
     * each callback before this class updates its cache or sends pings.
     */
    public void addHandler(IMctoProgramsManagerHandler handler) {
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(IMctoProgramsManagerHandler handler) {
        handlers.remove(handler);
    }

    @SuppressWarnings("unchecked")
    public PreloadCacheItem getPreloadInfo(String tvId) {
        if (TextUtils.isEmpty(tvId)) {
            return null;
        }
        List<PreloadCacheItem> statusList = getPreloadStatusList();
        if (statusList != null && !statusList.isEmpty()) {
            for (PreloadCacheItem item : statusList) {
                if (item.tvId.equals(tvId)) {
                    return item;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public List<PreloadCacheItem> getPreloadStatusList() {
        if (programsManager == null) {
            return null;
        }
        try {
            return PreloadCacheItem.parse(programsManager.GetStatus());
        } catch (ProgramsManagerInvalidException e) {
            if (PlayerLogger.isDebugBuild()) {
                ExceptionUtils.printStackTrace(e);
            }
            return null;
        }
    }

    /**
     * Runs on the serial queue. It iterates over a snapshot so entries can be removed during the
     * loop.
     */
    public void clearWaitingPreloadData() {
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (programsManager == null) {
                    return;
                } else if (!PridaViaManager.getInstance().isPridaViaLoaded() || PridaViaManager.getInstance().isUsingSystemCore()) {
                    return;
                } else {
                    Map<String, PlayVideoData> map = videoCache.snapshot();
                    if (map.isEmpty()) return;
                    Set<Map.Entry<String, PlayVideoData>> set = map.entrySet();
                    for (Map.Entry<String, PlayVideoData> entry : set) {
                        String key = entry.getKey();
                        PreloadCacheItem preloadCache = getPreloadInfo(key);
                        // A status below 4 means the native manager has not yet started caching
                        // this program, since 4 is the start-of-caching status handled in
                        // OnProgramPreloadStatusNotify. Those waiting entries are dropped from
                        // videoCache. Entries the manager does not report are kept, and each key
                        // costs one native status query.
                        if (preloadCache != null && preloadCache.status < 4) {
                            videoCache.remove(key);
                            if (PlayerLogger.isDebugBuild()) {
                                PlayerLogger.infoArgsLegacy(TAG, " clearWaitingPreloadData tvId = ", key);
                            }
                        }
                    }
                }
            }
        }, TAG);
    }

    /**
     * Runs on the caller's thread, not the serial queue. Null entries are skipped, and a failed
     * Delete is logged without stopping the loop.
     */
    public void deletePreloadPrograms(List<PlayVideoData> items) {
        if (!PridaViaManager.getInstance().isPridaViaLoaded() || PridaViaManager.getInstance().isUsingSystemCore()) {
            return;
        }
        if (programsManager == null) {
            return;
        }
        for (PlayVideoData video : items) {
            if (null == video) {
                continue;
            }
            MctoPlayerMovieParams movieParams = buildMovieParams(video);
            PreloadCacheItem preloadCache = getPreloadInfo(video.getTvId());
            // The native entry's start time replaces the rebuilt one before Delete. For example,
            // an item with start time 0 builds params with -1; if the manager reports 120000,
            // Delete is sent with 120000.
            if (preloadCache != null && movieParams.start_time != preloadCache.startTime) {
                movieParams.start_time = preloadCache.startTime;
            }
            try {
                PlayerLogger.infoLegacy(TAG, "Delete " + movieParams.tvid);
                programsManager.Delete(movieParams);
                PreloadRecorder.getInstance().remove(movieParams.tvid);
            } catch (ProgramsManagerInvalidException e) {
                if (PlayerLogger.isDebugBuild()) {
                    ExceptionUtils.printStackTrace(e);
                }
                PlayerLogger.infoLegacy(TAG, "PreLoad delete failed");
            }
        }
    }

    /**
     * Logs on the caller's thread, then does all of the work in a serial-queue job. The list is
     * copied before it is filtered, but items themselves are changed (preload time) and stored.
     */
    public void pushPreloadList(final List<PlayVideoData> items) {
        PlayerLogger.infoArgsLegacy(
                TAG,
                " addPreloadList ", listToString(items)
        );
        JobManagerUtils.postSerial(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                if (!PridaViaManager.getInstance().isPridaViaLoaded() || PridaViaManager.getInstance().isUsingSystemCore()) {
                    PlayerLogger.infoArgsLegacy(TAG, " addPreloadList not load lib return ", listToString(items));
                    return;
                }
                /*
                 * 在子线程中同步创建预加载管理器
                 */
                if (programsManager == null) {
                    // Double-checked creation: locking on the interface class lets only one job
                    // build the manager. The second null check catches a manager created while
                    // this job waited for the lock.
                    synchronized (IMctoProgramsManager.class) {
                        if (programsManager == null) {
                            programsManager = createProgramsManager(maxCount);
                        }
                    }
                }

                // Creation can fail, for example when the native library is missing; in that case
                // the whole batch is dropped.
                if (programsManager == null) {
                    return;
                } else {
                    // Pre-decode limits and network state are refreshed before the status
                    // snapshot, so the pushes below see current settings.
                    updatePreDecodeConfig();
                    if (needRefresh) {
                        //刷新大内核的网络状态
                        PridaViaInitializer.getInstance().setNetworkType(NetworkUtils.getNetworkStatus(QyContext.getAppContext()));
                        PridaViaInitializer.getInstance().updateFlowState(false);
                        needRefresh = false;
                    }
                    // The snapshot is taken once, before any push in this batch. It decides which
                    // items count as new for the add ping.
                    List<PreloadCacheItem> preloadCaches = getPreloadStatusList();
                    if (items != null && !items.isEmpty()) {
                        List<PlayVideoData> dataList = new ArrayList<>();
                        // Only the last maxCount items are kept. For example, with 25 items and
                        // maxCount 20, items 5 to 24 are pushed and the first five are dropped.
                        if (items.size() > maxCount) {
                            dataList.addAll(items.subList(items.size() - maxCount, items.size()));
                        } else {
                            dataList.addAll(items);
                        }
                        boolean onlyVipEnable = PlayerPolicyBridge.checkSwitchForOnlyVipPreload();
                        boolean isVip = VipStatus.isVip();
                        for (ListIterator<PlayVideoData> it = dataList.listIterator(); it.hasNext(); ) {
                            PlayVideoData item = it.next();
                            String tvId = item.getTvId();
                            int ctype = item.getCtype();
                            int playerType = item.getPlayerType();

                            boolean isValidTvId = isValidTvId(tvId, ctype);
                            if (playerType == 1 && isValidTvId) {
                                isValidTvId = !isDownloaded(item);
                            }
                            // The VIP requirement passes when the VIP-only switch is off, when the
                            // user is VIP, when the resolved stream type is 1, or when the item's
                            // s2/s3 entrance is not one the VIP-only policy covers.
                            boolean meetVipRequire = !onlyVipEnable || isVip || resolveStreamType(tvId, item.getStreamType()) == 1 || !PlayerPolicyBridge.checkEntranceForOnlyVipPreload(item.getS2(), item.getS3());

                            // Items without the push-back flag and items with a null id always
                            // pass. A push-back item fails only when videoCache already holds that
                            // id with the same supportPreDecode value. For example, a cached entry
                            // with false and a new item with true still passes.
                            boolean meetPushRequire = !isPreDecodeSupported(item)
                                    || tvId == null
                                    || !(videoCache.get(tvId) != null && videoCache.get(tvId).isSupportPreDecode() == item.isSupportPreDecode());
                            // skipIfCached applies the same cached-with-same-flag check to any
                            // item, whatever its push-back flag.
                            if (item.isSkipIfCached() && tvId != null && videoCache.get(tvId) != null
                                    && videoCache.get(tvId).isSupportPreDecode() == item.isSupportPreDecode()) {
                                meetPushRequire = false;
                            }
                            // Rejected items are removed through the iterator, so the push loop
                            // below sees only the accepted ones.
                            if (!isValidTvId || !meetVipRequire || !meetPushRequire) {
                                it.remove();
                                PlayerLogger.infoArgsLegacy(
                                        TAG,
                                        "filter a error tvid = ", tvId, " ctype = ", ctype, "; isValid:", isValidTvId,
                                        "; meetVipReq:", meetVipRequire,
                                        "; meetPushReq:", meetPushRequire
                                );
                                continue;
                            }
                            // The preload time stamped here is read back in OnProgramPlaying for
                            // the hit and playing pings. Putting into the bounded cache may evict
                            // an older entry, and that removal reaches onDataRemove.
                            item.setPreloadTime(System.currentTimeMillis());
                            videoCache.put(tvId, item);
                            if (preDecodeCache != null && item.isSupportPreDecode()) {
                                preDecodeCache.put(tvId, item);
                            }
                        }
                        // The try covers the whole loop, so one invalid-manager exception stops
                        // the remaining pushes of this batch. Those items were already stored in
                        // videoCache above.
                        try {
                            for (PlayVideoData item : dataList) {
                                MctoPlayerMovieParams movieParams = buildMovieParams(item);
                                PlayerLogger.debugArgs(
                                        TAG, "pushFront ",
                                        movieParams.tvid, " start_time = ", movieParams.start_time,
                                        " supportPreDecode=",
                                        item.isSupportPreDecode(), ""
                                );
                                // The add ping is sent only for ids the native manager did not
                                // already hold. The check relies on PreloadCacheItem.equals
                                // matching a probe that has only tvId set; with no snapshot, every
                                // item is pinged.
                                if (preloadCaches != null && !preloadCaches.isEmpty()) {
                                    PreloadCacheItem cache = new PreloadCacheItem();
                                    cache.tvId = item.getTvId();
                                    if (!preloadCaches.contains(cache)) {
                                        sendPreloadPingback(item);
                                    }
                                } else {
                                    sendPreloadPingback(item);
                                }
                                // Push-back items join the back of the native queue and all other
                                // items the front. The params are then recorded under their tvid
                                // field.
                                if (isPreDecodeSupported(item)) {
                                    programsManager.PushBack(movieParams);
                                } else {
                                    programsManager.PushFront(movieParams);
                                }
                                PreloadRecorder.getInstance().add(movieParams.tvid, movieParams);
                            }
                        } catch (ProgramsManagerInvalidException e) {
                            PlayerLogger.infoLegacy(TAG, "PreLoad pushBack failed");
                        }
                    }
                }
            }
        }, TAG);
    }

    /**
     * Reports one accepted preload. The stream type is resolved from the id when the item carries
     * -1.
     */
    private void sendPreloadPingback(PlayVideoData item) {
        int from_type = item.getFromType();
        int from_sub_type = item.getFromSubType();
        String tvId = item.getTvId();
        int stream_type = resolveStreamType(tvId, item.getStreamType());
        String s2 = item.getS2();
        String s3 = item.getS3();
        int uvt = item.getUvt();
        AdStatistics.sendPreloadAddPingback(
                from_type,
                from_sub_type,
                tvId,
                item.getFrom(),
                s2, s3, stream_type, uvt, item.isSupportPreDecode());
        PlayerLogger.infoArgsLegacy(TAG, " sendPreloadPingback", " add s2 = ", s2, " s3 = ", s3, " tvid = ",
                tvId, " uvt = ", uvt);
    }

    /**
     * 查询预硬解状态，并据此更新预硬解缓存的大小
     */
    private void updatePreDecodeConfig() {
        // Queries only while pre-decode is enabled and the status is still unknown, so a positive
        // or zero answer is fetched once. On 0 the cache is cleared and dropped; the removal
        // listener is attached only to videoCache, so this does not delete native programs. A
        // positive answer is capped at maxCount and applied by resizing.
        if (predecodeEnabled && predecodeStatus == -1) {
            predecodeStatus = getPreDecodeStatus();
            if (predecodeStatus == 0) {
                predecodeEnabled = false;
                if (preDecodeCache != null) {
                    preDecodeCache.evictAll();
                    preDecodeCache = null;
                }
            } else if (predecodeStatus > 0) {
                if (maxCount > 0 && predecodeStatus > maxCount) {
                    predecodeStatus = maxCount;
                }
                if (preDecodeCache != null && preDecodeCache.maxSize() != predecodeStatus) {
                    preDecodeCache.resize(predecodeStatus);
                }
            }
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * The native maximum is one more than the Java cap. For example, maxCount 20 gives SetMax(21)
     * and command 2 with {"number":21}. Login runs only with a non-empty passport id. If a call
     * after creation throws, the partly configured manager is still returned; a missing native
     * library gives null.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private IMctoProgramsManager createProgramsManager(int count) {
        IMctoProgramsManager programsManager = null;
        try {
            programsManager = ProgramsManager
                    .CreateMctoProgramsManager(new ProgramsHandler());
            ++count;
            PlayerLogger.infoArgsLegacy(TAG, " createProgramsManager SetMax ", String.valueOf(count));
            programsManager.SetMax(count);
            programsManager.InvokeMctoProgramsManagerCommand(
                    2, "{\"number\":" + count + "}"
            );
            MctoPlayerUserInfo userInfo = MovieParamsBuilder.buildUserInfo();
            if (!StringUtils2.isEmpty(userInfo.passport_id)) {
                programsManager.Login(userInfo);
            }
        } catch (ProgramsManagerInvalidException e) {
            PlayerLogger.infoArgsLegacy(TAG, " createProgramsManager error ", e.getMessage());
        } catch (UnsatisfiedLinkError error) {
            PlayerLogger.infoArgsLegacy(TAG, " createProgramsManager error ", error.getMessage());
        }
        return programsManager;
    }

    /**
     * Returns configParams unchanged when the entrance does not match, or when the existing text
     * is not valid JSON. For example, a matching entrance with empty params gives
     * {"del_cache_after_playback":0}, and existing keys are kept.
     */
    private static String applyDelCacheFlag(String configParams, String s2, String s3) {
        if (isHitCloudControl(s2, s3)) {  //hit cloud control flag
            JSONObject jsonObject = null;
            if (StringUtils2.isEmpty(configParams)) {
                jsonObject = new JSONObject();
            } else {
                try {
                    jsonObject = new JSONObject(configParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject != null) {
                try {
                    // 0: no delete
                    // 1: delete
                    jsonObject.put(DEL_AFTER_PLAYBACK, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return configParams;
                }
                return jsonObject.toString();
            }
        }
        return configParams;
    }

    /**
     * A non-positive bit rate falls back to the saved rate for the player type. The rate is then
     * adjusted through PlayDataUtils and mapped through BitRateConstants to the native stream
     * rate, with the adjusted level in the JSON param. The frame rate and the item's audio
     * language, type and channel type complete the setting.
     */
    private MctoPlayerMovieSetting buildMovieSetting(PlayVideoData item) {
        int bitRate = item.getBitRate();
        if (bitRate <= 0) {
            bitRate = QYPlayerRateUtils.getSavedCodeRate(QyContext.getAppContext(), item.getPlayerType());
        }
        MctoPlayerMovieSetting movieSetting = new MctoPlayerMovieSetting();
        PlayData playData = new PlayData.Builder().albumId(item.getAlbumId()).tvId(item.getTvId()).bitRate(bitRate).frameRate(item.getFrameRate()).build();
        playData = PlayDataUtils.updatePlayDataRate(playData, item.getPlayerType());
        String param = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bitrate_level", playData.getBr());
            param = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MctoPlayerVideostream bitstream = new MctoPlayerVideostream(
                BitRateConstants.V_CTRL_CODEC_RATE_TO_PRIDAVIA_RATE.get(playData.getBitRate()),
                playData.getHdrType(),
                param
        );
        bitstream.frame_rate = playData.getFrameRate();
        MctoPlayerAudioTrackLanguage audioTrackLang = new MctoPlayerAudioTrackLanguage();
        audioTrackLang.lang = item.getAudioLang();
        audioTrackLang.type = item.getAudioType();
        audioTrackLang.channel_type = item.getAudioChannelType();
        movieSetting.bitstream = bitstream;
        movieSetting.audiotrack_lang = audioTrackLang;
        return movieSetting;
    }

    /**
     * 决策码率。这里我们得确保发送给大内核使用的码率是我们默认使用的码率：<br/>
     * 1.如果用户没有指定码率，则自动获取保存的默认码率<br/>
     * 2.如果指定了码率，则使用用户指定的码率<br/>
     */
    public MctoPlayerMovieParams buildMovieParams(PlayVideoData param) {
        // Movie setting is built first because the vrs_param below reads its hdr_type.
        MctoPlayerMovieParams tempMovieParams = new MctoPlayerMovieParams();
        tempMovieParams.player_movie_setting = buildMovieSetting(param);
        int ptype = param.getType();
        tempMovieParams.type = ptype;
        /* different tvid field for ptype = 5 or ctype = 3 */
        if (ptype == 5 || param.getCtype() == 3) {
            tempMovieParams.vid = param.getTvId();
            tempMovieParams.tvid = "";
        } else {
            tempMovieParams.tvid = param.getTvId();
        }
        // A start time of 0 is sent as -1; any other value is passed through unchanged.
        tempMovieParams.start_time = (param.getStartTime() == 0) ? -1 : param.getStartTime();

        //add subtitle params
        tempMovieParams.subtitle_lang_setting = MovieParamsBuilder.defaultLangSetting();

        // ft5 is a flag word built from 9 by setting and clearing bits through MovieParamsBuilder.
        // Sensitive mode decides bit 6, mini mode adds bit 24, and bits 16 and 27 are always set.
        long ft5 = 9;

        //sensitive mode
        boolean isSensitiveMode = PlayRateJudge.isSensitive();
        if (isSensitiveMode) {
            ft5 = MovieParamsBuilder.clearBit(ft5, 6);
        } else {
            ft5 = MovieParamsBuilder.setBit(ft5, 6);
        }

        ft5 = MovieParamsBuilder.clearBit(ft5, 5);

        if (CommonParameterHelper.isMiniMode()) {
            PlayerLogger.debug("PLAY_SDK_CORE", " isMiniMode.");
            ft5 = MovieParamsBuilder.setBit(ft5, 24);
        }

        ft5 = MovieParamsBuilder.setBit(ft5, 16);

        // 开放预加载的rate_trail
        ft5 = MovieParamsBuilder.setBit(ft5, 27);
        PlayerLogger.debug("PLAY_SDK_CORE", " open ft5_rate_trail");

        if (PlayerPolicyBridge.isOpenCloudCinemaNoTrail()) {
            // ft5_cloud_cinema_no_trail
            ft5 = MovieParamsBuilder.setBit(ft5, 28);
            PlayerLogger.debug("PLAY_SDK_CORE", " open ft5_cloud_cinema_no_trail ");
        }

        // ptype == 5 或 ctype == 3 时使用单独的ft5
        if (ptype == 5 || param.getCtype() == 3) {
            // This replaces everything above with a fresh word: 1 with bit 7 set, so mode, mini
            // and trail bits are not carried over. Bit 32 is then set for every item.
            ft5 = MovieParamsBuilder.setBit(1L, 7);
        }

        ft5 = MovieParamsBuilder.setBit(ft5, 32);

        // vrs_param is an &-joined query string in a fixed order. Any extra VRS params from the
        // item are appended last, after k_ft5.
        StringBuilder tempVrsInfo = new StringBuilder();
        tempVrsInfo.append("from_type=");
        tempVrsInfo.append(param.getFromType());
        tempVrsInfo.append("&from_sub_type=");
        tempVrsInfo.append(param.getFromSubType());
        tempVrsInfo.append("&hdcp=").append(VersionUtil.getVersion());
        tempVrsInfo.append("&su=").append(param.getSu());
        tempVrsInfo.append("&applang=").append(param.getAppLang());
        //先给预加载加上dr参数
        tempVrsInfo.append("&dr=").append(tempMovieParams.player_movie_setting.bitstream.hdr_type);

        tempVrsInfo.append("&np=").append(PlayerPolicyBridge.getVrsNpParams());
        tempVrsInfo.append("&k_ft5=").append(ft5);

        if (!TextUtils.isEmpty(param.getExtraVrsParams())) {
            tempVrsInfo.append("&").append(param.getExtraVrsParams());
        }

        tempMovieParams.vrs_param = tempVrsInfo.toString();

        //extend info set.
        String extendInfo = applyDelCacheFlag(
                param.getExtendInfo(),
                param.getS2(),
                param.getS3()
        );
        // Both branches only add keys that extend_info lacks. The cache-video branch also adds
        // cache_video and support_predecode. support_predecode is forced to 1 when pre-decode is
        // enabled and the item supports it, and otherwise defaults to 0. A JSON error leaves
        // extend_info unassigned.
        if (param.isCacheVideo()) {
            try {
                JSONObject preloadExtend = TextUtils.isEmpty(extendInfo) ? new JSONObject() : new JSONObject(extendInfo);
                if (!preloadExtend.has("cache_video")) {
                    preloadExtend.put("cache_video", 1);
                }
                if (!preloadExtend.has("support_high_fr")) {
                    preloadExtend.put("support_high_fr",
                            PlayerPolicyBridge.getSupportHighFramePolicy());
                }

                if (!preloadExtend.has("abs_st") && !PlayerPolicyBridge.skipAbsParamWhenPreload()) {
                    boolean savedAuto = PlayerSPUtility.getAutoRateMode(param.getPlayerType());
                    // abs_st is 1 when auto rate is saved or is on by default for this player
                    // type, and -1 otherwise. A policy switch can leave it out entirely.
                    preloadExtend.put("abs_st", savedAuto || PlayerSPUtility.isSupportOpenAutoRateByDefault(param.getPlayerType()) ? 1 : -1);
                }

                //add play page.
                if (!preloadExtend.has("play_page")) {
                    preloadExtend.put("play_page", param.getPlayerType());
                }
                //快速预硬解标识
                if (predecodeEnabled && param.isSupportPreDecode()) {
                    preloadExtend.put(SUPPORT_PRE_DECODE, 1);
                } else if (!preloadExtend.has(SUPPORT_PRE_DECODE)) {
                    preloadExtend.put(SUPPORT_PRE_DECODE, 0);
                }

                tempMovieParams.extend_info = preloadExtend.toString();
            } catch (JSONException e) {
                if (PlayerLogger.isDebugBuild()) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                JSONObject preloadExtend = TextUtils.isEmpty(extendInfo) ? new JSONObject() : new JSONObject(extendInfo);
                if (!preloadExtend.has("support_high_fr")) {
                    preloadExtend.put("support_high_fr",
                            PlayerPolicyBridge.getSupportHighFramePolicy());
                }

                if (!preloadExtend.has("abs_st") && !PlayerPolicyBridge.skipAbsParamWhenPreload()) {
                    boolean savedAuto = PlayerSPUtility.getAutoRateMode(param.getPlayerType());
                    preloadExtend.put("abs_st", savedAuto || PlayerSPUtility.isSupportOpenAutoRateByDefault(param.getPlayerType()) ? 1 : -1);
                }

                //add play page.
                if (!preloadExtend.has("play_page")) {
                    preloadExtend.put("play_page", param.getPlayerType());
                }

                tempMovieParams.extend_info = preloadExtend.toString();
            } catch (JSONException e) {
                if (PlayerLogger.isDebugBuild()) {
                    e.printStackTrace();
                }
            }
        }
        return tempMovieParams;
    }

    /**
     * Receives native manager callbacks. Each method first forwards the raw JSON to the registered
     * handlers, then reads videoCache to fill ping fields, using -1 and empty strings when the id
     * is not cached.
     */
    private class ProgramsHandler implements IMctoProgramsManagerHandler {

        /***************************************************
         /*                 PUBLIC CALLBACKS                
         /**************************************************/
        @Override
        public void OnProgramDeleted(String s) {
            PlayerLogger.infoArgsLegacy(TAG, "OnProgramDeleted " + " s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramDeleted(s);
            }
            // Acts only when the sync policy is on and the reply reports result 1 with a tvid. A
            // non-zero delete_reason is reported, and the entry is then dropped from videoCache so
            // that the Java record follows the native queue.
            if (!TextUtils.isEmpty(s) && PlayerPolicyBridge.syncPreloadMapWithPuma()) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("result") == 1) {
                        String tvId = object.optString("tvid");
                        if (!TextUtils.isEmpty(tvId)) {
                            PlayVideoData data = videoCache.get(tvId);
                            String s2 = "";
                            String s3 = "";
                            if (data != null) {
                                s2 = data.getS2();
                                s3 = data.getS3();
                            }
                            int reason = object.optInt("delete_reason");
                            if (reason != 0) {
                                AdStatistics.sendPreloadDeletePingback(tvId, s2,
                                        s3, String.valueOf(reason));
                            }
                            videoCache.remove(tvId);
                            return;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void OnProgramPlaying(String s) {
            PlayerLogger.debugArgs(TAG, " OnProgramPlaying s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPlaying(s);
            }
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject object = new JSONObject(s);
                    int hitCache = object.optInt("hit_cache");
                    int status = object.optInt("status");
                    String tvId = object.optString("tvid");
                    String vid = object.optString("vid");

                    // A reply with only a vid still proceeds. The lookup by an empty tvId then
                    // finds nothing, so the pings carry default source fields and the vid.
                    if (TextUtils.isEmpty(tvId) && TextUtils.isEmpty(vid)) {
                        return;
                    }
                    PlayerLogger.infoLegacy(TAG, " initPreDecodeMap PRE_DECODE_STATUS_CLOSED ");
                    PlayVideoData data = videoCache.get(tvId);
                    int fromType = -1;
                    int fromSubType = -1;
                    String s3 = "";
                    String s2 = "";
                    String s4 = "";
                    int streamType = -1;
                    int uvt = 0;
                    long preloadTime = 0;
                    long currentPlayTime = System.currentTimeMillis();
                    // Records the play time on the cached item. The local s3 carries getFrom and
                    // s4 carries getS3 in the ping arguments that follow.
                    if (data != null) {
                        //记录播放时间
                        preloadTime = data.getPreloadTime();
                        data.setPlayTime(currentPlayTime);
                        fromType = data.getFromType();
                        fromSubType = data.getFromSubType();
                        s3 = data.getFrom();
                        s2 = data.getS2();
                        s4 = data.getS3();
                        streamType = resolveStreamType(tvId, data.getStreamType());
                        uvt = data.getUvt();
                    }
                    // hit_cache 1 sends a hit ping with preload and play times, and any other
                    // value sends a miss ping. The playing ping is sent in both cases.
                    if (hitCache == 1) {
                        AdStatistics.sendPreloadHitPingback(fromType, fromSubType,
                                tvId, s3, s2, s4, status, streamType, preloadTime,
                                currentPlayTime, uvt, vid);
                    } else {
                        AdStatistics.sendPreloadMissPingback(tvId, s2, s4, status, uvt, vid);
                    }
                    PlayerLogger.infoArgsLegacy(TAG, " sendPreloadPingback", " hitcache = " + hitCache +
                            " s2 = ", s2, " s3 = ", s4, " tvid = ", tvId, " status = ", status, " vid = ", vid);
                    AdStatistics.sendPreloadPlayingPingback(fromType, fromSubType,
                            tvId, s3, s2, s4, status, streamType, preloadTime, currentPlayTime,
                            uvt, vid);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void OnProgramPreloadStatusNotify(String s) {
            PlayerLogger.infoArgsLegacy(TAG, " OnProgramPreloadStatusNotify " + " s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPreloadStatusNotify(s);
            }
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject object = new JSONObject(s);
                    int status = object.optInt("status");
                    //只处理开始缓存状态
                    if (status != 4) {
                        return;
                    }
                    String tvId = object.optString("tvid");
                    int fromType = -1;
                    int fromSubType = -1;
                    String s3 = "";
                    String s2 = "";
                    String s4 = "";
                    int streamType = -1;
                    int uvt = 0;
                    PlayVideoData data = videoCache.get(tvId);
                    if (data != null) {
                        fromType = data.getFromType();
                        fromSubType = data.getFromSubType();
                        s3 = data.getFrom();
                        s2 = data.getS2();
                        s4 = data.getS3();
                        uvt = data.getUvt();
                        streamType = resolveStreamType(tvId, data.getStreamType());
                    }
                    PlayerLogger.infoArgsLegacy(TAG, " sendPreloadStartPingback ",
                            " s2 = ", s2, " s3 = ", s4, " tvid = ", tvId);
                    AdStatistics.sendPreloadStartPingback(fromType, fromSubType,
                            tvId, s3,
                            s2, s4, status, streamType, uvt);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void OnProgramPreloaded(String s) {
            // Only logged; this callback is not forwarded to the registered handlers.
            PlayerLogger.infoArgsLegacy(TAG, " OnProgramPreloaded " + " s = ", s);
        }

        @Override
        public void OnProgramPushed(String s) {
            PlayerLogger.infoArgsLegacy(TAG, "OnProgramPushed s = ", s);
            for (IMctoProgramsManagerHandler handler : handlers) {
                handler.OnProgramPushed(s);
            }
            if (!TextUtils.isEmpty(s)) {
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    //0-Failed, 1-Successful.
                    if (result == 0) {
                        String tvid = object.optString("tvid");
                        int from_type = -1;
                        int from_sub_type = -1;
                        String from = "unknow";
                        String s2 = "";
                        String s3 = "";
                        int streamType = -1;
                        int uvt = 0;
                        if (!TextUtils.isEmpty(tvid)) {
                            PlayVideoData data = videoCache.get(tvid);
                            if (data != null) {
                                from_type = data.getFromType();
                                from_sub_type = data.getFromSubType();
                                from = data.getFrom();
                                s2 = data.getS2();
                                s3 = data.getS3();
                                streamType = resolveStreamType(tvid, data.getStreamType());
                                uvt = data.getUvt();
                            }
                            int failedReason = object.optInt("failed_reason");
                            PlayerLogger.infoArgsLegacy(TAG, " sendPreloadPingback",
                                    " OnProgramPushFailed failedReason = ", failedReason,
                                    " s2 = ", s2, " s3 = ", s3, " tvid = ", tvid);
                            AdStatistics.sendPreloadPushFailedPingback(from_type, from_sub_type, tvid,
                                    from, failedReason, s2, s3, streamType, uvt);

                            //推送失败的，不需要再缓存，从内存移除
                            if (PlayerPolicyBridge.syncPreloadMapWithPuma()) {
                                videoCache.remove(tvid);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only -1 with a non-empty id is resolved: an id ending in "17" gives 1, any other gives 0.
     * For example, "123417" gives 1 and "1234" gives 0. All other inputs are returned unchanged.
     */
    private int resolveStreamType(String tvid, int streamType) {
        if (streamType == -1 && !TextUtils.isEmpty(tvid)) {
            streamType = tvid.endsWith("17") ? 1 : 0;
        }
        return streamType;
    }

}
