/*
 * Bridges the player to the download module by forwarding calls through ModuleFetcher and adapting
 * data on the way. Batch adds turn each Block into a _SD filled from the block's click-event data
 * and its "other" map, then hand the list to the download module with an adapted callback and send
 * a task-count statistic afterwards. The reserve helpers read the album's current AutoEntity and
 * write back a whole replacement _SD set through updateReserveDownload. addDownloadTaskForSingle
 * binds the download service first when the downloader is not yet initialized, and adds tasks only
 * after the bind succeeds. Failures are reported as pingbacks, and the download UI is opened
 * through an intent action limited to the app's own package.
 */
package org.velreren.android.coreplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.IntentUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.teldetix.video.mode.PlayerRate;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.speaker.storage.base.StorageItem;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.card.page.utils.ModuleFetcher;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.download.exbean.AutoEntity;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean._SD;
import org.velreren.video.module.download.exbean._SSD;
import org.velreren.video.module.icommunication.Callback;

/**
 * All members are static and the class keeps no instance state, so every call goes straight to the
 * module returned by ModuleFetcher at the time of the call.
 */
public class PlayerDownloadUtils {
    /**
     * Both UI launchers use this action together with setPackage on the app's own package, so only
     * an activity inside this app can receive the intent.
     */
    private static final String ACTION_DOWNLOAD_UI = "com.velreren.video.download.offlineui";
    /**
     * Computed in int arithmetic as 200 * 1024 * 1024 = 209,715,200 bytes, which fits in an int
     * before it is widened to long.
     */
    public static long STORAGE_200M = 200 * 1024 * 1024;
    /**
     * Error code sent through deliverErrorCode when a list entry is null or yields neither an
     * album id nor a tv id.
     */
    private static final String PLAYER_OBJECT_B_IS_NULL = "5011";
    private static final String TAG = "PlayerDownloadUtils";

    /**
     * addSuccess runs only when the module succeeds with a non-null list, and addCancel runs on
     * failure. A success that carries a null list calls neither method.
     */
    public interface IAddTaskForPlayerCallback {
        void addSuccess(List<_SSD> result);

        void addCancel();
    }

