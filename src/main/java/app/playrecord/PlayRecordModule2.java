/*
 * Routes requests addressed to one module code to play-record operations, and also serves them as
 * direct IPlayRecordApi calls. Many of these operations delegate to the HistoryController
 * singleton. sendDataToModule runs actions that return nothing or answer through a callback via
 * doAction, while getDataFromModule returns a value via getDataByAction. Both release the bean in
 * their finally block, log exceptions, and rethrow them only in debug builds. Several helpers pick
 * the first long-video record from local or cloud history using PlayRecordUtils.shouldKeepModel,
 * and report it through notifyRcResult.
 */
package app.playrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.iqiyi.video.download.utils.DownloadModules;
import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.baselib.utils.StringUtils2;

import task.BaseTask;
import task.TaskDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback2.ListLoadListener;
import app.history.PlayRecord;
import app.playrecord2.ViewHistoryRemoteSource;
import playrecord.LocalOperation;
import playrecord.PlayRecordConverter;
import playrecord.PlayRecordUtils;

import org.velreren.basecore.dbcache.DbCacheManager;
import org.velreren.video.module.api.playrecord.IPlayRecordApi;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.utils.LogUtils;
import org.velreren.video.playrecord.model.source.local.PlayRecordTask;

import logging.Logger2;

/**
 * Holds no fields of its own, so all play-record state lives in HistoryController, DbCacheManager
 * and the task layer; the same operation can be reached by a typed interface call or by an action
 * code in a ModuleBean.
 */
public class PlayRecordModule2 extends BaseCommunication<ModuleBean> implements IPlayRecordApi
{
    public PlayRecordModule2() {
    }

    /**
     * A null bean or a bean for any other module code yields false, so sendDataToModule does
     * nothing and getDataFromModule returns null.
     */
    protected boolean isModuleMatch(ModuleBean bean) {
        return bean != null && bean.getModule() == 33554432;
    }

    @Override
    public <V> void sendDataToModule(ModuleBean bean, Callback<V> callback){
        try {
            if (isModuleMatch(bean)) {
                doAction(bean, callback);
            }
        } catch (Exception e) {
            LogUtils.e("PlayRecordModule2", "sendDataToModule# error=", e);

            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }
    }

    @Override
    public <V> V getDataFromModule(ModuleBean bean) {
        try {
            if (isModuleMatch(bean)) {
                return (V) getDataByAction(bean);
            }
        } catch (Exception e) {
            LogUtils.e("PlayRecordModule2", "getDataFromModule# error=", e);

            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            ModuleBean.release(bean);
        }
        return null;
    }

