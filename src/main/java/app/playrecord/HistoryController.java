/*
 * Keeps view-history records in DbCacheManager slot 0 and keeps them in step with
 * ViewHistoryRemoteSource through one shared instance. Pending uploads are marked by syncFlag 1 on
 * local records. Pending cloud deletions live in the static deletedRCsToSync list, which is
 * mirrored to the DELETED_RC_TO_SYNC preference as a comma-joined string after every change. A
 * cloud page fetch first runs a chain: syncAddedRCs uploads, syncDeletedRCs sends deletions, and
 * syncOtherData marks the login merge done and fires the request's onSuccess, which downloads.
 * Logout runs doSyncAfterLogout, which works through uploads and deletions with attempt counts and
 * finally clears local data.
 */
package app.playrecord;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.iqiyi.video.download.utils.DownloadModules;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.callback2.ListLoadListener;
import app.callback2.ResultListener;
import eventbus.EventBus2;
import app.settings.flags.RuntimeFlags;
import app.history.PlayRecord;
import logging.Logger2;
import network2.NetworkTypeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.ToastUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.video.module.download.exbean.DownloadExBean;
import org.velreren.video.module.event.playrecord.RCDataChangeEvent;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.playrecord.model.source.local.ViewHistoryCache;
import org.velreren.video.playrecord.model.source.local.ViewHistoryOperator;
import playrecord.DeviceTypes;
import playrecord.LocalSourceHolder;
import playrecord.PassportUtils;
import playrecord.PlayRecordConverter;
import playrecord.PlayRecordUtils;
import app.playrecord2.ViewHistoryRemoteSource;
import app.lorlelio.LorleLio;

/**
 * 播放记录内部控制器
 */
public class HistoryController {

    /**
     * Pending cloud deletions shared by every caller. Each mutator here rewrites
     * DELETED_RC_TO_SYNC from this list right after changing it, and restoreSyncCache reloads the
     * list from that preference.
     */
    private static List<RC.DeleteInfo> deletedRCsToSync = new ArrayList<>();

    /**
     * Login cookie captured by refreshUserId at init and at login. doSyncAfterLogout sends this
     * stored value instead of reading PassportUtils again.
     */
    private static volatile String userId;
    /**
     * Told about the records downloaded by the fetch that syncAfterLogin starts; null entries are
     * skipped.
     */
    private static volatile List<SyncListener> syncListeners = new ArrayList<>();

    /**静止状态：0，合并完成：1，合并中：-1*/
    public static int loginMergeState = 0;

    /**
     * Together with released, lets initController restore state once and never after release.
     */
    private volatile boolean initialized = false;
    private volatile boolean released = false;

    public interface SyncListener {
        /**
         * 云端播放记录同步完成通知
         */
        void onSynced(List<PlayRecord> syncedRCs);
    }

    /**
     * Maps a record's terminalId to the Chinese device label that fillPlayTips puts in the tip:
     * tablet, other phone, computer or TV. For example, 212 and 21 both give tablet. Any unlisted
     * id gives an empty string, and fillPlayTips then leaves out the device phrase.
     */
    private String getDeviceTypeName(int terminalId) {
        String type = "";
        switch (terminalId) {
            case 211:
            case 212:
            case 214:
                type = "平板";
                break;
            case 221:
            case 222:
            case 224:
                type = "其他手机";
                break;
            case 21:
            case 22:
                type = "平板";
                break;
            case 11:
            case 12:
                type = "电脑";
                break;
            case 31:
            case 32:
                type = "其他手机";
                break;
            case 51:
            case 52:
            case 53:
            case 90:
            case 225:
            case 226:
                type = "电视";
                break;
            default:
                type = "";
                break;
        }

        return type;
    }

    /**
     * Returns the persisted pending-deletion string, which is empty when nothing is stored. This
     * raw string, not the in-memory list, is what the sync and logout paths compare with the
     * clear-all sentinel and send to deleteRecords.
     */
    private String getDeletedRCToSync() {
        String deletedRCToSync = SharedPreferencesFactory.get(
                QyContext.getAppContext(), "DELETED_RC_TO_SYNC", "");
        Logger2.logParts("PLAY_RECORD", "HistoryController", "getDeletedRCToSync: ", deletedRCToSync);
        return deletedRCToSync;
    }

    private HistoryController() {

    }

    public static HistoryController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Class initialization of this holder builds the instance once, on the first getInstance call.
     */
    private static class SingletonHolder {
        private static final HistoryController instance =
                new HistoryController();
    }

    /**
     * Reads the cache lifetime in seconds from the async_playrecord_control switch, with 15 as the
     * fallback. getRCByTvId multiplies it by 1000, so the default keeps a cached record for 15000
     * ms.
     */
    private long getCacheExpireTime() {
        String expTimeValue = LorleLio.getSwitchReader().getValue(
                "async_playrecord_control", "cache_exp_time");
        return NumberUtils.toLong(expTimeValue, 15); // 缓存时长，单位：秒
    }

    /**
     * First tries the record stored under tvId as its key. It then scans every local record for a
     * matching tvId field, so a record saved under another key is still found. tvId must not be
     * null; getRCByTvId rejects empty ids before calling.
     */
    private RC findRCByTvId(String tvId) {
        PlayRecord rcInLocal = getLocalRCById(tvId);
        if (rcInLocal != null) {
            return PlayRecordConverter.recordFromModel(rcInLocal);
        }

        List<PlayRecord> localRCs = getAllLocalRCs();
        if (!CollectionUtils.isEmpty(localRCs)) {
            for (PlayRecord rc : localRCs) {
                if (rc != null && tvId.equals(rc.tvId)) {
                    return PlayRecordConverter.recordFromModel(rc);
                }
            }
        }
        return null;
    }

