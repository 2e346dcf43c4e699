package org.teldetix.video.utils;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * 下载模块使用类，统一作为外部对下载模块的交互使用
 */
public class DownloadModuleHelper {

    private static final String TAG = "DownloadModuleHelper";

    public static final String KEY_DOWN = "DOWNLOAD";

    //-------------------------------------------------------------------------------------------
    // 下面是缓存相关的
    //-------------------------------------------------------------------------------------------

    /**
     * 是否下载成功
     *
     * @param albumId album id
     * @return boolean
     */
    public static boolean checkHasDownloadedByAlbumid(String albumId) {
        DebugLog.log(TAG, "enableDownloadMMV2:checkDownloadedByAid");
        // These lookups go to the "download" module from ModuleFetcher, and its result is used
        // without a null check.
        return ModuleFetcher.getDownloadModule().checkDownloadedByAid(albumId);
    }

    /**
     * 通过 albumId & tvId 来判断是否有缓存video存在
     *
     * @param albumId album id
     * @param tvId    tv id
     * @return boolean
     */
    public static boolean checkHasDownloadedByAlbumidAndTvId(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:checkDownloadedByAidTvid");
        return ModuleFetcher.getDownloadModule().checkDownloadedByAidTvid(albumId, tvId);
    }

    /**
     * 判断本地缓存是否下载完成
     *
     * @param albumId 专辑id
     * @param tvId    视频id
     * @return 是否下载完成
     */
    public static boolean checkTVHasDownloadFinish(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:checkTVHasDownloadFinish");
        return ModuleFetcher.getDownloadModule().checkTVHasDownloadFinish(albumId, tvId);
    }

    /**
     * 判断clm分类下是否有已下载的视频
     *
     * @param clm clm分类
     * @return boolean
     */
    public static boolean checkTVHasDownloadedByClm(String clm) {
        DebugLog.log(TAG, "enableDownloadMMV2:checkDownloadedByClm");
        return ModuleFetcher.getDownloadModule().checkDownloadedByClm(clm);
    }

    /**
     * 清除下载全局缓存
     */
    @Deprecated
    public static void clearDownloadCache() {
        // Uses the older ICommunication path with action code 805 instead of ModuleFetcher.
        ICommunication downloadModule = ModuleManager.getInstance().getDownloadModule();
        downloadModule.sendDataToModule(new DownloadExBean(805));
    }

    /**
     * 删除一条缓存对象
     *
     * @param albumId album id
     * @param tvId    tv id
     */
    public static void removeCache(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:removeDownloadCache");
        ModuleFetcher.getDownloadModule().removeDownloadCache(albumId, tvId);
    }