    private static List<_SD> getSDList(Activity activity, List<_B> list, int res_type, boolean isDubi) {
        List<_SD> tasks = null;
        if (list != null && list.size() != 0) {
            tasks = new ArrayList<_SD>();
            for (_B sJson : list) {
                try {
                    _SD sd = new _SD();
                    if (sJson != null) {
                        sd.aid = sJson.click_event.data.album_id;
                        sd.tvid = sJson.click_event.data.tv_id;
                        sd.title = sJson.other.get("_t");
                        sd.res_type = res_type;
                        sd.imgurl = sJson.img;
                        sd.clm = sJson.other.get("clm");
                        sd.year = sJson.other.get("year");
                        sd.order = sJson.order;
                        sd.is3DSource = sJson.click_event.data.is_3d == 1;
                        sd.video_type = sJson.click_event.data.video_type;
                        sd.t_pano = sJson.click_event.data.t_pano;
                        sd.t_3d = sJson.click_event.data.t_3d;
                        sd.isDubi = isDubi;
                        sd.showDubi = isDubi;
                        DebugLog.log(TAG, "name = ", sd.title);
                        DebugLog.log(TAG, "is3DSource = ", sd.is3DSource);
                        DebugLog.log(TAG, "video_type = ", sd.video_type);
                        DebugLog.log(TAG, "t_pano = ", sd.t_pano);
                        DebugLog.log(TAG, "t_3d = ", sd.t_3d);
                        DebugLog.log(TAG, "isDubi = ", sd.isDubi);
                        tasks.add(sd);
                    } else {
                        deliverErrorCode(activity, PLAYER_OBJECT_B_IS_NULL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
        return tasks;
    }

    /**
     * Returns without any callback when activity is null. An empty blocks list makes getSDList
     * return null, and that null list is still passed to the module.
     */
    public static void addBatchDownloadTasks(Activity activity, @NonNull List<Block> blocks, int res_type, List<PlayerRate> rates, int fromType, boolean isDubi, boolean isBatch, @Nullable final IAddTaskForPlayerCallback callback, String plistId, String videoName) {
        if (activity == null) {
            return;
        }
        List<_SD> list = getSDList(activity, blocks, res_type, rates, isDubi, plistId);
        String fromPage;
        // Maps the numeric entry point to the page tag sent with the request. For example, 2
        // becomes "full_ply", and any value outside 1 to 4 becomes an empty string.
        switch (fromType) {
            case 1:
                fromPage = "half_ply";
                break;
            case 2:
                fromPage = "full_ply";
                break;
            case 3:
                fromPage = "search_rst";
                break;
            case 4:
                fromPage = "download_view";
                break;
            default:
                fromPage = "";
                break;
        }
        DebugLog.log(TAG, "enableDownloadMMV2:addDownloadTaskForPlayer");
        // Adapts the module's Callback to the optional player callback so that callers never deal
        // with the module's callback type.
        ModuleFetcher.getDownloadModule().addDownloadTaskForPlayer(activity, list, new Callback<List<_SSD>>() {
            @Override
            public void onFail(Object error) {
                super.onFail(error);
                if (callback != null) {
                    callback.addCancel();
                }
            }

            @Override
            public void onSuccess(List<_SSD> objs) {
                // Both checks are needed, because the player callback is optional and the module
                // may report success with a null list.
                if (objs != null && callback != null) {
                    callback.addSuccess(objs);
                }
            }
        }, isBatch, fromPage);
        // The statistic counts blocks.size(), not the converted tasks. Five blocks with one null
        // entry still report 5, even though only 4 tasks were built.
        if (blocks.size() > 0) {
            String tcid = "";
            try {
                // Only the first block's tcid is used. If its click event or statistics are
                // missing, the exception leaves tcid as an empty string and the count is still
                // delivered.
                tcid = blocks.get(0).getClickEvent().eventStatistics.tcid;
            } catch (Exception e) {
                e.printStackTrace();
            }
            PlayerDeliverHelper.deliverDownloadTaskNums(activity, blocks.size(), fromType, tcid, videoName);
        }
    }

    /**
     * When the downloader is not initialized, context must be an Activity, because it is cast
     * before binding. Flag 0 binds with false, and the tasks are added only from the bind success
     * callback.
     */
    public static void addDownloadTaskForSingle(Context context, List<_SD> taskList) {
        printSDObject(taskList);
        if (!isDownloadInited()) {
            DebugLog.log(TAG, "service unbind >> bind service");
            bindDownloadService((Activity) context, 0, new Callback<Void>() {
                @Override
                public void onSuccess(Void result) {
                    DebugLog.log(TAG, "bindSuccess");
                    addDownloadTaskToMomery(taskList);
                }

                @Override
                public void onFail(Object error) {
                    DebugLog.log(TAG, "bindFail");
                    // On a bind failure the tasks are dropped and never retried. The reason is
                    // logged only when it is a non-empty String.
                    if (error instanceof String && !TextUtils.isEmpty((String) error)) {
                        DebugLog.log(TAG, "failReason = ", error);
                    }
                }
            });
        } else {
            DebugLog.log(TAG, "service bind>> add task");
            addDownloadTaskToMomery(taskList);
        }
    }


    private static void printSDObject(List<_SD> bList) {
        if (bList == null) {
            return;
        }
        for (_SD bo : bList) {
            try {
                DebugLog.log(TAG, "add task>>", bo.title);
                DebugLog.log(TAG, bo.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null list is only logged, and the list is still converted and forwarded, with no
     * callback for the result.
     */
    private static void addDownloadTaskToMomery(List<_SD> bList) {
        if (bList == null || bList.size() == 0) {
            DebugLog.log(TAG, "buildAddVideoDownloadAsyncMessage-->bList is null or no item！");
        }
        ModuleFetcher.getDownloadServiceModule().addDownloadTaskAsync(org.velreren.video.module.download.exbean.DownloadEpisode.fromSD(bList), null);
    }

    public static void cancelDownload(@NonNull String key) {
        DebugLog.log(TAG, "enableDownloadMMV2:cancelDonwloadTask");
        ModuleFetcher.getDownloadServiceModule().cancelDonwloadTask(key);
    }

    /**
     * Note the argument order: flagRemove comes first in the module call, ahead of aid and key.
     */
    public static void addOrRemoveSwitch(@NonNull String aid, @NonNull String key, int flagRemove) {
        DebugLog.log(TAG, "enableDownloadMMV2:addOrRemoveAutoDownloadSwitch");
        ModuleFetcher.getDownloadServiceModule().addOrRemoveAutoDownloadSwitch(flagRemove, aid, key);
    }

    /**
     * Passes flagOpen through unchanged, so its meaning is defined by the download service module.
     */
    public static void setWifiAutoDownload(@NonNull String aid, @NonNull String key, int flagOpen) {
        DebugLog.log(TAG, "enableDownloadMMV2:openOrCloseAutoDownloadSwitch");
        ModuleFetcher.getDownloadServiceModule().openOrCloseAutoDownloadSwitch(flagOpen, aid, key);
    }

    /**
     * Adds up the reserve sizes over every AutoEntity. For example, entities holding 3 and 2
     * reserves give 5. A null list gives 0.
     */
    public static int getAllReserveCount() {
        DebugLog.log(TAG, "enableDownloadMMV2:findAllReserveAutoEntity");
        List<AutoEntity> autoEntityList = ModuleFetcher.getDownloadServiceModule().findAllReserveAutoEntity();
        int count = 0;
        if (autoEntityList != null) {
            for (AutoEntity autoEntity : autoEntityList) {
                count += autoEntity.reserves.size();
            }
        }
        return count;
    }

    /**
     * Converts the _SD set into episodes and passes it as the album's reserve set. Every add and
     * remove helper below ends here with the complete set.
     */
    public static void updateReserveDownload(String aid, Set<_SD> autoEntites) {
        DebugLog.log(TAG, "enableDownloadMMV2:updateReserveDownload");
        ModuleFetcher.getDownloadServiceModule().updateReserveDownload(aid, org.velreren.video.module.download.exbean.DownloadEpisode.fromSD(autoEntites));
    }

    /**
     * Does nothing unless aid and title are non-empty and order is non-zero. Existing reserves are
     * merged with the new entry in a HashSet, so duplicates collapse only as far as _SD's equals
     * and hashCode allow.
     */
    public static void addReserveDownload(String aid, int order, String title, String imgurl, Activity activity) {
        DebugLog.d(TAG, "addReserveDownload ", aid, " ", order, " ", title, " ", imgurl);
        if (!TextUtils.isEmpty(aid) && order != 0 && !TextUtils.isEmpty(title)) {
            _SD sd = new _SD();
            sd.aid = aid;
            sd.order = order;
            sd.title = title;
            sd.imgurl = imgurl;
            Set<_SD> set = new HashSet<_SD>();
            // Uses an empty key, so the lookup goes by album id alone.
            AutoEntity autoEntity = getAutoEntity(aid, "");
            if (autoEntity != null) {
                set.addAll(autoEntity.reserves);
            }
            set.add(sd);
            updateReserveDownload(aid, set);
        }
    }


    /**
     * Rebuilds the set without every reserve whose order matches. For example, reserves with
     * orders 1, 2 and 3 with order 2 removed leave 1 and 3. When no AutoEntity exists, nothing is
     * written.
     */
    public static void removeReserveDownload(String aid, int order) {
        DebugLog.d(TAG, "removeReserveDownload ", aid, " ", order);
        AutoEntity autoEntity = getAutoEntity(aid, "");
        Set<_SD> set = new HashSet<_SD>();
        if (autoEntity != null) {
            for (_SD sd : autoEntity.reserves) {
                if (order != sd.order) {
                    set.add(sd);
                }
            }
            updateReserveDownload(aid, set);
        }
    }

    /**
     * Needs a non-empty aid, variety_last_id and title. Unlike addReserveDownload, it sends a set
     * holding only this entry and does not merge the album's existing reserves.
     */
    public static void addVarietyReserveDownload(String aid, String variety_last_id, String title, String imgurl) {
        DebugLog.d(TAG, "addVarietyReserveDownload ", aid, " ", variety_last_id, " ", title, " ", imgurl);
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(variety_last_id) && !TextUtils.isEmpty(title)) {
            _SD sd = new _SD();
            sd.aid = aid;
            sd.variety_last_id = variety_last_id;
            sd.title = title;
            sd.imgurl = imgurl;
            Set<_SD> set = new HashSet<_SD>();
            set.add(sd);
            updateReserveDownload(aid, set);
        }
    }

    /**
     * Marks the entry with reserveType 1 and, like the variety helper, sends a one-entry set
     * without reading the current reserves.
     */
    public static void addMovieReserveDownload(String aid, String title, String imgurl) {
        DebugLog.d(TAG, "addMovieReserveDownload ", aid, " ", title, " ", imgurl);
        if (!TextUtils.isEmpty(aid) && !TextUtils.isEmpty(title)) {
            _SD sd = new _SD();
            sd.aid = aid;
            sd.reserveType = 1;
            sd.title = title;
            sd.imgurl = imgurl;
            Set<_SD> set = new HashSet<_SD>();
            set.add(sd);
            updateReserveDownload(aid, set);
        }
    }

    /**
     * Clears the album's reserves by writing an empty set, but only when an AutoEntity exists for
     * the album. An empty aid returns at once.
     */
    public static void removeVarietyOrMovieReserveDownload(String aid) {
        DebugLog.d(TAG, "removeVarietyOrMovieReserveDownload ", aid);
        if (TextUtils.isEmpty(aid)) {
            return;
        }
        AutoEntity autoEntity = getAutoEntity(aid, "");
        if (autoEntity != null) {
            updateReserveDownload(aid, new HashSet<_SD>());
        }
    }

    /**
     * Returns null when the module finds no bean, so callers must check for null before reading
     * reserves or isOpen.
     */
    public static AutoEntity getAutoEntity(@NonNull String aid, @NonNull String key) {
        DebugLog.log(TAG, "enableDownloadMMV2:getAutoEntity");
        DownloadExBean downloadExBean = ModuleFetcher.getDownloadServiceModule().getAutoEntity(aid, key);
        return downloadExBean == null ? null : downloadExBean.mAutoEnitity;
    }

    /**
     * 判断RESERVE_AID是否订阅
     */
    public static boolean isOpenSwitch(@NonNull String aid, @NonNull String key) {
        // A missing entity counts as not subscribed.
        AutoEntity autoEntity = getAutoEntity(aid, key);
        if (autoEntity == null) {
            return false;
        } else {
            return autoEntity.isOpen;
        }
    }

    /**
     * Builds a fixed set of pingback fields plus the error code and current app and device values,
     * then sends them to the download-or-share pingback URL.
     */
    public static void deliverErrorCode(Activity activity, String errorCode) {
        DebugLog.log("playerDownloadError", "deliverErrorCode>>>", errorCode);
        Map<String, String> params = new HashMap<String, String>();
        params.put("t", "11");
        params.put("ct", "150204_offln");
        params.put("dlerr", errorCode);
        params.put("dltype", "1");
        params.put("stat", "4");
        params.put("qpid", "208235000");
        params.put("ra", "1");
        params.put("filesz", "10000");
        params.put("qpvid", "8e51d818396f3b1243f99cc1b7ba103c");
        String rpage = "22_222";
        // Prefixes the page value by package type. The result is "2_22_222" when isQiyiPackage is
        // true, and "202_22_222" otherwise.
        rpage = (ApkInfoUtil.isQiyiPackage(QyContext.sAppContext) ? "2" : "202") + "_" + rpage;
        params.put("p1", rpage);
        params.put("u", QyContext.getQiyiId(QyContext.sAppContext));
        params.put("v", QyContext.getClientVersion(QyContext.sAppContext));
        params.put("os", DeviceUtil.getOSVersionInfo());
        params.put("ua", StringUtils.encoding(DeviceUtil.getMobileModel()));
        params.put("mkey", AppConstants.param_mkey_phone);
        params.put("net", NetWorkTypeUtils.getNetWorkType(QyContext.sAppContext));
        params.put("qyidv2", QyContext.getQiyiIdV2(QyContext.sAppContext));
        PlayerPingbackController.getInstance().sendPingback(
                AbstractPingbackAdapter.PingbackUrlType.DOWNLOAD_OR_SHARE_PINGBACK_URL, params);
    }

    /**
     * The bundle's extras are copied into the intent when present. NEW_TASK is added only on
     * request, which callers need when starting from a non-Activity context.
     */
    public static void jumpToDownloadVideoActivity(Context context, Bundle bundle, boolean isNewTask) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction(ACTION_DOWNLOAD_UI);
        if (isNewTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        try {
            // The resolve check runs only in debug builds, where a missing target shows a toast
            // instead. In release builds a missing activity throws from startActivity, and the
            // exception is caught below.
            if (DebugLog.isDebug() && !IntentUtils.checkActivityExist(QyContext.sAppContext, intent)) {
                ToastUtils.defaultToast(QyContext.sAppContext, "com.velreren.video.download.offlineui not exist, download module has been removed");
                return;
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is not used, and the lookup goes by album id and tv id alone.
     */
    public static DownloadObject getFinishDownloadByAlbumIdAndTvId(Context context, String aid, String tvId) {
        DebugLog.log(TAG, "enableDownloadMMV2:getFinishedVideoByAidAndTvid");
        return ModuleFetcher.getDownloadModule().getFinishedVideoByAidAndTvid(aid, tvId);
    }

    /**
     * Only the context and isLandscape are passed to the module.
     */
    public static void notifyDownload(int mType, boolean isLandscape, Context context) {
        DebugLog.log(TAG, "enableDownloadMMV2:receiverPlayerMessage");
        ModuleFetcher.getDownloadModule().receiverPlayerMessage(context, isLandscape);
    }

    /**
     * obj must be Serializable. The cast runs before the try block, so a failing cast is not
     * caught here.
     */
    public static void toDownloadUIWithParam(@NonNull Activity activity, @NonNull DownloadObject obj) {
        Intent intent = new Intent();
        intent.putExtra("DOWNLOADOBJECT_KEY", (Serializable) obj);
        intent.setPackage(activity.getPackageName());
        intent.setAction(ACTION_DOWNLOAD_UI);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the click statistic first and then opens the download UI with downloadUI set to 1, in
     * the caller's task because isNewTask is false.
     */
    public static void toDownloadUIWithoutParam(Activity activity, @NonNull String plistId, int fromType) {
        if (activity == null) return;
        PlayerDeliverHelper.deliverDownloadEntranceEventForClick2(activity.getApplicationContext(),
                fromType, 18, plistId);
        Bundle bundle = new Bundle();
        bundle.putInt("downloadUI", 1);
        jumpToDownloadVideoActivity(activity, bundle, false);
    }

    /**
     * Returns -1 for an empty key, a missing bean or a bean without a video object. Otherwise it
     * returns the stored progress as is.
     */
    public static float getDownloadProgress(@NonNull String key) {
        if (!TextUtils.isEmpty(key)) {
            DownloadExBean downloadExBean = findDownloadObjectByKey(key);
            if (downloadExBean != null) {
                DownloadObject videoObj = downloadExBean.mVideoObj;
                if (videoObj != null) {
                    return videoObj.progress;
                }
            }
        }
        return -1;
    }


    /**
     * Falls back to 0 when the module returns no bean. Otherwise it uses the bean's iValue as the
     * count.
     */
    public static int getDownloadingTaskCount() {
        DebugLog.log(TAG, "enableDownloadMMV2:getUnfinishedVideoCount");
        int videoNum = 0;
        DownloadExBean reponseMessage = ModuleFetcher.getDownloadServiceModule().getUnfinishedDownloadLisCount();
        if (reponseMessage != null) {
            videoNum = reponseMessage.iValue;
        } else {
            DebugLog.log(TAG, "getVideoCountForCommon reponseMessage == null");
        }
        DebugLog.log(TAG, "getVideoCountForCommon videoNum = ", videoNum);
        return videoNum;
    }

    /**
     * Despite its name, the parameter is the rate value passed on to the download service module.
     */
    public static void setDownloadRate(int listener) {
        DebugLog.log(TAG, "enableDownloadMMV2:setCurrentDownloadRate");
        ModuleFetcher.getDownloadServiceModule().setCurrentDownloadRate(listener);
    }


    /**
     * Only flag 1 maps to true. Values such as 0 or 2 both bind with false.
     */
    public static void bindDownloadService(@NonNull Activity activity, int flag, Callback<Void> callback) {
        DebugLog.log(TAG, "enableDownloadMMV2:bindDownloadService");
        ModuleFetcher.getDownloadModule().bindDownloadService(activity, flag == 1, callback);
    }

    public static boolean isDownloadInited() {
        DebugLog.log(TAG, "enableDownloadMMV2:isDownloaderInit");
        return ModuleFetcher.getDownloadModule().isDownloaderInit();
    }

    public static boolean hasTaskRunning() {
        DebugLog.log(TAG, "enableDownloadMMV2:hasTaskRunningForIPC");
        return ModuleFetcher.getDownloadModule().hasTaskRunning();
    }

    public static Handler getVideoUIHandler() {
        DebugLog.log(TAG, "enableDownloadMMV2:getVideoHandler");
        return ModuleFetcher.getDownloadModule().getVideoHandler();
    }

    public static void setVideoUIHandler(Handler mHandler) {
        DebugLog.log(TAG, "enableDownloadMMV2:setVideoUIHandler");
        ModuleFetcher.getDownloadModule().setVideoUIHandler(mHandler);
    }

    private static DownloadExBean findDownloadObjectByKey(String key) {
        DebugLog.log(TAG, "enableDownloadMMV2:findDownloadObjectByKey");
        return ModuleFetcher.getDownloadServiceModule().findDownloadObjectByKey(key);
    }

    /**
     * Returns null for a null or empty list. Otherwise it builds one _SD per usable block, in list
     * order, with every task sharing the same res_type, dub flags, playlist id and rate string.
     */
    private static List<_SD> getSDList(Activity activity, List<Block> list, int res_type, List<PlayerRate> rates, boolean isDubi, String plistId) {
        List<_SD> tasks = null;
        if (list != null && list.size() != 0) {
            tasks = new ArrayList<_SD>();
            for (Block block : list) {
                try {
                    _SD sd = new _SD();
                    if (block != null) {
                        // A block without a click event throws here. The catch below skips only
                        // that block and moves on to the next one.
                        Event.Data data = block.getClickEvent().data;
                        if (data != null) {
                            sd.aid = data.album_id;
                            sd.tvid = data.tv_id;
                            sd.is3DSource = data.is_3d == 1;
                            sd.video_type = data.video_type;
                            sd.t_pano = data.t_pano;
                            sd.t_3d = data.t_3d;
                        } else {
                            // Without event data, the ids come from the block's "other" map, and
                            // the 3D and panorama fields keep their defaults.
                            sd.aid = block.other.get("video_album_id");
                            sd.tvid = block.other.get("video_tv_id");
                        }
                        // Reports the error but still adds the task, so a task with neither id can
                        // reach the download module.
                        if (TextUtils.isEmpty(sd.aid) && TextUtils.isEmpty(sd.tvid)) {
                            deliverErrorCode(activity, PLAYER_OBJECT_B_IS_NULL);
                        }
                        sd.title = block.other.get("_t");
                        sd.res_type = res_type;

                        String imgurl = "";
                        // The first image's URL is preferred, and "video_img" from the "other" map
                        // is used when that URL is empty or missing.
                        if (block.imageItemList != null && block.imageItemList.size() > 0) {
                            Image image = block.imageItemList.get(0);
                            if (image != null) {
                                imgurl = image.url;
                            }
                        }
                        if (TextUtils.isEmpty(imgurl)) {
                            imgurl = block.other.get("video_img");
                        }

                        sd.imgurl = imgurl;
                        sd.clm = block.other.get("clm");
                        sd.year = block.other.get("year");
                        // The episode order comes from "_od", with -1 given as the fallback when
                        // the value is missing or not a number.
                        sd.order = StringUtils.toInt(block.other.get("_od"), -1);
                        sd.isDubi = isDubi;
                        sd.showDubi = isDubi;
                        sd.plistId = plistId;

                        // The rate string is rebuilt for each block, even though every block gets
                        // the same value.
                        sd.rates = generateRateJsonStr(rates);
                        DebugLog.log(TAG, "name = ", sd.title);
                        DebugLog.log(TAG, "is3DSource = ", sd.is3DSource);
                        DebugLog.log(TAG, "video_type = ", sd.video_type);
                        DebugLog.log(TAG, "t_pano = ", sd.t_pano);
                        DebugLog.log(TAG, "t_3d = ", sd.t_3d);
                        DebugLog.log(TAG, "isDubi = ", sd.isDubi);
                        tasks.add(sd);
                    } else {
                        deliverErrorCode(activity, PLAYER_OBJECT_B_IS_NULL);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
            }
        }
        return tasks;
    }


    /**
     * Joins each rate's JSON into an array string. For example, two rates give "[" + first + "," +
     * second + "]". A null or empty list gives an empty string, not "[]".
     */
    private static String generateRateJsonStr(List<PlayerRate> rates) {
        String rateJsonArray = "";
        if (rates == null || rates.size() == 0) {
            rateJsonArray = "";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            for (int i = 0; i < rates.size(); i++) {
                if (i == rates.size() - 1) {  //last one
                    builder.append(rates.get(i).toJsonString()).append("]");
                } else {
                    builder.append(rates.get(i).toJsonString()).append(",");
                }
            }
            rateJsonArray = builder.toString();
            DebugLog.d(TAG, "generateRateJsonStr --> " + rateJsonArray);
        }
        return rateJsonArray;
    }


    private static long getCurrentStorage(Context context) {
        StorageItem si = StorageCheckor.getCurrentStorageItem(context);
        if (si != null) {
            return si.getAvailSize();
        }
        return 0;
    }

    /**
     * 是否有200M磁盘可以选择
     */
    private static boolean hasChoiceFor200M() {
        StorageItem storageItem = StorageCheckor.findStorageItemByAvailableSize(STORAGE_200M);
        return storageItem != null;
    }

    /**
     * Tells the download service that playback started for the album, and whether the player is in
     * full screen.
     */
    public static void onStartPlayer(boolean isFull, @NonNull String aid) {
        DebugLog.log(TAG, "enableDownloadMMV2:onQuitPlayer");
        ModuleFetcher.getDownloadServiceModule().startPlayer(isFull, aid);
    }

    /**
     * Tells the download service that the player was exited. It should be paired with
     * onStartPlayer.
     */
    public static void onQuitPlayer() {
        DebugLog.log(TAG, "enableDownloadMMV2:onQuitPlayer");
        ModuleFetcher.getDownloadServiceModule().quitPlayer();
    }
}