    /**
     * Queues one DeleteInfo per removed record for the later cloud request. For a partial delete
     * by a logged-in user outside restricted mode, every record is queued with its own type.
     * Otherwise only allRCs, the play records picked by deleteViewHistory, are queued, each with
     * recordType 1.
     */
    private void collectDeletedRCs(
            boolean deleteAll, List<PlayRecord> localRCs, List<RC> allRCs) {
        boolean isLogin = PassportUtils.isLoggedIn();

        if (deleteAll) {
            markDeleteAllRCs(isLogin, localRCs, allRCs);
        } else {
            if (isLogin && !LanguageMode.isRestrictedMode()) {
                for (PlayRecord localRC : localRCs) {
                    if (localRC != null) {
                        RC.DeleteInfo deletedRC = new RC.DeleteInfo();
                        deletedRC.tvId = localRC.tvId;
                        // A type 7 record with no tvId is keyed by its localId instead, so the
                        // entry still serializes with a non-empty id.
                        if (localRC.type == 7
                                && StringUtils2.isEmpty(deletedRC.tvId)) {
                            deletedRC.tvId = localRC.localId + "";
                        }
                        deletedRC.keyType = localRC.keyType;
                        deletedRC.recordType = localRC.type;
                        addDeletedRCToSync(deletedRC);
                    }
                }
            } else {
                if (!StringUtils2.isEmptyList(allRCs)) {
                    for (RC rc : allRCs) {
                        RC.DeleteInfo deletedRC = new RC.DeleteInfo();
                        deletedRC.tvId = rc.tvId;
                        deletedRC.keyType = rc.keyType;
                        deletedRC.recordType = 1;
                        addDeletedRCToSync(deletedRC);
                    }
                }
            }
        }
    }

    /**
     * When logged out, the whole removal becomes a single -1 entry, serialized as -1_-1_-1, which
     * the sync paths treat as clear-all. It is queued only if at least one play record was
     * removed. When logged in, every record except type 1 is queued one by one.
     */
    private void markDeleteAllRCs(
            boolean isLogin, List<PlayRecord> localRCs, List<RC> allRCs) {
        if (!isLogin) {
            if (!StringUtils2.isEmptyList(allRCs)) {
                RC.DeleteInfo deletedRC = new RC.DeleteInfo();
                deletedRC.tvId = "-1";
                deletedRC.keyType = -1;
                deletedRC.recordType = -1;
                addDeletedRCToSync(deletedRC);
            }
        } else {
            for (PlayRecord rc : localRCs) {
                if (rc != null && rc.type != 1) {
                    RC.DeleteInfo deletedRC = new RC.DeleteInfo();
                    deletedRC.tvId = rc.tvId;
                    if (rc.type == 7
                            && StringUtils2.isEmpty(deletedRC.tvId)) {
                        deletedRC.tvId = rc.localId + "";
                    }
                    deletedRC.keyType = rc.keyType;
                    deletedRC.recordType = rc.type;
                    addDeletedRCToSync(deletedRC);
                }
            }
        }
    }

    /**
     * Scans all local records on each call and stops at the first with syncFlag 1, a record still
     * waiting for upload. An empty store gives false.
     */
    private boolean hasAddedViewHistoryToSync() {
        List<PlayRecord> localRCs = getAllLocalRCs();
        if (!StringUtils2.isEmptyList(localRCs)) {
            for (PlayRecord rc : localRCs) {
                if (rc == null) {
                    continue;
                }

                if (rc.syncFlag == 1) {
                    Logger2.logParts("PLAY_RECORD",
                            "HistoryController", "hasAddedViewHistoryToSync = ", true);
                    return true;
                }
            }
        }

        Logger2.logParts("PLAY_RECORD",
                "HistoryController", "hasAddedViewHistoryToSync = ", false);
        return false;
    }

    /**
     * Only entries with keyType 1 count. Other pending entries alone do not make syncDeletedRCs
     * send a request.
     */
    private boolean hasDeletedPlayRecordToSync() {
        if (!StringUtils2.isEmptyCollection(deletedRCsToSync)) {
            for (RC.DeleteInfo rc : deletedRCsToSync) {
                if (rc != null && rc.keyType == 1) {
                    Logger2.logParts("PLAY_RECORD",
                            "HistoryController", "hasDeletedPlayRecordToSync = ", true);
                    return true;
                }
            }
        }
        Logger2.logParts("PLAY_RECORD", "HistoryController", "hasDeletedPlayRecordToSync = ", false);
        return false;
    }

    /**
     * Unlike the check above, any pending entry counts, whatever its keyType.
     */
    private boolean hasDeletedViewHistoryToSync() {
        if (StringUtils2.isEmptyCollection(deletedRCsToSync)) {
            Logger2.logParts("PLAY_RECORD", "HistoryController", "hasDeletedViewHistoryToSync = ", false);
            return false;
        } else {
            Logger2.logParts("PLAY_RECORD", "HistoryController", "hasDeletedViewHistoryToSync = ", true);
            return true;
        }
    }

    /**
     * Rebuilds sync state from preferences; the list is cleared first so a repeat call cannot
     * duplicate entries. Records named in the ADDED_RC_TO_SYNC JSON get syncFlag 1 and are saved,
     * and that key is then blanked so the conversion happens once. The stored deletion string is
     * parsed back into deletedRCsToSync.
     */
    private void restoreSyncCache(Context context) {
        deletedRCsToSync.clear();
        List<RC.AddInfo> addInfos = parseAddedRCs(
                SharedPreferencesFactory.get(context, "ADDED_RC_TO_SYNC", ""));
        List<RC.DeleteInfo> deleteInfos = parseDeletedRCs(getDeletedRCToSync());
        List<PlayRecord> localRCs = getAllLocalRCs();
        if (!StringUtils2.isEmptyCollection(addInfos)) {
            for (RC.AddInfo addInfo : addInfos) {
                // Matching needs equal non-empty tvIds, so an entry without tvId marks nothing.
                // Each entry is compared with every local record.
                for (PlayRecord localRC : localRCs) {
                    if (!StringUtils2.isEmpty(addInfo.tvId)
                            && !StringUtils2.isEmpty(localRC.tvId)
                            && addInfo.tvId.equals(localRC.tvId)) {
                        localRC.syncFlag = 1;
                    }
                }
            }
            // Saves the whole local list, since the flags were set on those same objects.
            DbCacheManager.getInstance().saveAll(0, localRCs);

            // 覆盖添加标记，替换为空
            SharedPreferencesFactory.set(context, "ADDED_RC_TO_SYNC", "");
        }
        if (!StringUtils2.isEmptyCollection(deleteInfos)) {
            deletedRCsToSync.addAll(deleteInfos);
        }
    }

