/*
 * Keeps the viewing history (play records plus other entry types) in the local cache registered
 * under type 0, and keeps it in step with the cloud through ViewHistoryRemoteSource. Pending
 * uploads are marked by a syncAdd flag of 1 on cached entries. Pending deletions live in the
 * static mDeletedRCToSync list, which is mirrored into one comma-separated preference string.
 * After login, syncAfterLogin chains callbacks: upload pending adds, then send pending deletions,
 * then download the cloud list and replace the local cache. After logout, doSyncAfterLogout drains
 * both queues with retry counts before clearing local data.
 */
package org.velreren.video.playrecord;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.utils.JsonUtil;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.dbcache.DataCacheController;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.video.like.model.LikeVideoCache;
import org.velreren.video.like.model.db.LikeVideoOperator;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.event.playrecord.RCDataChangeEvent;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.callback.IDeleteRCCallback;
import org.velreren.video.playrecord.callback.IDownloadRCCallback;
import org.velreren.video.playrecord.callback.IUploadRCCallback;
import org.velreren.video.playrecord.model.RCDataChangeMonitor;
import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;
import org.velreren.video.playrecord.model.bean.VerticalToDeleteItem;
import org.velreren.video.playrecord.model.source.local.VerticalToDeleteOperator;
import org.velreren.video.playrecord.model.source.local.ViewHistoryCache;
import org.velreren.video.playrecord.model.source.local.ViewHistoryOperator;
import org.velreren.video.playrecord.model.source.remote.ViewHistoryRemoteSource;
import org.velreren.video.playrecord.utils.ConvertUtils;
import org.velreren.video.playrecord.utils.TerminalFactory;
import org.velreren.video.playrecord.utils.ViewHistoryUtils;
import org.velreren.video.utils.DatabaseFactory;
import org.velreren.video.utils.Util;

public class HistoryController {

    /**
     * Older two-part form of the clear-all marker; the sync paths accept it as well as
     * RC_CLEAR_FLAG_NEW.
     */
    public static final String RC_CLEAR_FLAG = "-1_-1";
    /**
     * Equals what buildDeleteRCStr writes when the only pending entry is the -1/-1/-1 marker added
     * by handleDeletedRCToSyncWhenClear.
     */
    public static final String RC_CLEAR_FLAG_NEW = "-1_-1_-1";
    public static final String SP_KEY_ADDED_RC_TO_SYNC = "ADDED_RC_TO_SYNC";
    public static final String SP_KEY_DELETED_RC_TO_SYNC = "DELETED_RC_TO_SYNC";
    public static final String SP_KEY_IS_JUMP_TO_PAOPAO = "is_jump_to_paopao";
    public static final String SP_KEY_PAGE_SIZE = "page_size";
    public static final String SP_KEY_SHORT_VIDEO_DURATION = "short_video_duration";
    public static final String TAG_RC_GET_IMAGE = "TAG_RC_GET_IMAGE";
    public static final String ACTION_VERTICAL = "org.velreren.videovertical.viewhistory.broadcast";
    public static final String TAG = "HistoryController # ";
    public static final String LOG_CLASS_NAME = "VIEW_HISTORY";
    /**
     * In-memory queue of deletions not yet sent; every change is written back via buildDeleteRCStr
     * under SP_KEY_DELETED_RC_TO_SYNC, and initViewHistoryToSync reloads it from there.
     */
    private static List<RC.DeletedRCToSync> mDeletedRCToSync = new ArrayList();
    private static HistoryController mInstance = null;
    /**
     * Created lazily by double-checked locking, hence volatile; add, remove and iteration in
     * DownloadCloudRCAfterLogin all use the same list.
     */
    private static volatile List<OnRCDataChangedListener> mRCDataChangedListeners = null;
    /**
     * Set from outside through setUserAuthCookie and read only by doSyncAfterLogout, so it must be
     * set before syncAfterLogout if the logout sync is to authenticate.
     */
    private static String mUserAuthCookie;
    private boolean isInited = false;
    /**
     * Once release sets this, init never runs the sync-state load again for this instance.
     */
    private volatile boolean mIsDestroy = false;

    private HistoryController() {
    }

    public interface OnRCDataChangedListener {
        void onGetRCData(List<ViewHistory> viewHistories);
    }

    /**
     * Appends to the queue and rewrites the whole preference string each time, so N calls in a
     * loop cost N full rebuilds; a null rc is still appended, and buildDeleteRCStr later skips it.
     */
    public static void addDeletedRCToSync(Context context, RC.DeletedRCToSync rc) {
        if (rc != null) {
            DebugLog.d(LOG_CLASS_NAME, TAG, "addDeletedRCToSync:", rc.toString());
        }
        mDeletedRCToSync.add(rc);

        String value = buildDeleteRCStr(mDeletedRCToSync);
        SharedPreferencesFactory.set(context, SP_KEY_DELETED_RC_TO_SYNC, value);
    }