    /**
     * Each case reads positional arguments "arg0" to "arg3" into typed locals, so the sender must
     * put values of exactly those types under those keys; only actions 200, 212 and 214 hand the
     * callback on, and unknown codes are ignored.
     */
    private <V> void doAction(ModuleBean data, Callback<V> callback) {
        switch (data.getAction()) {
            case 205:
                Context arg0 = data.getArg("arg0");
                Object[] logParamsInitController = {"doAction# action=", data.getAction(), ", arg0=", arg0};
                LogUtils.d("PlayRecordModule2", logParamsInitController);
                initController(arg0);
                break;
            case 206:
                Object[] logParamsRelease = {"doAction# action=", data.getAction()};
                LogUtils.d("PlayRecordModule2", logParamsRelease);
                release();
                break;
            case 207:
                RC arg0RC = data.getArg("arg0");
                Object[] logParamsAddPlayRecord = {"doAction# action=", data.getAction(), ", arg0=", arg0RC};
                LogUtils.d("PlayRecordModule2", logParamsAddPlayRecord);
                addPlayRecord(arg0RC);
                break;
            case 200:
                // The Context local declared in case 205 is reused here because all cases share
                // one switch scope; every case assigns it before reading it.
                arg0 = data.getArg("arg0");
                int arg1 = data.getArg("arg1");
                boolean arg2 = data.getArg("arg2");
                Object[] logParamsGetCloudRC = {"doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1, ", arg2=", arg2};
                LogUtils.d("PlayRecordModule2", logParamsGetCloudRC);
                getCloudRC(arg0, arg1, arg2, callback);
                break;
            case 208:
                arg0 = data.getArg("arg0");
                RC arg1RC = data.getArg("arg1");
                Bundle arg2Bundle = data.getArg("arg2");
                int arg3int = data.getArg("arg3");
                Object[] logParamsJumpToSomewhere = {"doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1RC, ", arg2=", arg2Bundle, ", arg3=", arg3int};
                LogUtils.d("PlayRecordModule2", logParamsJumpToSomewhere);
                jumpToSomewhere(arg0, arg1RC, arg2Bundle, arg3int);
                break;
            case 210:
                Object[] logParamsInitCache = {"doAction# action=", data.getAction()};
                LogUtils.d("PlayRecordModule2", logParamsInitCache);
                initCache();
                break;
            case 209:
                arg0 = data.getArg("arg0");
                Object[] logParamsInitDatabase = {"doAction# action=", data.getAction(), ", arg0=", arg0};
                LogUtils.d("PlayRecordModule2", logParamsInitDatabase);
                initDatabase(arg0);
                break;
            case 212:
                Bundle arg0Bundle = data.getArg("arg0");
                Object[] logParamsGetVerticalStatus = {"doAction# action=", data.getAction(), ", arg0=", arg0Bundle};
                LogUtils.d("PlayRecordModule2", logParamsGetVerticalStatus);
                getVerticalStatus(arg0Bundle, callback);
                break;
            case 214:
                arg0 = data.getArg("arg0");
                arg1 = data.getArg("arg1");
                Object[] logParamsGetCloudLikeVideoList = {"doAction# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1};
                LogUtils.d("PlayRecordModule2", logParamsGetCloudLikeVideoList);
                getCloudLikeVideoList(arg0, arg1, (Callback) callback);
                break;
            default:
                break;
        }
    }

    /**
     * Value-returning counterpart of doAction, covering codes 100 to 105 plus 211 and 213; any
     * other code falls through to the null return.
     */
    private Object getDataByAction(ModuleBean data) {
        switch (data.getAction()) {
            case 100:
                List<RC> arg0 = data.getArg("arg0");
                Context arg1 = data.getArg("arg1");
                Object[] logParamsFilterRCAccordingToShortVideoSwitch = {"getData# action=", data.getAction(), ", arg0=", arg0, ", arg1=", arg1};
                LogUtils.d("PlayRecordModule2", logParamsFilterRCAccordingToShortVideoSwitch);
                return filterRCAccordingToShortVideoSwitch(arg0, arg1);
            case 101:
                RC arg0RC = data.getArg("arg0");
                Object[] logParamsIfHasNextVideo = {"getData# action=", data.getAction(), ", arg0=", arg0RC};
                LogUtils.d("PlayRecordModule2", logParamsIfHasNextVideo);
                return ifHasNextVideo(arg0RC);
            case 102:
                Object[] logParamsGetAllRC = {"getData# action=", data.getAction()};
                LogUtils.d("PlayRecordModule2", logParamsGetAllRC);
                return getAllRC();
            case 103:
                String arg0String = data.getArg("arg0");
                Object[] logParamsGetPlayRecordByKey = {"getData# action=", data.getAction(), ", arg0=", arg0String};
                LogUtils.d("PlayRecordModule2", logParamsGetPlayRecordByKey);
                return getPlayRecordByKey(arg0String);
            case 104:
                arg0String = data.getArg("arg0");
                Object[] logParamsGetViewHistoryByKey = {"getData# action=", data.getAction(), ", arg0=", arg0String};
                LogUtils.d("PlayRecordModule2", logParamsGetViewHistoryByKey);
                return getViewHistoryByKey(arg0String);
            case 105:
                Context arg0Context = data.getArg("arg0");
                Object[] logParamsGetViewHistoryList = {"getData# action=", data.getAction(), ", arg0=", arg0Context};
                LogUtils.d("PlayRecordModule2", logParamsGetViewHistoryList);
                return getViewHistoryList(arg0Context);
            case 211:
                boolean arg0Boolean = data.getArg("arg0");
                Object[] logParamsGetViewHistoryFragment = {"getData# action=", data.getAction(), ", arg0=", arg0Boolean};
                LogUtils.d("PlayRecordModule2", logParamsGetViewHistoryFragment);
                return getViewHistoryFragment(arg0Boolean);
            case 213:
                Object[] logParamsGetLocalLikeVideoList = {"getData# action=", data.getAction()};
                LogUtils.d("PlayRecordModule2", logParamsGetLocalLikeVideoList);
                return getLocalLikeVideoList();
        }
        return null;
    }

    @Override
    public void initController(Context context) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "initController");
        // Controller lifecycle and setup (initController, release, initDatabase, initCache) are
        // forwarded to the singleton with a trace log each; this class adds no ordering checks of
        // its own.
        HistoryController.getInstance().initController(context);
    }

    @Override
    public void release() {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "release");
        HistoryController.getInstance().release();
    }