    /**
     * Last step of the chain, reached from syncDeletedRCs or DeleteCloudRCCallback. It marks the
     * merge done before calling listener.onSuccess, which for a CloudRCRequest starts the page
     * download.
     */
    private <T> void syncOtherData(ResultListener listener) {
        Logger2.log("PLAY_RECORD", "HistoryController", "otherSyncLogic");
        setLoginMerged(true);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /**
     * Reads a JSON array of objects with keys terminalId, tvId, videoPlayTime and addtime, the
     * last in lower case. Malformed JSON is logged and ends parsing, and the items read before the
     * error are returned. Empty input gives an empty list.
     */
    private List<RC.AddInfo> parseAddedRCs(String addedRCs) {
        List<RC.AddInfo> addInfos = new ArrayList<>();
        if (!StringUtils2.isEmpty(addedRCs)) {
            try {
                JSONArray jsonArray = new JSONArray(addedRCs);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        RC.AddInfo addInfo = new RC.AddInfo();
                        addInfo.terminalId = MapUtils.readInt(jsonObject, "terminalId", DeviceTypes.Terminal.DEFAULT_ID);
                        addInfo.tvId = MapUtils.readString(jsonObject, "tvId");
                        addInfo.videoPlayTime = MapUtils.readLong(jsonObject, "videoPlayTime");
                        addInfo.addTime = MapUtils.readLong(jsonObject, "addtime");
                        addInfos.add(addInfo);
                    }
                }
            } catch (JSONException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return addInfos;
    }

    /**
     * Only two states are written here: true gives 1 and false gives -1. The idle 0 is only the
     * starting value.
     */
    private void setLoginMerged(boolean merged) {
        if (merged) {
            loginMergeState = 1;
        } else {
            loginMergeState = -1;
        }
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "LOGIN_USER_RC_MERGED", merged);
    }