    /**
     * Registers a listener that DownloadCloudRCAfterLogin calls with the downloaded list after it
     * has replaced the local cache.
     */
    public static void addOnRCDataChangedListener(OnRCDataChangedListener listener) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "addOnRCDataChangedListener");
        if (mRCDataChangedListeners == null) {
            synchronized (HistoryController.class) {
                if (mRCDataChangedListeners == null) {
                    mRCDataChangedListeners = new ArrayList();
                }
            }
        }
        mRCDataChangedListeners.add(listener);
    }

    /**
     * Saves valid records and notifies observers. An entry is skipped when it is null or lacks
     * videoName or tvId. An entry with keyType 0 but albumId empty or "0", or keyType 2 but
     * sourceId empty or "0", is forced to keyType 1 before conversion so it is not stored under an
     * unusable key.
     */
    public static void addPlayRecordToLocal(List<RC> rcs, String from) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "addPlayRecordToLocal: from ", from);
        if (!StringUtils.isEmpty((List) rcs)) {
            List<ViewHistory> viewHistories = new ArrayList();
            for (RC rc : rcs) {
                if (!(rc == null || StringUtils.isEmpty(rc.videoName) || StringUtils.isEmpty(rc.tvId))) {
                    if (rc.keyType == 0 && (StringUtils.isEmpty(rc.albumId) || StringUtils.equals(rc.albumId, "0"))) {
                        rc.keyType = 1;
                        DebugLog.d(LOG_CLASS_NAME, TAG, "savePlayRecordFromPlayer: data is invalid(videoType = RC.KEY_TYPE_ALBUM_ID, but albumId is empty or 0)! Do data protection.");
                    } else if (rc.keyType == 2 && (StringUtils.isEmpty(rc.sourceId) || StringUtils.equals(rc.sourceId, "0"))) {
                        rc.keyType = 1;
                        DebugLog.d(LOG_CLASS_NAME, TAG, "savePlayRecordFromPlayer: data is invalid(videoType = RC.KEY_TYPE_SOURCE_ID, but sourceId is empty or 0)! Do data protection.");
                    }
                    viewHistories.add(ConvertUtils.rcToViewHistory(rc));
                }
            }
            // The whole batch goes in one saveDataList call on cache type 0, the slot initCache
            // binds to ViewHistoryCache.
            DataCacheController.getInstance().saveDataList(0, viewHistories);
            // Notifications use the first input element even when it was filtered out above; the
            // list is known non-empty here, so get(0) cannot throw for size.
            RC first = rcs.get(0);
            if (RCDataChangeMonitor.mRCDataChangedListeners != null && first != null && !TextUtils.isEmpty(first.tvId)) {
                // Iteration is done under the RCDataChangeMonitor class lock, the same monitor
                // other code would need to hold while changing that listener list.
                synchronized (RCDataChangeMonitor.class) {
                    for (RCDataChangeMonitor.OnRCDataChangedListener listener : RCDataChangeMonitor.mRCDataChangedListeners) {
                        if (listener != null) {
                            listener.update(first.tvId, first);
                        }
                    }
                }
            }
            if (!(first == null || TextUtils.isEmpty(first.tvId))) {
                MessageEventBusManager.getInstance().post(new RCDataChangeEvent(first.tvId, first));
            }
        }
    }

    /**
     * Flags every entry with syncAdd = 1 before saving, so each record stays marked for upload in
     * the cache until deleteAddedRCToSync resets the flag.
     */
    public static void addPlayRecordToLocalAndRemote(final Context context, List<RC> rcEntries) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "addPlayRecordToLocalAndRemote");
        for (RC rc : rcEntries) {
            rc.syncAdd = 1;
        }
        addPlayRecordToLocal(rcEntries, "addPlayRecordToLocalAndRemote");
        ICommunication passportCommunication = ModuleManager.getInstance().getPassportModule();
        // The passport module answer is cast straight to Boolean and then to UserInfo; the cookie
        // is only fetched when the first query reports a login.
        boolean isLogin = ((Boolean) passportCommunication.getDataFromModule(PassportExBean.obtain(100))).booleanValue();
        String cookie = "";
        if (isLogin) {
            cookie = ((UserInfo) passportCommunication.getDataFromModule(PassportExBean.obtain(101))).getLoginResponse().cookie_qencry;
        }
        // The upload is started with retry count 0, and only the error code "E00005" produces a
        // user-facing toast; other failures are silent.
        ViewHistoryRemoteSource.uploadRCToCloud(context, isLogin, isLogin ? cookie : "", ModeContext.getSysLang(), 0, new IUploadRCCallback() {

            public void onUploadSuccess() {
            }

            public void onUploadError(String code, int errorType) {
                if (code != null && code.equals("E00005")) {
                    ToastUtils.defaultToast(context, "\u5bc6\u7801\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                }
            }
        }, false);
    }

    /**
     * Empty or null input is ignored so that saveDataList is never called with nothing to store.
     */
    public static void addViewHistoryToLocal(List<ViewHistory> viewHistories) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "addViewHistoryToLocal");
        if (!StringUtils.isEmpty((List) viewHistories)) {
            DataCacheController.getInstance().saveDataList(0, viewHistories);
        }
    }

    /**
     * Serialises each pending deletion as tvId_com_type joined by commas, skipping nulls. Example:
     * entries (123,1,1) and (456,2,3) give "123_1_1,456_2_3"; an empty list gives "".
     */
    public static String buildDeleteRCStr(List<RC.DeletedRCToSync> rcs) {
        if (StringUtils.isEmptyList(rcs)) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        // If the first entry is null and later ones are not, the result starts with a comma, which
        // parseDeleteRCStr tolerates because empty pieces are skipped.
        RC.DeletedRCToSync rc = rcs.get(0);
        if (rc != null) {
            builder.append(rc.tvId);
            builder.append("_");
            builder.append(rc.com);
            builder.append("_");
            builder.append(rc.type);
        }
        for (int i = 1; i < rcs.size(); i++) {
            RC.DeletedRCToSync tmp = rcs.get(i);
            if (tmp != null) {
                builder.append(",");
                builder.append(tmp.tvId);
                builder.append("_");
                builder.append(tmp.com);
                builder.append("_");
                builder.append(tmp.type);
            }
        }
        return builder.toString();
    }

    /**
     * Wraps a key-to-play-time map in a DownloadExBean with action 87; savePlayRecordFromPlayer
     * sends it to the download module.
     */
    public static DownloadExBean buildUpdateRcMessage(Map<String, Object> videoCache) {
        DownloadExBean obj = new DownloadExBean(87);
        obj.mVideoCache = videoCache;
        return obj;
    }

    /**
     * Builds the upload payload from play records only: entries whose type is not 1 are dropped.
     * Each element carries terminalId, tvId, videoPlayTime and addtime; any JSON error or
     * out-of-memory while building yields "" instead of a partial array.
     */
    public static String buildUploadRCJson(List<ViewHistory> viewHistories) {
        if (StringUtils.isEmptyList(viewHistories)) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (ViewHistory viewHistory : viewHistories) {
                if (!(viewHistory == null || viewHistory.type != 1)) {
                    JSONObject object = new JSONObject();
                    object.put("terminalId", StringUtils.toStr(viewHistory.terminalId, ""));
                    object.put("tvId", viewHistory.tvId);
                    object.put("videoPlayTime", StringUtils.toStr(viewHistory.videoPlayTime, ""));
                    object.put("addtime", StringUtils.toStr(viewHistory.addtime, ""));
                    array.put(object);
                }
            }
            return array.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        } catch (OutOfMemoryError e2) {
            DebugLog.e("HistoryController # ", "", viewHistories.toString());
            return "";
        }
    }

    /**
     * Unlike buildUploadRCJson, every non-null entry is included with its type and tvId as "rid".
     * Type 1 entries carry videoPlayTime, other types carry ext instead, so a caller must not
     * expect both fields.
     */
    public static String buildUploadViewHistoryJson(List<ViewHistory> viewHistories) {
        if (StringUtils.isEmptyList(viewHistories)) {
            return "";
        }
        JSONArray array = new JSONArray();
        try {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null) {
                    JSONObject object = new JSONObject();
                    object.put("type", StringUtils.toStr(Integer.valueOf(viewHistory.type), "1"));
                    object.put("rid", viewHistory.tvId);
                    if (viewHistory.type == 1) {
                        object.put("videoPlayTime", StringUtils.toStr(Long.valueOf(viewHistory.videoPlayTime), ""));
                    } else {
                        object.put("ext", viewHistory.ext);
                    }
                    object.put("addtime", StringUtils.toStr(Long.valueOf(viewHistory.addtime), ""));
                    object.put("terminalId", StringUtils.toStr(Integer.valueOf(viewHistory.terminalId), ""));
                    array.put(object);
                }
            }
            return array.toString();
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        } catch (OutOfMemoryError e2) {
            DebugLog.e("HistoryController # ", "", viewHistories.toString());
            return "";
        }
    }

    /**
     * Stores the login cookie in preferences under the trimmed user id as the key; nothing is
     * written when context, login response or user id is missing.
     */
    public static void cacheUserInfo(Context context) {
        UserInfo userInfo = (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
        if (context != null && userInfo.getLoginResponse() != null && userInfo.getLoginResponse().getUserId() != null) {
            SharedPreferencesFactory.set(context, userInfo.getLoginResponse().getUserId().trim(), userInfo.getLoginResponse().cookie_qencry);
        }
    }

    /**
     * First step of the post-login chain: if any cached entry still has syncAdd 1, upload them and
     * let UploadRCToCloudAfterLogin continue; otherwise go straight to the deletion step.
     */
    private static void checkAddedViewHistoryToSyncAfterLogin() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "checkAddedViewHistoryToSyncAfterLogin");
        if (hasAddedViewHistoryToSync()) {
            ViewHistoryRemoteSource.uploadRCToCloud(QyContext.sAppContext, true, Util.getAuth(), ModeContext.getSysLang(), 0, new UploadRCToCloudAfterLogin(), false);
        } else {
            checkDeletedViewHistoryToSyncAfterLogin();
        }
    }

    /**
     * Second step: only runs a cloud delete when hasDeletedPlayRecordToSync finds an entry with
     * com == 1. A clear-all marker sends an empty id string with mode 1; anything else sends the
     * stored string with mode 0. DeleteCloudRCAfterLogin then moves on to the download.
     */
    private static void checkDeletedViewHistoryToSyncAfterLogin() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "checkDeletedViewHistoryToSyncAfterLogin");
        if (hasDeletedPlayRecordToSync()) {
            // Reads the preference string rather than the in-memory list, so the marker check
            // depends on the two being in step.
            if (getDeletedRCToSync(QyContext.sAppContext).equals(RC_CLEAR_FLAG_NEW) || getDeletedRCToSync(QyContext.sAppContext).equals(RC_CLEAR_FLAG)) {
                ViewHistoryRemoteSource.deleteCloudRC(false, "", "", 1, 0, new DeleteCloudRCAfterLogin(), false);
            } else {
                ViewHistoryRemoteSource.deleteCloudRC(false, "", getDeletedRCToSync(QyContext.sAppContext), 0, 0, new DeleteCloudRCAfterLogin(), false);
            }
        } else {
            downloadViewHistoryAfterLogin();
        }
    }

    /**
     * Empties both the in-memory queue and its preference copy; buildDeleteRCStr of an empty list
     * stores "".
     */
    public static void clearDeletedRCToSync(Context context) {
        mDeletedRCToSync.clear();
        String value = buildDeleteRCStr(mDeletedRCToSync);
        DebugLog.d(LOG_CLASS_NAME, TAG, "clearDeletedRCToSync: ", value);
        SharedPreferencesFactory.set(context, SP_KEY_DELETED_RC_TO_SYNC, value);
    }

    public static void clearViewHistoryInLocal() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "clearViewHistoryInLocal");
        DataCacheController.getInstance().cleanCacheType(0);
    }

    /**
     * Resets syncAdd to 0 on each entry and saves them back, which removes them from
     * getAddedViewHistoryToSync and hasAddedViewHistoryToSync results.
     */
    public static void deleteAddedRCToSync(List<ViewHistory> viewHistories) {
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                viewHistory.syncAdd = 0;
            }
            DebugLog.d(LOG_CLASS_NAME, TAG, "deleteAddedRCToSync: ", viewHistories.toString());
            DataCacheController.getInstance().saveDataList(0, viewHistories);
        }
    }

    /**
     * Removes every queued entry matching both tvId and com, ignoring type, then rewrites the
     * preference string; a null argument changes nothing.
     */
    public static void deleteDeletedRCToSync(Context context, RC.DeletedRCToSync rc) {
        if (rc == null) {
            DebugLog.d(LOG_CLASS_NAME, TAG, "deleteDeletedRCToSync:rc is null!");
            return;
        }
        Iterator<RC.DeletedRCToSync> iterator = mDeletedRCToSync.iterator();
        while (iterator.hasNext()) {
            RC.DeletedRCToSync r = iterator.next();
            if (r != null && r.tvId.equals(rc.tvId) && r.com == rc.com) {
                iterator.remove();
            }
        }
        String value = buildDeleteRCStr(mDeletedRCToSync);
        DebugLog.d(LOG_CLASS_NAME, TAG, "deleteDeletedRCToSync:", value);
        SharedPreferencesFactory.set(context, SP_KEY_DELETED_RC_TO_SYNC, value);
    }

    /**
     * Sends the pending deletions to the cloud. When clear is true the id list is empty and the
     * mode is 100 if logged in outside Taiwan mode, else 1; when false the stored pending string
     * is sent with mode 0.
     */
    public static void deleteRCInCloud(final Context context, boolean clear) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "deleteRCInCloud: clear = ", Boolean.valueOf(clear));
        String rcIds = clear ? "" : getDeletedRCToSync(context);
        ICommunication passportCommunication = ModuleManager.getInstance().getPassportModule();
        boolean isLogin = ((Boolean) passportCommunication.getDataFromModule(PassportExBean.obtain(100))).booleanValue();
        String cookie = "";
        if (isLogin) {
            cookie = ((UserInfo) passportCommunication.getDataFromModule(PassportExBean.obtain(101))).getLoginResponse().cookie_qencry;
        }
        boolean hasLogin = isLogin;
        String oldDeletedStr = getDeletedRCToSync(context);
        // Before a logged-in clear-all, a non-empty pending string that is not the new clear
        // marker is sent first as a separate mode-0 request with no callback.
        if (isLogin && clear && !StringUtils.isEmpty(oldDeletedStr) && !oldDeletedStr.equals(RC_CLEAR_FLAG_NEW)) {
            ViewHistoryRemoteSource.deleteCloudRC(hasLogin, cookie, oldDeletedStr, 0, 0, null, false);
        }
        ViewHistoryRemoteSource.deleteCloudRC(hasLogin, cookie, rcIds, clear ? isLogin && !ModeContext.isTaiwanMode() ? 100 : 1 : 0, 0, new IDeleteRCCallback() {
            public void onDeleteSuccess() {
            }

            public void onDeleteError(String code, int errorType) {
                if (code != null && code.equals("E00005")) {
                    ToastUtils.defaultToast(context, "\u5bc6\u7801\u5df2\u88ab\u4fee\u6539\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
                }
            }
        }, false);
    }

    /**
     * Removes each non-null entry from cache type 0 by its getID key; entries not present are left
     * to DataCacheController to handle.
     */
    public static void deleteViewHistoryInLocal(List<ViewHistory> viewHistories) {
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null) {
                    DebugLog.d(LOG_CLASS_NAME, TAG, "deleteViewHistoryInLocal: key = ", viewHistory.getID());
                    DataCacheController.getInstance().deleteData(0, viewHistory.getID());
                }
            }
        }
    }

    /**
     * Order matters: local rows are deleted first, then entries are split, recorded as pending
     * deletions, and only then deleteRCInCloud runs, because it reads the pending string that
     * handleDeletedRCToSync has just written.
     */
    public static void deleteViewHistoryInLocalAndCloud(Context context, List<ViewHistory> viewHistories, boolean clear) {
        if (!StringUtils.isEmpty((List) viewHistories)) {
            DebugLog.d(LOG_CLASS_NAME, TAG, "deleteViewHistoryInLocalAndCloud\uff1a", viewHistories.toString());
            deleteViewHistoryInLocal(viewHistories);
            ViewHistoryUtils.deletePingback(context, viewHistories);
            List<RC> playRecords = new ArrayList();
            List<VerticalToDeleteItem> verticalIteamList = new ArrayList();
            for (ViewHistory viewHistory : viewHistories) {
                // Only type 1 entries whose businessType is not 3 count as play records; every
                // other non-null entry, including type 1 with businessType 3, is saved to the
                // vertical to-delete table.
                if (viewHistory == null || viewHistory.type != 1 || viewHistory.businessType == 3) {
                    if (viewHistory != null) {
                        verticalIteamList.add(ConvertUtils.viewHistoryToDelete(viewHistory));
                    }
                } else {
                    playRecords.add(ConvertUtils.viewHistoryToRC(viewHistory));
                }
            }
            // The vertical table is skipped when initDatabase has not yet created
            // VerticalToDeleteOperator.instance.
            if (!(StringUtils.isEmpty((List) verticalIteamList) || VerticalToDeleteOperator.instance == null)) {
                VerticalToDeleteOperator.instance.save(verticalIteamList);
            }
            handleDeletedRCToSync(context, clear, viewHistories, playRecords, verticalIteamList);
            deleteRCInCloud(context, clear);
        }
    }

    /**
     * Drains the queues after logout with retry budgets. Example from syncAfterLogout(2,2):
     * pending adds trigger an upload passing 1; success calls (0,2), so pending deletes are sent
     * passing 1; success calls (0,0), reaching the final branch that clears cloud state, the
     * pending queue, the local cache and the vertical table.
     */
    private static void doSyncAfterLogout(int uploadTimes, int deleteTimes) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "doSyncAfterLogout");
        // Upload is tried before deletion; deletion is attempted only when no upload is due or the
        // upload budget is spent.
        if (hasAddedViewHistoryToSync() && uploadTimes > 0) {
            String uAuthCookie = getUserAuthCookie();
            ViewHistoryRemoteSource.uploadRCToCloud(QyContext.sAppContext, true, uAuthCookie, ModeContext.getSysLang(), uploadTimes - 1, new UploadRCToCloudAfterLogout(), false);
        } else if (hasDeletedViewHistoryToSync() && deleteTimes > 0) {
            String uAuthCookie2 = getUserAuthCookie();
            if (getDeletedRCToSync(QyContext.sAppContext).equals(RC_CLEAR_FLAG_NEW) || getDeletedRCToSync(QyContext.sAppContext).equals(RC_CLEAR_FLAG)) {
                ViewHistoryRemoteSource.deleteCloudRC(true, uAuthCookie2, "", 100, deleteTimes - 1, new DeleteCloudRCAfterLogout(), false);
            } else {
                ViewHistoryRemoteSource.deleteCloudRC(true, uAuthCookie2, getDeletedRCToSync(QyContext.sAppContext), 0, deleteTimes - 1, new DeleteCloudRCAfterLogout(), false);
            }
        } else {
            // Reached once both budgets are used up or both queues are empty, so local history is
            // wiped regardless of whether earlier requests succeeded.
            ViewHistoryRemoteSource.deleteCloudRC(false, "", "", 1, 0, null, false);
            clearDeletedRCToSync(QyContext.sAppContext);
            clearViewHistoryInLocal();
            // Assumes initDatabase has already set VerticalToDeleteOperator.instance.
            VerticalToDeleteOperator.instance.deleteAll();
        }
    }

    /**
     * Final post-login step: marks the account merged, then downloads the first page using the
     * stored page size, defaulting to 20.
     */
    private static void downloadViewHistoryAfterLogin() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "downloadViewHistoryAfterLogin");
        setRCHasMerged(QyContext.sAppContext, true);
        ViewHistoryRemoteSource.downloadCloudRC(0, 0, 1, SharedPreferencesFactory.get(QyContext.sAppContext, SP_KEY_PAGE_SIZE, 20), new DownloadCloudRCAfterLogin(), false, false);
    }

    /**
     * Removes entries in place from the given list and returns that same list, so callers' lists
     * are changed. Type 4 entries go when the show module is disabled; entries that are not online
     * live go when ifFilterDoneLive holds; entries that are not long videos go when
     * ifFilterShortVideo holds.
     */
    public static List<ViewHistory> filterViewHistory(List<ViewHistory> viewHistories, Context context) {
        if (Util.isQixiuDisabled()) {
            Iterator<ViewHistory> iterator = viewHistories.iterator();
            while (iterator.hasNext()) {
                ViewHistory viewHistory = iterator.next();
                if (viewHistory != null && viewHistory.type == 4) {
                    iterator.remove();
                }
            }
        }
        if (ViewHistoryUtils.ifFilterDoneLive(context)) {
            Iterator<ViewHistory> iterator2 = viewHistories.iterator();
            while (iterator2.hasNext()) {
                ViewHistory viewHistory2 = iterator2.next();
                if (viewHistory2 != null && !ViewHistoryUtils.isOnlineLive(viewHistory2)) {
                    iterator2.remove();
                }
            }
        }
        if (ViewHistoryUtils.ifFilterShortVideo(context)) {
            Iterator<ViewHistory> iterator3 = viewHistories.iterator();
            while (iterator3.hasNext()) {
                ViewHistory viewHistory3 = iterator3.next();
                if (viewHistory3 != null && !ViewHistoryUtils.isLongVideo(viewHistory3)) {
                    iterator3.remove();
                }
            }
        }
        return viewHistories;
    }

    /**
     * Legacy JSON list of added records kept in preferences; initViewHistoryToSync converts it
     * into syncAdd flags and then empties it.
     */
    private static String getAddedRCToSync(Context context) {
        String value = SharedPreferencesFactory.get(context, SP_KEY_ADDED_RC_TO_SYNC, "");
        DebugLog.d(LOG_CLASS_NAME, TAG, "getAddedRCToSync: ", value);
        return value;
    }

    /**
     * Returns a new list of cached entries whose syncAdd is 1, empty when none are cached.
     */
    public static List<ViewHistory> getAddedViewHistoryToSync() {
        List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
        List<ViewHistory> viewHistoryAdded = new ArrayList();
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null && viewHistory.syncAdd == 1) {
                    viewHistoryAdded.add(viewHistory);
                }
            }
        }
        return viewHistoryAdded;
    }

    /**
     * Keeps cached entries of type 1 as ViewHistory objects, where getAllRCInLocal below converts
     * the same selection to RC.
     */
    public static List<ViewHistory> getAllPlayRecordInLocal() {
        List<ViewHistory> playRecords = new ArrayList();
        List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null && viewHistory.type == 1) {
                    playRecords.add(viewHistory);
                }
            }
        }
        return playRecords;
    }

    public static List<RC> getAllRCInLocal() {
        List<RC> rcs = new ArrayList();
        List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null && viewHistory.type == 1) {
                    rcs.add(ConvertUtils.viewHistoryToRC(viewHistory));
                }
            }
        }
        return rcs;
    }

    public static List<ViewHistory> getAllViewHistoryInLocal() {
        return DataCacheController.getInstance().getDataAll(0);
    }

    /**
     * Returns the raw comma-joined string, "" when nothing is pending; callers compare it against
     * the clear flags.
     */
    public static String getDeletedRCToSync(Context context) {
        String value = SharedPreferencesFactory.get(context, SP_KEY_DELETED_RC_TO_SYNC, "");
        DebugLog.d(LOG_CLASS_NAME, TAG, "getDeletedRCToSync: ", value);
        return value;
    }

    /**
     * Synchronised lazy creation guarantees a single instance, which only holds the init and
     * release flags; all history state is static.
     */
    public static synchronized HistoryController getInstance() {
        if (mInstance == null) {
            mInstance = new HistoryController();
        }
        return mInstance;
    }

    /**
     * The key is looked up in cache type 0; an empty key gives a null ViewHistory, and the
     * converted result is whatever ConvertUtils returns for null.
     */
    public static RC getPlayRecordByKey(String key) {
        ViewHistory viewHistory = getViewHistoryByKey(key);
        RC rc = ConvertUtils.viewHistoryToRC(viewHistory);
        DebugLog.d(LOG_CLASS_NAME, TAG, "getPlayRecordByKey: key = ", key, ", return ", rc != null ? rc.toString() : "null");
        return rc;
    }

    /**
     * Returns a new list; when short-video filtering is on, only non-null long videos are kept,
     * otherwise all records, nulls included, are copied.
     */
    public static List<RC> getPlayRecordInLocalFilterShortVideo(List<RC> records, Context context) {
        List<RC> result = new ArrayList();
        if (!StringUtils.isEmptyList(records)) {
            if (ViewHistoryUtils.ifFilterShortVideo(context)) {
                for (RC rc : records) {
                    if (rc != null && ViewHistoryUtils.isLongVideo(rc)) {
                        result.add(rc);
                    }
                }
            } else {
                result.addAll(records);
            }
        }
        return result;
    }

    private static String getUserAuthCookie() {
        return mUserAuthCookie;
    }

    public static ViewHistory getViewHistoryByKey(String key) {
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        ViewHistory viewHistory = (ViewHistory) DataCacheController.getInstance().getData(0, key);
        DebugLog.d(LOG_CLASS_NAME, TAG, "getViewHistoryByKey: key = ", key, ", return ", viewHistory != null ? viewHistory.toString() : "null");
        return viewHistory;
    }

    /**
     * In Taiwan or short-video mode only play records are listed; an empty cache returns a fresh
     * empty list, otherwise the list is filtered in place by filterViewHistory.
     */
    public static List<ViewHistory> getViewHistoryList(Context context) {
        List<ViewHistory> viewHistories;
        if (ModeContext.isTaiwanMode() || ModeContext.isPPSShortVideoMode()) {
            viewHistories = getAllPlayRecordInLocal();
        } else {
            viewHistories = getAllViewHistoryInLocal();
        }
        if (StringUtils.isEmpty((List) viewHistories)) {
            return new ArrayList();
        }
        return filterViewHistory(viewHistories, context);
    }

    /**
     * Chooses which deletions to queue. A clear defers to handleDeletedRCToSyncWhenClear. When
     * logged out, or in Taiwan mode, only play records are queued, always with type 1. When logged
     * in elsewhere, every non-null history is queued with its own type.
     */
    private static void handleDeletedRCToSync(Context context, boolean clear, List<ViewHistory> viewHistories, List<RC> playRecords, List<VerticalToDeleteItem> verticalIteamList) {
        boolean isLogin = Util.isLogin();
        if (clear) {
            handleDeletedRCToSyncWhenClear(context, isLogin, viewHistories, playRecords, verticalIteamList);
        } else if (!isLogin || ModeContext.isTaiwanMode()) {
            if (StringUtils.isEmpty((List) playRecords)) {
                return;
            }
            for (RC rc : playRecords) {
                RC.DeletedRCToSync sync = new RC.DeletedRCToSync();
                sync.tvId = rc.tvId;
                sync.com = rc.com;
                sync.type = 1;
                addDeletedRCToSync(context, sync);
            }
        } else {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null) {
                    RC.DeletedRCToSync sync2 = new RC.DeletedRCToSync();
                    sync2.tvId = viewHistory.tvId;
                    sync2.com = viewHistory.com;
                    sync2.type = viewHistory.type;
                    addDeletedRCToSync(context, sync2);
                }
            }
        }
    }

    /**
     * When logged in and the batch held vertical items, each non-play entry is queued
     * individually. Otherwise, if the batch had play records, a single -1/-1/-1 marker is queued,
     * which the sync paths read as clear all.
     */
    private static void handleDeletedRCToSyncWhenClear(Context context, boolean isLogin, List<ViewHistory> viewHistories, List<RC> playRecords, List<VerticalToDeleteItem> verticalToDeleteItems) {
        if (isLogin && !StringUtils.isEmpty((List) verticalToDeleteItems)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null && viewHistory.type != 1) {
                    RC.DeletedRCToSync sync = new RC.DeletedRCToSync();
                    sync.tvId = viewHistory.tvId;
                    sync.com = viewHistory.com;
                    sync.type = viewHistory.type;
                    addDeletedRCToSync(context, sync);
                }
            }
        } else if (!StringUtils.isEmpty((List) playRecords)) {
            RC.DeletedRCToSync sync2 = new RC.DeletedRCToSync();
            sync2.tvId = "-1";
            sync2.com = -1;
            sync2.type = -1;
            // The marker is appended to whatever is already queued, so the stored string matches
            // RC_CLEAR_FLAG_NEW only when the queue was empty beforehand.
            addDeletedRCToSync(context, sync2);
        }
    }

    /**
     * Scans the whole cache and returns as soon as one entry has syncAdd 1.
     */
    public static boolean hasAddedViewHistoryToSync() {
        List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
        if (!StringUtils.isEmpty((List) viewHistories)) {
            for (ViewHistory viewHistory : viewHistories) {
                if (viewHistory != null && viewHistory.syncAdd == 1) {
                    DebugLog.d(LOG_CLASS_NAME, TAG, "hasAddedViewHistoryToSync = ", Boolean.valueOf(true));
                    return true;
                }
            }
        }
        DebugLog.d(LOG_CLASS_NAME, TAG, "hasAddedViewHistoryToSync = ", Boolean.valueOf(false));
        return false;
    }

    /**
     * Only entries with com equal to 1 count here, while hasDeletedViewHistoryToSync below counts
     * any queued entry.
     */
    public static boolean hasDeletedPlayRecordToSync() {
        if (!StringUtils.isEmptyList(mDeletedRCToSync)) {
            for (RC.DeletedRCToSync rcDeleted : mDeletedRCToSync) {
                if (rcDeleted != null && rcDeleted.com == 1) {
                    DebugLog.d(LOG_CLASS_NAME, TAG, "hasDeletedPlayRecordToSync = ", Boolean.valueOf(true));
                    return true;
                }
            }
        }
        DebugLog.d(LOG_CLASS_NAME, TAG, "hasDeletedPlayRecordToSync = ", Boolean.valueOf(false));
        return false;
    }

    public static boolean hasDeletedViewHistoryToSync() {
        if (StringUtils.isEmptyList(mDeletedRCToSync)) {
            DebugLog.d(LOG_CLASS_NAME, TAG, "hasDeletedViewHistoryToSync = ", Boolean.valueOf(false));
            return false;
        }
        DebugLog.d(LOG_CLASS_NAME, TAG, "hasDeletedViewHistoryToSync = ", Boolean.valueOf(true));
        return true;
    }

    /**
     * True only for a non-null record whose nextTvid is set and not "0" and whose videoType is 0
     * or 1.
     */
    public static boolean hasNextVideo(RC rc) {
        return rc != null && !StringUtils.isEmpty(rc.nextTvid) && !rc.nextTvid.equals("0") && (rc.videoType == 0 || rc.videoType == 1);
    }

    /**
     * Defaults to true when never written; downloadViewHistoryAfterLogin sets it true and
     * syncAfterLogout sets it false.
     */
    public static boolean hasRCMergedAfterLogin(Context context) {
        return SharedPreferencesFactory.get(context, "LOGIN_USER_RC_MERGED", true);
    }

    /**
     * Must run before any history call, because every read and write here goes through cache type
     * 0 registered with this ViewHistoryCache.
     */
    public static void initCache() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "initCache");
        ViewHistoryCache viewHistoryCache = new ViewHistoryCache();
        viewHistoryCache.init();
        DataCacheController.getInstance().addCacheType(0, viewHistoryCache);
        LikeVideoCache likeVideoCache = new LikeVideoCache();
        likeVideoCache.init();
        DataCacheController.getInstance().addCacheType(1, likeVideoCache);
    }

    /**
     * Creates the database operators; the vertical to-delete operator is static and is
     * dereferenced by the logout sync, so this must run first.
     */
    public static void initDatabase(Context context) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "initDatabase");
        DatabaseFactory.mViewHistoryOp = new ViewHistoryOperator(context);
        VerticalToDeleteOperator.instance = new VerticalToDeleteOperator(context);
        DatabaseFactory.mLikeVideoOp = new LikeVideoOperator(context);
    }

    /**
     * The queue is cleared first so repeated loads do not duplicate entries. Each legacy added
     * record whose tvId matches a cached entry sets that entry's syncAdd to 1; the cache is saved
     * and the legacy string erased. Pending deletions are then loaded from preferences.
     */
    private static void initViewHistoryToSync(Context context) {
        mDeletedRCToSync.clear();
        String added = getAddedRCToSync(context);
        String deleted = getDeletedRCToSync(context);
        List<RC.AddedRCToSync> rcAddeds = parseUploadRCJson(added);
        List<RC.DeletedRCToSync> rcDeleteds = parseDeleteRCStr(deleted);
        List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
        if (!StringUtils.isEmptyList(rcAddeds)) {
            for (RC.AddedRCToSync rcAdded : rcAddeds) {
                for (ViewHistory viewHistory : viewHistories) {
                    if (!(StringUtils.isEmpty(rcAdded.tvId) || StringUtils.isEmpty(viewHistory.tvId) || !rcAdded.tvId.equals(viewHistory.tvId))) {
                        viewHistory.syncAdd = 1;
                    }
                }
            }
            DataCacheController.getInstance().saveDataList(0, viewHistories);
            SharedPreferencesFactory.set(context, SP_KEY_ADDED_RC_TO_SYNC, "");
        }
        if (!StringUtils.isEmptyList(rcDeleteds)) {
            mDeletedRCToSync.addAll(rcDeleteds);
        }
    }

    /**
     * Parses the string written by buildDeleteRCStr; pieces with only two parts default type to 1.
     * Example: "123_1,456_2_3" gives (123,1,1) and (456,2,3); unparsable numbers fall back to 1.
     */
    public static List<RC.DeletedRCToSync> parseDeleteRCStr(String data) {
        List<RC.DeletedRCToSync> rcDeleteds = new ArrayList();
        if (StringUtils.isEmpty(data)) {
            return rcDeleteds;
        }
        for (String str : data.split(",")) {
            if (!StringUtils.isEmpty(str)) {
                String[] ids = str.split("_");
                RC.DeletedRCToSync rcDeleted = new RC.DeletedRCToSync();
                rcDeleted.tvId = ids[0];
                rcDeleted.com = StringUtils.toInt(ids[1], 1);
                if (ids.length == 2) {
                    rcDeleted.type = 1;
                } else {
                    rcDeleted.type = StringUtils.toInt(ids[2], 1);
                }
                rcDeleteds.add(rcDeleted);
            }
        }
        return rcDeleteds;
    }

    /**
     * Rewrites pending entries as type_tvId pairs. Example: "123_1_2,456_1" becomes "2_123,1_456";
     * the trailing comma is left off only for the last piece by position in the split array.
     */
    public static String parseDeleteViewHistoryStr(String data) {
        StringBuilder rcStr = new StringBuilder();
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        String[] splits = data.split(",");
        int count = 0;
        for (String str : splits) {
            if (!StringUtils.isEmpty(str)) {
                String[] ids = str.split("_");
                RC.DeletedRCToSync rcDeleted = new RC.DeletedRCToSync();
                rcDeleted.tvId = ids[0];
                rcDeleted.com = StringUtils.toInt(ids[1], 1);
                if (ids.length <= 2) {
                    rcDeleted.type = 1;
                } else {
                    rcDeleted.type = StringUtils.toInt(ids[2], 1);
                }
                if (count < splits.length - 1) {
                    rcStr.append(rcDeleted.type).append("_").append(rcDeleted.tvId).append(",");
                } else {
                    rcStr.append(rcDeleted.type).append("_").append(rcDeleted.tvId);
                }
                count++;
            }
        }
        return rcStr.toString();
    }

    /**
     * Drops the type part and keeps tvId_com. Example: "123_1_2,456_1" becomes "123_1,456_1".
     */
    public static String parseRCNotLogin(String data) {
        StringBuilder rcStr = new StringBuilder();
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        String[] splits = data.split(",");
        int count = 0;
        for (String str : splits) {
            if (!StringUtils.isEmpty(str)) {
                RC.DeletedRCToSync rcDeleted = new RC.DeletedRCToSync();
                String[] ids = str.split("_");
                rcDeleted.tvId = ids[0];
                rcDeleted.com = StringUtils.toInt(ids[1], 1);
                if (count < splits.length - 1) {
                    rcStr.append(rcDeleted.tvId).append("_").append(rcDeleted.com).append(",");
                } else {
                    rcStr.append(rcDeleted.tvId).append("_").append(rcDeleted.com);
                }
                count++;
            }
        }
        return rcStr.toString();
    }

    /**
     * A malformed JSON string yields whatever entries were read before the error, never an
     * exception.
     */
    private static List<RC.AddedRCToSync> parseUploadRCJson(String data) {
        List<RC.AddedRCToSync> rcAddeds = new ArrayList();
        if (StringUtils.isEmpty(data)) {
            return rcAddeds;
        }
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                RC.AddedRCToSync rcAdded = readAddedRCToSync(array.getJSONObject(i));
                if (rcAdded != null) {
                    rcAddeds.add(rcAdded);
                }
            }
            return rcAddeds;
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
            return rcAddeds;
        }
    }

    /**
     * terminalId defaults to the PC terminal id when absent from the object.
     */
    private static RC.AddedRCToSync readAddedRCToSync(JSONObject object) {
        if (object == null) {
            return null;
        }
        RC.AddedRCToSync rcAdded = new RC.AddedRCToSync();
        rcAdded.terminalId = JsonUtil.readInt(object, "terminalId", TerminalFactory.PC.id);
        rcAdded.tvId = JsonUtil.readString(object, "tvId");
        rcAdded.videoPlayTime = JsonUtil.readLong(object, "videoPlayTime");
        rcAdded.addtime = JsonUtil.readLong(object, "addtime");
        return rcAdded;
    }

    /**
     * Creates the list if absent, so removing before any add is harmless.
     */
    public static void removeOnRCDataChangedListener(OnRCDataChangedListener listener) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "removeOnRCDataChangedListener");
        if (mRCDataChangedListeners == null) {
            synchronized (HistoryController.class) {
                if (mRCDataChangedListeners == null) {
                    mRCDataChangedListeners = new ArrayList();
                }
            }
        }
        mRCDataChangedListeners.remove(listener);
    }

    /**
     * For a non-null record with albumId and tvId, the play time is sent to the download module
     * under key albumId_tvId, e.g. "100_200". The record is then saved locally and uploaded only
     * if videoName is set and tvId is neither empty nor "0".
     */
    public static void savePlayRecordFromPlayer(RC rc) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "savePlayRecordFromPlayer: ", rc != null ? rc.toString() : "null");
        if (rc != null) {
            if (!TextUtils.isEmpty(rc.albumId) && !TextUtils.isEmpty(rc.tvId)) {
                Map<String, Object> cacheMap = new HashMap();
                cacheMap.put(rc.albumId + "_" + rc.tvId, rc.videoPlayTime);
                ModuleManager.getInstance().getDownloadModule().sendDataToModule(buildUpdateRcMessage(cacheMap));
            }
            if (!(StringUtils.isEmpty(rc.videoName) || StringUtils.isEmpty(rc.tvId) || StringUtils.equals(rc.tvId, "0"))) {
                List<RC> rcs = new ArrayList();
                rcs.add(rc);
                addPlayRecordToLocalAndRemote(QyContext.sAppContext, rcs);
            }
        }
    }

    public static void setRCHasMerged(Context context, boolean merged) {
        SharedPreferencesFactory.set(context, "LOGIN_USER_RC_MERGED", merged);
    }

    public static void setUserAuthCookie(String uAuthCookie) {
        mUserAuthCookie = uAuthCookie;
    }

    /**
     * Returns 1 (show) by default. For type 2 it needs non-empty ext and upTvId equal to the info
     * id. Example: end 0, total 10, ext {"index":10,"wend":1} gives 0; bad JSON also gives 0.
     * Types 4 and 5 give 0 when the id differs or status is 0; other types always give 1.
     */
    public static Integer showVerticalTips(String ext, String upTvId, VerticalStatusInfo verticalInfo) {
        int showTip = 1;
        switch (verticalInfo.type) {
            case 2:
                if (!StringUtils.isEmpty(ext) && upTvId.equals(verticalInfo.id)) {
                    try {
                        JSONObject jsonObject = new JSONObject(ext);
                        int index = JsonUtil.readInt(jsonObject, "index");
                        int wend = JsonUtil.readInt(jsonObject, "wend");
                        if (verticalInfo.end == 0 && index == verticalInfo.total && wend == 1) {
                            showTip = 0;
                        }
                    } catch (JSONException e) {
                        ExceptionUtils.printStackTrace(e);
                        showTip = 0;
                    }
                } else {
                    showTip = 0;
                }
                break;
            case 4:
            case 5:
                if (!upTvId.equals(verticalInfo.id) || verticalInfo.status == 0) {
                    showTip = 0;
                }
                break;
            default:
                break;
        }
        return Integer.valueOf(StringUtils.toInt(showTip, 0));
    }

    /**
     * Only when logged in: every cached entry is flagged for upload so the whole local history
     * merges into the account, then the login chain starts.
     */
    public static void syncAfterLogin() {
        DebugLog.d(LOG_CLASS_NAME, TAG, "syncAfterLogin");
        if (Util.isLogin()) {
            List<ViewHistory> viewHistories = getAllViewHistoryInLocal();
            if (!StringUtils.isEmpty((List) viewHistories)) {
                for (ViewHistory viewHistory : viewHistories) {
                    if (viewHistory != null) {
                        viewHistory.syncAdd = 1;
                    }
                }
            }
            DataCacheController.getInstance().saveDataList(0, viewHistories);
            checkAddedViewHistoryToSyncAfterLogin();
        }
    }

    /**
     * Resets the merged flag and two related preferences, then drains the queues with two tries
     * each when a network is available; offline, the pending deletions and local history are
     * discarded at once.
     */
    public static void syncAfterLogout(Context context) {
        DebugLog.d(LOG_CLASS_NAME, TAG, "syncAfterLogout");
        setRCHasMerged(context, false);
        SharedPreferencesFactory.remove(QyContext.sAppContext, "isRCClicked");
        SharedPreferencesFactory.set(QyContext.sAppContext, "save_check_live", false);
        if (NetWorkTypeUtils.getAvailableNetWorkInfo(context) != null) {
            doSyncAfterLogout(2, 2);
            return;
        }
        clearDeletedRCToSync(context);
        clearViewHistoryInLocal();
    }

    /**
     * Runs initViewHistoryToSync at most once per instance, and never after release.
     */
    public void init(Context context) {
        DebugLog.d(LOG_CLASS_NAME, new Object[]{TAG, "init"});
        if (!this.isInited && !this.mIsDestroy) {
            initViewHistoryToSync(context);
            this.isInited = true;
        }
    }

    public void release() {
        DebugLog.d(LOG_CLASS_NAME, new Object[]{TAG, "release"});
        this.mIsDestroy = true;
    }

    /**
     * On success continues the login chain with the deletion step; on error the chain stops and
     * queued items remain for the next sync.
     */
    public static class UploadRCToCloudAfterLogin implements IUploadRCCallback {

        public void onUploadSuccess() {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "UploadRCToCloudAfterLogin # onUploadSuccess"});
            HistoryController.checkDeletedViewHistoryToSyncAfterLogin();
        }

        public void onUploadError(String code, int errorType) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "UploadRCToCloudAfterLogin # onUploadError"});
        }
    }

    /**
     * On success the download step runs; on error nothing is downloaded.
     */
    public static class DeleteCloudRCAfterLogin implements IDeleteRCCallback {

        public void onDeleteSuccess() {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DeleteCloudRCAfterLogin # onDeleteSuccess"});
            HistoryController.downloadViewHistoryAfterLogin();
        }

        public void onDeleteError(String code, int errorType) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DeleteCloudRCAfterLogin # onDeleteError"});
        }
    }

    /**
     * Replaces the entire local cache with the downloaded list, then passes that list to every
     * registered listener.
     */
    public static class DownloadCloudRCAfterLogin implements IDownloadRCCallback<ViewHistory> {

        public void onSuccess(List<ViewHistory> viewHistories) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DownloadCloudRCAfterLogin # onSuccess"});
            HistoryController.clearViewHistoryInLocal();
            HistoryController.addViewHistoryToLocal(viewHistories);
            if (HistoryController.mRCDataChangedListeners != null) {
                for (OnRCDataChangedListener listener : HistoryController.mRCDataChangedListeners) {
                    listener.onGetRCData(viewHistories);
                }
            }
        }

        public void onError(String code) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DownloadCloudRCAfterLogin # onError"});
        }
    }

    /**
     * Success spends the upload budget and moves to deletion with two tries. On error, errorType
     * is passed as the new upload count, so another upload happens only while errorType is above
     * 0.
     */
    public static class UploadRCToCloudAfterLogout implements IUploadRCCallback {

        public void onUploadSuccess() {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "UploadRCToCloudAfterLogout # onUploadSuccess"});
            HistoryController.doSyncAfterLogout(0, 2);
        }

        public void onUploadError(String code, int errorType) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "UploadRCToCloudAfterLogout # onUploadError"});
            HistoryController.doSyncAfterLogout(errorType, 2);
        }
    }

    /**
     * Success ends the logout sync through the final branch; on error, errorType becomes the
     * remaining delete count.
     */
    public static class DeleteCloudRCAfterLogout implements IDeleteRCCallback {

        public void onDeleteSuccess() {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DeleteCloudRCAfterLogout # onDeleteSuccess"});
            HistoryController.doSyncAfterLogout(0, 0);
        }

        public void onDeleteError(String code, int errorType) {
            DebugLog.d(HistoryController.LOG_CLASS_NAME, new Object[]{HistoryController.TAG, "DeleteCloudRCAfterLogout # onDeleteError"});
            HistoryController.doSyncAfterLogout(0, errorType);
        }
    }
}