    /**
     * 更新一条缓存数据
     *
     * @param albumId album id
     * @param tvId    tv it
     * @param object  object
     */
    public static void updateCache(String albumId, String tvId, Object object) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateDownloadCache");
        ModuleFetcher.getDownloadModule().updateDownloadCache(albumId, tvId, object);
    }

    @Deprecated
    public static void putDownloadListToCache(LinkedHashMap<String, Object> videoCache) {

        ICommunication downloadModule = ModuleManager.getInstance().getDownloadModule();
        // Action 804 hands the caller's map to the module through the bean's mVideoCache field.
        DownloadExBean exBean = new DownloadExBean(804);
        exBean.mVideoCache = videoCache;
        downloadModule.sendDataToModule(exBean);
    }


    //--------------------------------------------------------------------------------------------
    // 下面是数据获取相关的
    //--------------------------------------------------------------------------------------------

    /**
     * 获取一个完整下载完成的DownloadObject
     *
     * @param albumId album id
     * @return DownloadObject
     */
    public static DownloadObject getFinishedDownloadObjectByAlbumid(String albumId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByAid");
        return ModuleFetcher.getDownloadModule().getFinishedVideoByAid(albumId);

    }

    /**
     * 获取一个完整下载完成的DownloadObject
     *
     * @param albumId album id
     * @param tvId    tv id
     * @return DownloadObject
     */
    public static DownloadObject getFinishedDownloadObjectFromCache(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByAidTvid");
        return ModuleFetcher.getDownloadModule().getFinishedVideoByAidTvid(albumId, tvId);
    }

    /**
     * 获取弹幕本地文件
     *
     * @param albumId album id
     * @param tvId    tv id
     * @return 弹幕文件列表
     */
    public static List<String> getDanmakuFileListFromCache(String albumId, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getDanmakuFileListFromCache");
        return ModuleFetcher.getDownloadModule().getDanmakuFileListFromCache(albumId, tvId);
    }

    /**
     * 获取已经下载过的列表
     *
     * @param plist_id  plist_id
     * @return List<DownloadObject> 下载过的视频列表
     */
    public static List<DownloadObject> getFinishedDownloadListByPlistId(String plist_id) {
        DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideosByPlistId");
        return ModuleFetcher.getDownloadModule().getFinishedVideosByPlistId(plist_id);
    }

    /**
     * 获取专辑下已经下载完成的列表
     *
     * @param aid       aid
     * @return List<DownloadObject> 下载完成的视频列表
     */
    public static List<DownloadObject> getFinishedDownloadListByAlbumId(String aid) {
        DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideosByAid");
        return ModuleFetcher.getDownloadModule().getFinishedVideosByAid(aid);
    }

    /**
     * 按key-value从缓存中获取对象
     *
     * @param key key
     * @param value value
     * @return Object 返回对象
     */
    public static Object getObjectFromCache(String key, String value) {
        DebugLog.log(TAG, "enableDownloadMMV2:getObjectFromCache");
        return ModuleFetcher.getDownloadModule().getObjectFromCache(key, value);
    }

    /**
     * 过滤掉未下载过的tvid list.
     * @param downloadTvidList tvid列表
     * @return 过滤后的tvid列表
     */

    public static List<String> filterUnDownloadTvidList(List<String> downloadTvidList) {
        DebugLog.log(TAG, "filterUnDownloadList");
        // Filtering is done entirely by the download module; this only logs and delegates.
        return ModuleFetcher.getDownloadModule().filterUnDownloadTvidList(downloadTvidList);
    }

    /**
     * 获取CacheKey
     *
     * @param albumId 专辑id
     * @param tvId    视频id
     * @return 统一服务的CacheKey
     */
    public static String getCacheDataKey(String albumId, String tvId) {

        // An empty or "0" albumId falls back to tvId, and likewise for tvId, so both halves are
        // always filled when either id is valid. ("123","456") gives "123~456", ("0","456") gives
        // "456~456", ("123","") gives "123~123", and two empty ids give "~".
        String first = (TextUtils.isEmpty(albumId) || "0".equals(albumId)) ? tvId : albumId;
        String second = (TextUtils.isEmpty(tvId) || "0".equals(tvId)) ? albumId : tvId;
        // 缓存视频组合key
        return first + "~" + second;
    }

    //--------------------------------------------------------------------------------------------
    // 下面是操作服务相关的
    //--------------------------------------------------------------------------------------------

    /**
     * 更新下载红点状态
     *
     * @param albumId album id
     */
    public static void updateDownloadObject(@NonNull String albumId) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateDownloadObject");
        // @NonNull is only an annotation; nothing here checks albumId.
        ModuleFetcher.getDownloadServiceModule().updateRedDotStatus(albumId);
    }

    /**
     * 更新配音相关开关
     *
     * @param pkId     与tvId以"_"拼接作为key
     * @param tvId     tv id
     * @param isExpand 是否展开
     */
    public static void updateDubiSwitch(String pkId, String tvId, boolean isExpand) {
        // Both ids are needed to build the key, so the switch is left unchanged when either one is
        // empty.
        if (TextUtils.isEmpty(pkId) || TextUtils.isEmpty(tvId)) {
            return;
        }
        // The module's key joins both ids, e.g. pkId "p1" and tvId "t9" give "p1_t9".
        pkId = pkId + "_" + tvId;
        DebugLog.log(TAG, "enableDownloadMMV2:updateDubiSwitch");
        ModuleFetcher.getDownloadServiceModule().updateDubiSwitch(pkId, isExpand);
    }
}