    /**
     * Appends the entry and rewrites the full serialized list on every call, so memory and
     * preference match after each add.
     */
    private void addDeletedRCToSync(RC.DeleteInfo rc) {
        if (rc != null) {
            Logger2.logParts("PLAY_RECORD", "HistoryController", "addDeletedRCToSync:", rc.toString());
        }
        deletedRCsToSync.add(rc);
        String rcsToSync = serializeDeletedRCs(deletedRCsToSync);
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "DELETED_RC_TO_SYNC", rcsToSync);
    }

    /**
     * Reads everything in slot 0, where initCache registers the view-history cache. Every local
     * read and write here goes through that slot.
     */
    public List<PlayRecord> getAllLocalRCs() {
        return DbCacheManager.getInstance().getAll(0);
    }

    /**
     * Each record gets syncFlag 1 before it is saved, so after a failed upload it stays pending
     * until its flag is reset to 0, as deleteAddedRCToSync does. Only failures are handled, and
     * only code E00005 leads to a toast.
     */
    private void addPlayRecordToLocalAndCloud(
            Context context, List<RC> rcs, boolean addToRcList) {
        for (RC rc : rcs) {
            rc.syncFlag = 1;
        }

        addPlayRecordToLocal(rcs,
                "addPlayRecordToLocalAndCloud", true);

        boolean isLogin = PassportUtils.isLoggedIn();
        // A logged-out user uploads with an empty id. This local shadows the static userId field.
        String userId = isLogin ? PassportUtils.getLoginCookie() : "";
        ViewHistoryRemoteSource.uploadRecordsToCloud(isLogin, userId,
                0, new ResultListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String code, int errCode) {
                        // The toast appears only when the callback runs on the main thread;
                        // otherwise the failure passes silently.
                        if (code != null && code.equals("E00005")
                                && Looper.myLooper() == Looper.getMainLooper()) {
                            ToastUtils.defaultToast(context,
                                    "密码已被修改，请重新登录");
                        }
                    }
                }, false, addToRcList);
    }

    public void initDatabase(Context context) {
        Logger2.log("PLAY_RECORD", "HistoryController", "initDatabase");
        LocalSourceHolder.setInstance(new ViewHistoryOperator(context));
    }

    /**
     * Registers the cache under slot 0, the slot used by every DbCacheManager call here, including
     * the restore done by initController.
     */
    void initCache() {
        Logger2.log("PLAY_RECORD", "HistoryController", "initCache");
        ViewHistoryCache cache = new ViewHistoryCache();
        cache.init();
        DbCacheManager.getInstance().register(0, cache);
    }

    /**
     * Runs at most once and never after release. It captures the login cookie, then restores
     * pending additions and deletions from preferences.
     */
    void initController(Context context) {
        Logger2.log("PLAY_RECORD", "HistoryController", "initHistoryController");
        if (!initialized && !released) {
            refreshUserId();
            restoreSyncCache(context);
            initialized = true;
        }
    }

    /**
     * Only blocks a later initController; pending lists, cache and listeners stay as they are.
     */
    void release() {
        Logger2.log("PLAY_RECORD", "HistoryController", "release");
        released = true;
    }

    private void refreshUserId() {
        userId = PassportUtils.getLoginCookie();
    }

    /**
     * Joins entries as tvId_keyType_recordType, separated by commas and skipping nulls. For
     * example, tvIds 100 and 200 with keyTypes 1 and 0 and recordTypes 1 and 7 give
     * 100_1_1,200_0_7. An empty list gives an empty string, which is what clearing writes.
     */
    private String serializeDeletedRCs(List<RC.DeleteInfo> rcs) {
        if (StringUtils2.isEmptyCollection(rcs)) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        RC.DeleteInfo info = rcs.get(0);
        if (info != null) {
            sb.append(info.tvId).append("_")
                    .append(info.keyType).append("_")
                    .append(info.recordType);
        }
        // Starts at index 1 because the first entry is written without a leading comma. If that
        // entry was null, the result starts with a comma, which parseDeletedRCs skips as an empty
        // item.
        for (int i = 1; i < rcs.size(); i++) {
            info = rcs.get(i);
            if (info != null) {
                sb.append(",")
                        .append(info.tvId)
                        .append("_")
                        .append(info.keyType)
                        .append("_")
                        .append(info.recordType);
            }
        }

        return sb.toString();
    }

    /**
     * Reverses serializeDeletedRCs by splitting on commas, then each non-empty item on
     * underscores. A two-part item such as 100_1 gives tvId 100, keyType 1 and recordType 1. A
     * non-numeric keyType or recordType also becomes 1 through the toInt fallback.
     */
    public List<RC.DeleteInfo> parseDeletedRCs(String deletedRCs) {
        List<RC.DeleteInfo> deleteInfos = new ArrayList<>();
        if (!StringUtils2.isEmpty(deletedRCs)) {
            String[] infos = deletedRCs.split(",");
            String[] tmps;
            for (String item : infos) {
                if (!StringUtils2.isEmpty(item)) {
                    tmps = item.split("_");
                    RC.DeleteInfo info = new RC.DeleteInfo();
                    info.tvId = tmps[0];
                    info.keyType = StringUtils2.toInt(tmps[1], 1);
                    if (tmps.length == 2) {
                        info.recordType = 1;
                    } else {
                        info.recordType = StringUtils2.toInt(tmps[2], 1);
                    }
                    deleteInfos.add(info);
                }
            }
        }

        return deleteInfos;
    }

    /**
     * Returns only type 1 records, converted to RC. An empty store gives an empty list.
     */
    public List<RC> getPlayRecordList() {
        List<RC> playRecordList = new ArrayList<>();
        List<PlayRecord> localRecords = getAllLocalRCs();
        if (!StringUtils2.isEmptyList(localRecords)) {
            for (PlayRecord video : localRecords) {
                if (video != null && video.type == 1) {
                    playRecordList.add(PlayRecordConverter.recordFromModel(video));
                }
            }
        }
        return playRecordList;
    }

    /**
     * Uses range 1 to 0 and no delete flag. CloudRCRequest applies that range only when
     * RuntimeFlags.getLevel() is 1.
     */
    public void getCloudRC(String param1, int pageNum, boolean withFilter,
                           ListLoadListener<PlayRecord> listener) {
        getCloudRCPage(
                param1, pageNum, withFilter, listener,
                "", "", "", 1, 0, false);
    }

    /**
     * param1 is only logged. The upload and delete steps run before any download, and param2,
     * param3 and param4 reach CloudRCRequest as its param1, param2 and advertToken. A failure in
     * those steps reaches the listener as onError, with no download.
     */
    public void getCloudRCPage(
            String param1, int pageNum, boolean withFilter, ListLoadListener<PlayRecord> listener,
            String param2, String param3, String param4, int rangeStart, int rangeEnd, boolean deleteFlag) {
        Logger2.logParts("PLAY_RECORD", "HistoryController",
                "getCloudRC:pageNum=", pageNum, ",source=", param1);
        syncAddedRCs(new CloudRCRequest(this, withFilter, rangeStart, rangeEnd, pageNum, deleteFlag, listener, param2, param3, param4));
    }

    /**
     * Converts the result of getLocalRCById, which is null when tvId is empty or not stored.
     */
    public RC getLocalRC(String tvId) {
        return PlayRecordConverter.recordFromModel(getLocalRCById(tvId));
    }

    /**
     * Always returns a new list. With the short-video filter on, it copies only records that
     * PlayRecordUtils.shouldKeepRecord keeps; otherwise it copies all of them.
     */
    public List<RC> filterValidRCs(List<RC> input, Context context) {
        List<RC> output = new ArrayList<>();
        if (!StringUtils2.isEmptyCollection(input)) {
            if (PlayRecordUtils.isFilterShortVideo()) {
                for (RC rc : input) {
                    if (PlayRecordUtils.shouldKeepRecord(rc)) {
                        output.add(rc);
                    }
                }
            } else {
                output.addAll(input);
            }
        }
        return output;
    }

    /**
     * playRecordType 0 with episode 12 gives 第12集. playRecordType 1 turns a yyyyMMdd periodDate
     * into yyyy-MM-dd followed by 期. Any other type, a missing field or an unparsable date gives
     * an empty string. rc must not be null.
     */
    public String getRCSubtitle(RC rc) {
        String subtitle = "";
        if (rc.playRecordType == 0
            && !StringUtils2.isEmpty(rc.episode)) {
            subtitle = "第" + rc.episode + "集";
        } else if (rc.playRecordType == 1
                && !StringUtils2.isEmpty(rc.periodDate)) {
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd期", Locale.getDefault());
            try {
                Date date = inputSdf.parse(rc.periodDate);
                if (date != null) {
                    subtitle = outputSdf.format(date);
                }
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return subtitle;
    }

    /**
     * An empty tvId returns null without reaching the cache. Otherwise the slot 0 entry stored
     * under tvId is cast to PlayRecord.
     */
    public PlayRecord getLocalRCById(String tvId) {
        if (StringUtils2.isEmpty(tvId)) {
            return null;
        }

        return (PlayRecord) DbCacheManager.getInstance().get(0, tvId);
    }

    /**
     * Decides whether a resume tip exists for qid. It fails at once unless the user is logged in,
     * qid is non-empty and the async switch is on. A fresh cached record answers without a network
     * call; otherwise the record is downloaded for the given range. Success is reported only with
     * a non-empty playTips.
     */
    public void getRCByTvId(String qid, int startTime, int endTime, Callback<RC> callback) {
        if (!DownloadModules.getPassportApi().isLogin()
                || StringUtils2.isEmpty(qid)
                || !isAsyncRequestEnabled()) {
            if (callback != null) {
                callback.onFail(null);
            }
            return;
        }

        final RC cachedRCs = findRCByTvId(qid);
        // cacheTime is in milliseconds. With the default 15-second lifetime, a record cached 10000
        // ms ago is reused and one cached 20000 ms ago is fetched again.
        if (cachedRCs != null
                && System.currentTimeMillis() - cachedRCs.cacheTime < 1000 * getCacheExpireTime()) {
            fillPlayTips(cachedRCs, qid);
            // Fails when the cached record is the same video and its cloud position is within
            // getCloudNativeDiff of endTime, or when no tip was built. For example, endTime 600
            // against videoPlayTime 605 with a diff of 10 gives onFail.
            if ((qid.equals(cachedRCs.tvId)
                    && Math.abs(endTime - cachedRCs.videoPlayTime) <= PlayRecordUtils.getCloudNativeDiff())
                    || StringUtils2.isEmpty(cachedRCs.playTips)) {
                if (callback != null) {
                    callback.onFail(null);
                }
            } else {
                if (callback != null) {
                    callback.onSuccess(cachedRCs);
                }
            }
            return;
        }

        ViewHistoryRemoteSource.downloadHistoryByTvId(qid, startTime, endTime,
                new Callback<PlayRecord>() {

                    @Override
                    public void onSuccess(PlayRecord data) {
                        Logger2.log("PLAY_RECORD", "HistoryController",
                                "downloadHistoryByTvId result is : " +
                                        (data == null ? "" : data.toString()));

                        List<RC> rcs = new ArrayList<>();
                        boolean needAddToRcList = false;
                        // When there is no cloud record but a cached one exists, its cacheTime is
                        // refreshed so calls within the lifetime skip the network. This call still
                        // ends in onFail because rcs stays empty.
                        if (data == null && cachedRCs != null) {
                            cachedRCs.cacheTime = System.currentTimeMillis();
                        } else {
                            if (data != null) {
                                rcs.add(PlayRecordConverter.recordFromModel(data));
                                // Only records with addFlag 1 are written locally, and no change
                                // event is posted.
                                if (data.addFlag == 1) {
                                    needAddToRcList = true;
                                }
                            }
                        }

                        if (!CollectionUtils.isEmpty(rcs)) {
                            if (needAddToRcList) {
                                addPlayRecordToLocal(rcs,
                                        "getViewHistoryFromCloud", false);
                            }

                            // The tip is filled on the downloaded copy; without a non-empty
                            // playTips the call falls through to onFail.
                            RC rc = rcs.get(0);
                            fillPlayTips(rc, qid);
                            if (callback != null && rc != null && !StringUtils2.isEmpty(rc.playTips)) {
                                callback.onSuccess(rc);
                                return;
                            }
                        }

                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }

                    @Override
                    public void onFail(Object o) {
                        if (callback != null) {
                            callback.onFail(null);
                        }
                    }
                });
    }

    /**
     * Boolean.parseBoolean gives true only for "true", ignoring case, so a missing or different
     * switch value turns the async lookup off.
     */
    private boolean isAsyncRequestEnabled() {
        String controlValue = LorleLio.getSwitchReader().getValue(
                "async_playrecord_control", "async_req_control");
        try {
            return Boolean.parseBoolean(controlValue);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds 上次, an optional 在 plus device label, then 看到 and a time or subtitle. For terminalId
     * 11 and the same tvId, the tip is 上次在电脑看到 plus the formatted play time. When the chosen text
     * is empty, playTips is left unchanged. tvId must not be null.
     */
    private void fillPlayTips(RC rc, String tvId) {
        if (rc != null) {
            String deviceTypeName = getDeviceTypeName(rc.terminalId);
            StringBuilder sb = new StringBuilder("上次");
            if (!StringUtils2.isEmpty(deviceTypeName)) {
                sb.append("在").append(deviceTypeName);
            }
            sb.append("看到");

            String tmp = "";
            if (rc.playRecordType == 0
                    || rc.playRecordType == 1) {
                // A record whose tvId differs from the requested one shows its episode or period
                // subtitle instead of a time.
                if (tvId.equals(rc.tvId)) {
                    tmp = PlayRecordUtils.formatDuration(0L, rc.videoPlayTime);
                } else {
                    tmp = getRCSubtitle(rc);
                }
            } else {
                tmp = PlayRecordUtils.formatDuration(0L, rc.videoPlayTime);
            }

            if (!StringUtils2.isEmpty(tmp)) {
                rc.playTips = sb.append(tmp).toString();
                Logger2.log("PLAY_RECORD", "HistoryController",
                        "PlayRecord play tips : " + rc.playTips);
            }
        }
    }

    /**
     * First step of the chain: records still flagged syncFlag 1 are uploaded, and on success the
     * delete step runs. An upload failure goes straight to the listener, so neither deletion nor
     * download happens. With nothing flagged, the upload is skipped.
     */
    private <T> void syncAddedRCs(ResultListener listener) {
        if (hasAddedViewHistoryToSync()) {
            ViewHistoryRemoteSource.uploadRecordsToCloud(
                    PassportUtils.isLoggedIn(),
                    PassportUtils.getLoginCookie(),
                    0,
                    new ResultListener() {
                        @Override
                        public void onSuccess() {
                            syncDeletedRCs(listener);
                        }

                        @Override
                        public void onFailure(String code, int errCode) {
                            if (listener != null) {
                                listener.onFailure(code, errCode);
                            }
                        }
                    }, false, false);
        } else {
            syncDeletedRCs(listener);
        }
    }

    /**
     * Deletions are sent only when RuntimeFlags.isStarted() is false and a keyType 1 entry is
     * pending; otherwise control goes straight to syncOtherData. A stored string equal to the
     * clear-all sentinel is sent as action 100 with an empty list. Anything else is sent as the
     * list itself with action 0.
     */
    private <T> void syncDeletedRCs(ResultListener listener) {
        if (!RuntimeFlags.isStarted() && hasDeletedPlayRecordToSync()) {
            if (getDeletedRCToSync().equals("-1_-1_-1")
                    || getDeletedRCToSync().equals("-1_-1")) {
                ViewHistoryRemoteSource.deleteRecords(
                        PassportUtils.isLoggedIn(),
                        PassportUtils.getLoginCookie(),
                        "", 100, 0,
                        new DeleteCloudRCCallback(listener), false);
            } else {
                ViewHistoryRemoteSource.deleteRecords(
                        PassportUtils.isLoggedIn(),
                        PassportUtils.getLoginCookie(),
                        getDeletedRCToSync(), 0, 0,
                        new DeleteCloudRCCallback(listener), false);
            }
        } else {
            syncOtherData(listener);
        }
    }

    /**
     * 解析是否为清空全部
     */
    boolean resolveDeleteFlag(int action, boolean isAllRC) {
        // With level 1 and action 1, isAllRC decides; otherwise the answer is simply action == 1.
        // For example, level 2, action 1 and isAllRC false give true, while level 1 with the same
        // arguments gives false.
        if (RuntimeFlags.getLevel() == 1
                && action == 1) {
            return isAllRC;
        }
        return action == 1 ? true : false;
    }

    /**
     * Reads the persisted string that collectDeletedRCs has just written. A partial delete sends
     * that list with action 0. A clear-all sends an empty list with action 100 for a logged-in
     * user outside restricted mode, and 1 otherwise. Both callbacks ignore the result, so nothing
     * is dequeued here.
     */
    private void deleteViewHistoryInCloud(boolean isAllRC) {
        Logger2.logParts("PLAY_RECORD", "HistoryController",
                "deleteViewHistoryInCloud: clear = ", isAllRC);
        String rcToSync = isAllRC ? "" : getDeletedRCToSync();
        boolean isLogin = PassportUtils.isLoggedIn();
        String userId = isLogin ? PassportUtils.getLoginCookie() : "";

        String deletedRCToSync = getDeletedRCToSync();
        // Before a logged-in clear-all, pending entries other than the logged-out sentinel are
        // first sent in their own request, with no callback.
        if (isLogin && isAllRC
                && !StringUtils2.isEmpty(deletedRCToSync)
                && !deletedRCToSync.equals("-1_-1_-1")) {
            ViewHistoryRemoteSource.deleteRecords(isLogin, userId, deletedRCToSync,
                    0, 0, null, false);
        }

        int action = 0;
        if (isAllRC) {
            action = isLogin && !LanguageMode.isRestrictedMode() ? 100 : 1;
        }
        ViewHistoryRemoteSource.deleteRecords(
                isLogin, userId, rcToSync, action, 0, new ResultListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(String code, int errCode) {

                    }
                }, false);
    }

    /**
     * A null or empty list writes nothing.
     */
    public void addViewHistoryToLocal(List<PlayRecord> rcs) {
        Logger2.log("PLAY_RECORD", "HistoryController", "addViewHistoryToLocal");
        if (StringUtils2.isEmptyList(rcs)) {
            return;
        }

        DbCacheManager.getInstance().saveAll(0, rcs);
    }

    /**
     * Writes the empty serialized form, an empty string, so a restart does not reload old
     * deletions.
     */
    public void clearDeletedRCToSync() {
        deletedRCsToSync.clear();
        String deletedRCs = serializeDeletedRCs(deletedRCsToSync);
        Logger2.logParts("PLAY_RECORD", "HistoryController",
                "clearDeletedRCToSync: ", deletedRCs);
        SharedPreferencesFactory.set(QyContext.getAppContext(),
                "DELETED_RC_TO_SYNC", deletedRCs);
    }

    /**
     * 清空本地播放记录
     *
     */
    public void clearViewHistoryInLocal() {
        Logger2.log("PLAY_RECORD", "HistoryController", "clearViewHistoryInLocal");
        DbCacheManager.getInstance().clear(0);
    }

    /**
     * 删除待同步数据
     */
    public void deleteAddedRCToSync(List<PlayRecord> rcs) {
        if (StringUtils2.isEmptyList(rcs)) {
            return;
        }

        for (PlayRecord rc : rcs) {
            rc.syncFlag = 0;
        }
        Logger2.logParts("PLAY_RECORD", "HistoryController",
                "deleteAddedRCToSync: ", rcs.toString());
        DbCacheManager.getInstance().saveAll(0, rcs);
    }

    /**
     * 删除待同步数据
     */
    public void deleteDeletedRCToSync(Context context, RC.DeleteInfo deletedRC) {
        if (deletedRC == null) {
            Logger2.log("PLAY_RECORD", "HistoryController",
                    "deleteDeletedRCToSync:rc is null!");
            return;
        }

        Iterator<RC.DeleteInfo> iterator = deletedRCsToSync.iterator();
        while (iterator.hasNext()) {
            RC.DeleteInfo item = iterator.next();
            if (item != null && item.tvId.equals(deletedRC.tvId) && item.keyType == deletedRC.keyType) {
                iterator.remove();
            }
        }

        String deletedRCs = serializeDeletedRCs(deletedRCsToSync);
        Logger2.logParts("PLAY_RECORD", "HistoryController",
                "deleteDeletedRCToSync:", deletedRCs);
        SharedPreferencesFactory.set(context,
                "DELETED_RC_TO_SYNC", deletedRCs);
    }

    /**
     * Order matters. Records are removed locally and counted, then collectDeletedRCs queues and
     * persists the deletions, and only then does deleteViewHistoryInCloud read the persisted
     * string. Type 1 records whose subType is not 3 form the list queued when logged out or in
     * restricted mode.
     */
    public void deleteViewHistory(List<PlayRecord> rcs, boolean isAllRC) {
        if (CollectionUtils.isEmpty(rcs)) {
            return;
        }

        removeLocalRCs(rcs);
        PlayRecordUtils.reportDeletedCounts(rcs);

        // 调用删除播放记录的封装数据
        List<RC> similarList = new ArrayList<>();
        for (PlayRecord rc : rcs) {
            if (rc != null
                    && rc.type == 1
                    && rc.subType != 3) {
                similarList.add(PlayRecordConverter.recordFromModel(rc));
            }
        }
        collectDeletedRCs(isAllRC, rcs, similarList);

        deleteViewHistoryInCloud(isAllRC);
    }

    /**
     * Deletes each record from slot 0 by its getID key, skipping nulls.
     */
    private void removeLocalRCs(List<PlayRecord> rcs) {
        if (!StringUtils2.isEmptyList(rcs)) {
            for (PlayRecord rc : rcs) {
                if (rc == null) {
                    continue;
                }

                DbCacheManager.getInstance().delete(0, rc.getID());
            }
        }
    }

    /**
     * One step of the logout sync, entered again from its callbacks. Pending uploads go first
     * while addedRetryCount is above 0, then pending deletions while deletedRetryCount is above 0.
     * After that, a logged-out delete with action 1 is sent and both pending deletions and local
     * history are cleared. Starting from (2, 2), a successful upload leads to (0, 2), a successful
     * delete to (0, 0), then the final clear.
     */
    private void doSyncAfterLogout(int addedRetryCount, int deletedRetryCount) {
        Logger2.log("PLAY_RECORD",
                "HistoryController", "doSyncAfterLogout");
        if (hasAddedViewHistoryToSync()
                && addedRetryCount > 0) {
            // Sends with login true and the stored userId, passing one attempt fewer than this
            // step allows.
            ViewHistoryRemoteSource.uploadRecordsToCloud(
                    true, userId, addedRetryCount - 1,
                    new LogoutSyncCallback(), false, false);
        } else if (hasDeletedViewHistoryToSync()
                && deletedRetryCount > 0) {
            if (getDeletedRCToSync().equals("-1_-1_-1") || getDeletedRCToSync().equals("-1_-1")) {
                ViewHistoryRemoteSource.deleteRecords(
                        true, userId,
                        "", 100, deletedRetryCount - 1,
                        new DeletedRCSyncCallback(), false);
            } else {
                ViewHistoryRemoteSource.deleteRecords(
                        true, userId,
                        getDeletedRCToSync(), 0,deletedRetryCount - 1,
                        new DeletedRCSyncCallback(),
                        false);
            }
        } else {
            ViewHistoryRemoteSource.deleteRecords(false, "",
                    "", 1, 0, null, false);
            clearDeletedRCToSync();
            clearViewHistoryInLocal();
        }
    }

    /**
     * 处理用户注销后的播放记录
     */
    void syncAfterLogout(Context context) {
        Logger2.log("PLAY_RECORD", "HistoryController", "syncAfterLogout");
        RuntimeFlags.setLoginState(false);

        SharedPreferencesFactory.remove(QyContext.getAppContext(), "isRCClicked");

        if (NetworkTypeUtils.getNetworkInfo(context) != null) {
            doSyncAfterLogout(2, 2);
        } else {
            clearDeletedRCToSync();
            clearViewHistoryInLocal();
        }
    }

    /**
     * 过滤播放记录
     *
     * @param rcs 需要重新过滤的播放记录
     * @return 过滤后的播放记录
     */
    private List<PlayRecord> filterRCs(List<PlayRecord> rcs, Context context) {
        if (PassportUtils.isCustomServiceEnabled()) {
            Iterator<PlayRecord> iterator = rcs.iterator();
            while (iterator.hasNext()) {
                PlayRecord rc = iterator.next();
                if (rc != null
                        && rc.type == 4) {
                    iterator.remove();
                }
            }
        }

        if (PlayRecordUtils.isFilterShortVideo()) {
            Iterator<PlayRecord> iterator = rcs.iterator();
            while (iterator.hasNext()) {
                PlayRecord rc = iterator.next();
                if (rc != null && !PlayRecordUtils.shouldKeepModel(rc)) {
                    iterator.remove();
                }
            }
        }

        return rcs;
    }

    /**
     * A record is valid only if it is non-null, its contentId is neither empty nor "0", and its
     * playRecordType is 0 or 1.
     */
    public boolean isValidRC(RC rc) {
        boolean valid = false;
        if (rc != null && !StringUtils2.isEmpty(rc.contentId)
                && !rc.contentId.equals(String.valueOf(0))) {
            if (rc.playRecordType == 0
                    || rc.playRecordType == 1) {
                valid = true;
            }
        }

        return valid;
    }

    /**
     * Restricted or limited language mode keeps only type 1 records. The list is then filtered in
     * place; an empty store gives a new empty list.
     */
    public List<PlayRecord> getLocalRCsForSync(Context context) {
        List<PlayRecord> rcs;
        if (LanguageMode.isRestrictedMode() || LanguageMode.isLimitedMode()) {
            rcs = getLocalPlayRCs();
        } else {
            rcs = getAllLocalRCs();
        }
        if (StringUtils2.isEmptyList(rcs)) {
            return new ArrayList<>();
        }
        return filterRCs(rcs, context);
    }

    public List<PlayRecord> getLocalPlayRCs() {
        List<PlayRecord> playRecordList = new ArrayList<>();
        List<PlayRecord> localRecords = getAllLocalRCs();
        if (!StringUtils2.isEmptyList(localRecords)) {
            for (PlayRecord video : localRecords) {
                if (video != null && video.type == 1) {
                    playRecordList.add(video);
                }
            }
        }
        return playRecordList;
    }

    /**
     * If both albumId and tvId exist, albumId_tvId mapped to the play time is sent to the download
     * module. Only after that are records dropped that lack a name or tvId or have tvId "0". The
     * rest are saved locally with a change event and uploaded.
     */
    void savePlayRecordFromPlayer(RC playRC) {
        Logger2.logParts("PLAY_RECORD", "HistoryController", "savePlayRecordFromPlayer: ",
                playRC == null ? "null" : playRC.toString());
        if (playRC == null || StringUtils2.isEmpty(playRC.getID())) {
            return;
        }

        if (!TextUtils.isEmpty(playRC.albumId) && !TextUtils.isEmpty(playRC.tvId)) {
            Map sendMap = new HashMap<>();
            sendMap.put(playRC.albumId + "_" + playRC.tvId, playRC.videoPlayTime);
            DownloadExBean exBean = new DownloadExBean(87);
            exBean.mVideoCache = sendMap;
            ModuleManager.getInstance().getDownloadModule().sendDataToModule(exBean);
        }

        if (StringUtils2.isEmpty(playRC.videoName)
                || StringUtils2.isEmpty(playRC.tvId)
                || StringUtils2.isEqual(playRC.tvId, "0")) {
            return;
        }

        List<RC> rcList = new ArrayList<>();
        rcList.add(playRC);

        addPlayRecordToLocalAndCloud(QyContext.getAppContext(), rcList, playRC.addToRcList);
    }

    /**
     * The pha_playrecord_to_local preference, default 1, turns this local-only save on; any other
     * value only logs. The record gets the player path's checks and syncFlag 1, so the next chain
     * uploads it; no change event is posted.
     */
    public void savePlayRecordToLocal(RC playRC) {
        Logger2.logParts("PLAY_RECORD", "HistoryController", "savePlayRecordFromPlayerToLocal: ", playRC == null ? "null" : playRC.toString());
        int isToLocal = SharedPreferencesFactory.get(QyContext.getAppContext(), "pha_playrecord_to_local", 1);
        if (isToLocal == 1) {
            if (playRC == null || StringUtils2.isEmpty(playRC.getID())) {
                return;
            }

            if (StringUtils2.isEmpty(playRC.videoName)
                    || StringUtils2.isEmpty(playRC.tvId)
                    || StringUtils2.isEqual(playRC.tvId, "0")) {
                return;
            }

            List<RC> rcList = new ArrayList<>();
            rcList.add(playRC);

            for (RC rc : rcList) {
                rc.syncFlag = 1;
            }
            addPlayRecordToLocal(rcList, "addPlayRecordToLocalOnly", false);
        } else {
            Logger2.log("PLAY_RECORD", "HistoryController",
                    "addPlayRecordToLocal switch is : " + isToLocal);
        }
    }

    /**
     * Only a successful load records the last sync time; errors are just logged.
     */
    public void syncAfterAppStart() {
        this.getCloudRC("syncAfterAppStart", 1, false,
                new ListLoadListener<PlayRecord>() {
                    @Override
                    public void onLoaded(
                            List<PlayRecord> rcs, String msg) {
                        Logger2.log("PLAY_RECORD", "HistoryController",
                                "syncAfterAppStart: getCloudRC success!");
                        SpeakerConfigUtils.setLastSyncTime(System.currentTimeMillis());
                    }

                    @Override
                    public void onError(String errorCode) {
                        Logger2.logParts("PLAY_RECORD", "HistoryController",
                                "syncAfterAppStart: getCloudRC error! code = ",
                                errorCode);
                    }
                });
    }

    /**
     * Records with no name or tvId are skipped. A videoType lacking its id falls back to 1: type 0
     * without a usable albumId or for short video, and type 2 without a usable sourceId, where
     * empty and "0" both count as missing. With allowNotify, one event is posted for the first
     * input record.
     */
    public void addPlayRecordToLocal(List<RC> playRCs, String from, boolean allowNotify) {
        Logger2.logParts("PLAY_RECORD", "HistoryController", "addPlayRecordToLocal[from ", from, "]");
        if (!StringUtils2.isEmptyList(playRCs)) {
            List<PlayRecord> localPlayRecords = new ArrayList<>();
            for (RC playRC : playRCs) {
                if (playRC != null && !StringUtils2.isEmpty(playRC.videoName) && !StringUtils2.isEmpty(playRC.tvId)) {
                    // contentType 3 to 7 counts as short video, which moves a type 0 record to
                    // videoType 1 even when it has an albumId.
                    boolean isShortVideo = (playRC.contentType == 3
                            || playRC.contentType == 4
                            || playRC.contentType == 5
                            || playRC.contentType == 6
                            || playRC.contentType == 7);
                    if (playRC.videoType == 0
                            && (StringUtils2.isEmpty(playRC.albumId) || StringUtils2.isEqual(playRC.albumId, "0") || isShortVideo)) {
                        playRC.videoType = 1;
                        Logger2.log("PLAY_RECORD", "HistoryController",
                                "savePlayRecordFromPlayer: data is invalid(videoType = RC.KEY_TYPE_ALBUM_ID, but albumId is empty or 0)! Do data protection.");
                    } else if (playRC.videoType == 2
                            && (StringUtils2.isEmpty(playRC.sourceId) || StringUtils2.isEqual(playRC.sourceId, "0"))) {
                        playRC.videoType = 1;
                        Logger2.log("PLAY_RECORD", "HistoryController",
                                "savePlayRecordFromPlayer: data is invalid(videoType = RC.KEY_TYPE_SOURCE_ID, but sourceId is empty or 0)! Do data protection.");
                    }
                    PlayRecord pr = PlayRecordConverter.modelFromRecord(playRC);
                    localPlayRecords.add(pr);
                }
            }
            DbCacheManager.getInstance().saveAll(0, localPlayRecords);

            RC rc = playRCs.get(0);
            if (rc != null && !TextUtils.isEmpty(rc.tvId) && allowNotify) {
                EventBus2.getInstance().post(new RCDataChangeEvent(rc.tvId, rc));
            }
        }
    }

    /**
     * Sets the merge state to -1 and flags every local record with syncFlag 1, so the chain
     * uploads records stored before login. It then fetches page 1. Listeners hear of downloaded
     * records only on success, and if the upload or delete step fails the state stays -1.
     */
    public void syncAfterLogin() {
        Logger2.log("PLAY_RECORD", "HistoryController", "syncAfterLogin");
        RuntimeFlags.setLoginState(true);

        refreshUserId();

        setLoginMerged(false);

        List<PlayRecord> rcs = getAllLocalRCs();
        if (!StringUtils2.isEmptyList(rcs)) {
            for (PlayRecord rc : rcs) {
                if (rc != null) {
                    rc.syncFlag = 1;
                }
            }
        }
        DbCacheManager.getInstance().saveAll(0, rcs);

        this.getCloudRC("syncAfterLogin", 1, false,
                new ListLoadListener<PlayRecord>() {
                    @Override
                    public void onLoaded(List<PlayRecord> rcs, String msg) {
                        Logger2.log("PLAY_RECORD",
                                "HistoryController", "syncAfterLogin: getCloudRC success!");
                        if (!StringUtils2.isEmptyCollection(syncListeners)) {
                            for (SyncListener listener : syncListeners) {
                                if (listener != null) {
                                    listener.onSynced(rcs);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String errorCode) {
                        Logger2.logParts("PLAY_RECORD",
                                "HistoryController", "syncAfterLogin: getCloudRC error! code = ", errorCode);
                    }
                });
    }

    /**
     * On success, uploads are done and the logout sync moves on with two delete attempts. On
     * failure, errCode becomes the remaining upload count, again with two delete attempts.
     */
    private class LogoutSyncCallback implements ResultListener {

        @Override
        public void onSuccess() {
            doSyncAfterLogout(0, 2);
        }

        @Override
        public void onFailure(String code, int errCode) {
            doSyncAfterLogout(errCode, 2);
        }
    }

    /**
     * Success leads to the final clear; failure passes errCode as the remaining delete count with
     * uploads done.
     */
    private class DeletedRCSyncCallback implements ResultListener {

        @Override
        public void onSuccess() {
            doSyncAfterLogout(0, 0);
        }

        @Override
        public void onFailure(String code, int errCode) {
            doSyncAfterLogout(0, errCode);
        }
    }

    /**
     * Ends the delete step of the chain: success runs syncOtherData with the wrapped listener, and
     * failure is forwarded to it unchanged.
     */
    private class DeleteCloudRCCallback implements ResultListener {
        private ResultListener callback;

        DeleteCloudRCCallback(ResultListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            Logger2.log("PLAY_RECORD", "HistoryController", "DeleteCloudRCCallback # onDeleteSuccess");
            syncOtherData(callback);
        }

        @Override
        public void onFailure(String code, int errCode) {
            Logger2.logParts("PLAY_RECORD", "HistoryController", "DeleteCloudRCCallback # onDeleteError:code=", code);
            if (callback != null) {
                callback.onFailure(code, errCode);
            }
        }
    }
}