    @Override
    public void initDatabase(Context context) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "initDatabase");
        HistoryController.getInstance().initDatabase(context);
    }

    @Override
    public boolean hasLocalRecord() {
        List<PlayRecord> list = HistoryController.getInstance().getAllLocalRCs();
        // A null list and an empty list both count as having no local record.
        return list != null && list.size() > 0;
    }

    @Override
    public void initCache() {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "initCache");
        HistoryController.getInstance().initCache();
    }

    @Override
    public void addPlayRecord(RC rc) {
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "addPlayRecord: ", rc != null ? rc.toString() : "null");
        HistoryController.getInstance().savePlayRecordFromPlayer(rc);
    }

    @Override
    public void addPlayRecordLocal(RC rc) {
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "addPlayRecordToLocal: ", rc != null ? rc.toString() : "null");
        HistoryController.getInstance().savePlayRecordToLocal(rc);
    }

    @Override
    public void clearAllRecordInLocal() {
        // Both the records queued as deleted for syncing and the local view history are cleared,
        // in that order.
        HistoryController.getInstance().clearDeletedRCToSync();
        HistoryController.getInstance().clearViewHistoryInLocal();
    }

    @Override
    public void delRecordByPush(int type, int importantLevel, String microVideoId) {
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "delRecordByPush:type=", type, ",key=", microVideoId);
        // type and importantLevel only appear in the log; the key is removed only from cache slot
        // 0 of DbCacheManager, the same slot that updateViewHistoryMemoryCache fills.
        DbCacheManager.getInstance().remove(0, microVideoId);
    }

    @Override
    public void getRecordFromCloudByTvid(String currentSource, String tvId, int pn, int ps, Callback<RC> recordCallback) {
        // currentSource is not forwarded; tvId, page number, page size and callback go to the
        // controller unchanged.
        HistoryController.getInstance().getRCByTvId(tvId, pn, ps, recordCallback);
    }

    @Override
    public void downloadHistoryRecordOuter(String currentSource) {

    }

    @Override
    public RC getFirstLongRecord() {
        List<PlayRecord> playRecords = HistoryController.getInstance().getLocalPlayRCs();
        RC resultModel = null;
        for (PlayRecord playRecord : playRecords) {
            if (!PlayRecordUtils.shouldKeepModel(playRecord)) {
                continue;
            }

            if (isWatchedToEnd(playRecord) || "1".equals(playRecord.extraJson)) { //过期内容
                Logger2.log("PLAY_RECORD", "PlayRecordModule2-getFirstLongRecord", "LongRecord for dlna is outTime and tv id is " + playRecord.tvId);
                return null;
            }

            resultModel = PlayRecordConverter.recordFromModel(playRecord);
            break;
        }

        if (resultModel != null) {
            Logger2.log("PLAY_RECORD", "PlayRecordModule2-getFirstLongRecord", "LongRecord is " + (resultModel));
        } else {
            Logger2.log("PLAY_RECORD", "PlayRecordModule2-getFirstLongRecord", "LongRecord for dlna is null");
        }
        return resultModel;
    }

    @Override
    public RC getFirstLongRecordInDays(int days) {
        List<PlayRecord> playRecords = HistoryController.getInstance().getLocalPlayRCs();
        for (PlayRecord playRecord : playRecords) {
            if (playRecord == null) {
                continue;
            }

            // addTime is compared in seconds, hence the division of the millisecond clock by 1000.
            if (days > 0 && ((System.currentTimeMillis() / 1000L) - playRecord.addTime) > (days * 24 * 60 * 60L)) {
                break;
            }

            if (!PlayRecordUtils.shouldKeepModel(playRecord)) {
                continue;
            }

            return PlayRecordConverter.recordFromModel(playRecord);
        }

        return null;
    }

    @Override
    public void getFirstLongVideoFromCloud(final Callback<RC> callback) {
        RC rc;
        if (!DownloadModules.getPassportApi().isLogin()) {
            rc = getFirstLongRecordInDays(0);
            notifyRcResult(callback, rc);
            return;
        }

        ViewHistoryRemoteSource.downloadRecords(1, 0, 1, 5, new ListLoadListener<PlayRecord>() {
            @Override
            public void onLoaded(List<PlayRecord> recordCloud, String source) {
                if (CollectionUtils.isEmpty(recordCloud)) {
                    RC rc = getFirstLongRecordInDays(0);
                    notifyRcResult(callback, rc);
                } else {
                    for (PlayRecord record : recordCloud) {
                        if (record == null || !PlayRecordUtils.shouldKeepModel(record)) {
                            continue;
                        }
                        notifyRcResult(callback, PlayRecordConverter.recordFromModel(record));
                        return;
                    }
                    notifyRcResult(callback, null);
                }
            }

            @Override
            public void onError(String errorMsg) {
                RC rc = getFirstLongRecordInDays(0);
                notifyRcResult(callback, rc);
            }
        }, false, "getFirstLongVideoFromCloud", "", "");
    }

    /**
     * A null callback is ignored; a null result and a result with an empty tvId both end in onFail
     * with an empty message.
     */
    private void notifyRcResult(Callback<RC> callback, RC resultModel) {
        if (callback == null) {
            return;
        }

        if (resultModel != null && !StringUtils2.isEmpty(resultModel.tvId)) { //tvid为空的内容视为不合法
            callback.onSuccess(resultModel);
        } else {
            callback.onFail("");
        }
    }

    /**
     * Matches a fixed set of six terminal ids; a null record is never a match.
     */
    private boolean isTvSourceType(PlayRecord playRecord) {
        if (playRecord != null) {
            int terminalId = playRecord.terminalId;
            return terminalId == 51 ||
                    terminalId == 52 ||
                    terminalId == 53 ||
                    terminalId == 90 ||
                    terminalId == 225 ||
                    terminalId == 226;
        }
        return false;
    }

    /**
     * True when play time is not positive or exceeds 90% of the duration. With a duration of 3600,
     * a play time of 3300 is past 3240, so the result is true, while 3000 gives false; a zero
     * duration makes any positive play time count as watched to end.
     */
    private boolean isWatchedToEnd(PlayRecord playRecord) {
        return playRecord.videoPlayTime <= 0 || playRecord.videoPlayTime > (playRecord.videoDuration * 0.9);
    }

    @Override
    public String getFormatRcTitle(RC rc) {
        return PlayRecordUtils.getDisplayTitle(rc);
    }

    @Override
    public List<RC> filterRCAccordingToShortVideoSwitch(List<RC> list, Context context) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "filterRCAccordingToShortVideoSwitch");
        return HistoryController.getInstance().filterValidRCs(list, context);
    }

    @Override
    public boolean ifHasNextVideo(RC rc) {
        // The answer comes wholly from the controller's validity check, and the rc is logged
        // alongside it.
        boolean result = HistoryController.getInstance().isValidRC(rc);
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "ifHasNextVideo: ", result, "! rc = ", rc != null ? rc.toString() : "null");
        return result;
    }

    @Override
    public List<RC> getAllRC() {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "getAllRC");
        return HistoryController.getInstance().getPlayRecordList();
    }

    @Override
    public void jumpToPlayer(Activity activity, PlayRecord playRecord) {

    }

    @Override
    public <V> void getVerticalStatus(Bundle bundle, final Callback<V> callback) {
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "getVerticalStatus: bundle = ", bundle.toString());
    }

    @Override
    public List<Object> getLocalLikeVideoList() {
        return new ArrayList<>();
    }

    @Override
    public Object getBannerAdWrapper() {
       return null;
    }

    @Override
    public void getHistoryItemMark(List<PlayRecord> playRecords, Callback<HashMap<String, String>> callback) {
    }

    @Override
    public boolean isHistoryTopMaxAdShow() {
       return false;
    }

    @Override
    public void updateViewHistoryMemoryCache() {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "updateViewHistoryMemoryCache");
        // A QUERY task with no argument is built; its callback casts the result to a list of
        // PlayRecord and puts it into cache slot 0, while a null result leaves the cache as it
        // was.
        PlayRecordTask playRecordTask = new PlayRecordTask(LocalOperation.QUERY, null, new BaseTask.TaskCallback() {
            @Override
            public void onResult(int i, Object todo) {
                if(todo != null){
                    List<PlayRecord> playRecords = (List<PlayRecord>) todo;
                    DbCacheManager.getInstance().putAll(0, playRecords);
                }
            }
        });
        // The cache is filled when the dispatched task reports back, not by the time this method
        // returns.
        TaskDispatcher.dispatch(playRecordTask);
    }

    @Override
    public RelativeLayout getDownloadStatusRLFromHistoryRecordActivity(Activity activity) {
        return null;
    }

    @Override
    public boolean hasTvPlayerInFourteenDay() {
        List<PlayRecord> playRecords = HistoryController.getInstance().getLocalPlayRCs();
        for (PlayRecord playRecord : playRecords) {
            if (playRecord == null) {
                continue;
            }

            if (isTvSourceType(playRecord) && PlayRecordUtils.shouldKeepModel(playRecord) && (((System.currentTimeMillis() / 1000L) - playRecord.addTime) < (14 * 24 * 60 * 60L))) {
                Logger2.log("PLAY_RECORD", "PlayRecordModule2-hasTvPlayerInFourteenDay", playRecord.toString());
                return true;
            }

            if (((System.currentTimeMillis() / 1000L) - playRecord.addTime) > (14 * 24 * 60 * 60L)) {
                break;
            }
        }

        return false;
    }

    @Override
    public Fragment getViewHistoryFragment(boolean isShowBanner) {
        return null;
    }

    @Override
    public List<PlayRecord> getViewHistoryList(Context currentActivity) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "getViewHistoryList");
        return HistoryController.getInstance().getLocalRCsForSync(currentActivity);
    }

    @Override
    public List<PlayRecord> getHistoryListByFilter(Context context) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "getViewHistoryList");
        // Returns the same list as getViewHistoryList; the log text is shared with that method
        // too.
        return HistoryController.getInstance().getLocalRCsForSync(context);
    }

    @Override
    public List<PlayRecord> getHistoryListByFilterNumber(Context context, int number) {
        // For 10 records and number 3 the result is a subList view of the first three, backed by
        // the original list. With 2 records the whole list comes back as is, and null stays null.
        List<PlayRecord> historyList = getHistoryListByFilter(context);
        return historyList != null && historyList.size() > number ? historyList.subList(0, number) : historyList;
    }

    @Override
    public PlayRecord getViewHistoryByKey(String key) {
        // Looks up by id in local history and returns the stored PlayRecord, whereas
        // getPlayRecordByKey returns the RC form through a different controller lookup.
        PlayRecord record = HistoryController.getInstance().getLocalRCById(key);
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "getViewHistoryByKey: key = ", key, ", return ", record != null ? record.toString() : "null");
        return record;
    }

    @Override
    public RC getPlayRecordByKey(String key) {
        // The result and the key are logged together, with "null" printed when nothing is found.
        RC record = HistoryController.getInstance().getLocalRC(key);
        Logger2.logArgs("PLAY_RECORD", "PlayRecordModule2", "getPlayRecordByKey: key = ", key, ", return ", record != null ? record.toString() : "null");
        return record;
    }

    @Override
    public void getCloudLikeVideoList(Context context, int diversityPageSize, final Callback<List<Object>> callback) {
    }

    @Override
    public <V> void getCloudRC(Context currentActivity, int ps, boolean needLogin, final Callback<V> callback) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "getCloudRC");
        // currentActivity and needLogin are not forwarded; the controller always receives false as
        // its third argument. The callback must be non-null because both listener branches call it
        // directly, and the loaded list is cast unchecked to V.
        HistoryController.getInstance().getCloudRC("PlayRecordModule2.getCloudRC", ps, false, new ListLoadListener<PlayRecord>() {
            @Override
            public void onLoaded(List<PlayRecord> list, String s) {
                callback.onSuccess((V) list);
            }

            @Override
            public void onError(String s) {
                callback.onFail(s);
            }
        });
    }

    @Override
    public <V> void getCloudRCForShortVideo(Context currentActivity, int ps, boolean needeLogin, final Callback<V> callback) {
        Logger2.log("PLAY_RECORD", "PlayRecordModule2", "getCloudRCForShortVideo");
        // Uses the paged cloud query with a fixed type list "1,2,4,6,7" and the same source label
        // as getCloudRC; the remaining empty strings, zeros and false are passed unchanged.
        HistoryController.getInstance().getCloudRCPage("PlayRecordModule2.getCloudRC", ps, false, new ListLoadListener<PlayRecord>() {
            @Override
            public void onLoaded(List<PlayRecord> list, String s) {
                callback.onSuccess((V) list);
            }

            @Override
            public void onError(String s) {
                callback.onFail(s);
            }
        }, "", "", "1,2,4,6,7", 0, 0, false);
    }

    @Override
    public void jumpToSomewhere(Context context, RC rc, Bundle bundle, int from) {
        if (context instanceof Activity) {
        }
    }

    @Override
    public boolean isLongVideo(PlayRecord record) {
        // Uses the same predicate that the first-long-record helpers use to skip records, so a
        // record counts as long video exactly when it would be kept there.
        return PlayRecordUtils.shouldKeepModel(record);
    }

    @Override
    public void requestAllDiversityRecord() {

    }

    @Override
    public void requestDiversityRecord(Bundle bundle) {

    }

    @Override
    public void requestDiversityRecordByMainKey(int mainKeyType, String mainKey, String subKey, String conditionL, int param) {

    }

    @Override
    public RC getDiversityRecordByTvid(String tvid) {
        // Always returns null, so callers must handle a missing record.
        return null;
    }
}
