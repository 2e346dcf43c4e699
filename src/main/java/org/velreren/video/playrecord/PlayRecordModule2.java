/*
 * Exposes play-record operations behind the module interface, mostly by forwarding each call to
 * HistoryController and logging every call, and most results, under the VIEW_HISTORY tag. Local
 * record and history queries return HistoryController's results directly. Cloud records and
 * vertical status are fetched through ViewHistoryRemoteSource, and its callbacks are adapted onto
 * the caller's Callback. UI entry points build the history fragment or route a tip click through
 * JumpHelper.
 */
package org.velreren.video.playrecord;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.playrecord.exbean.RC;
import org.velreren.video.module.playrecord.exbean.ViewHistory;
import org.velreren.video.playrecord.callback.IDownloadRCCallback;
import org.velreren.video.playrecord.callback.IGetVerticalStatusCallback;
import org.velreren.video.playrecord.model.bean.VerticalStatusInfo;
import org.velreren.video.playrecord.model.source.remote.ViewHistoryRemoteSource;
import org.velreren.video.playrecord.view.JumpHelper;
import org.velreren.video.playrecord.view.PhoneViewHistoryUi;

public class PlayRecordModule2 extends BaseplayrecordModule {
    private static final String TAG = "PlayRecordModule2 # ";

    @Override
    public void addPlayRecord(RC paramRC) {
        DebugLog.d("VIEW_HISTORY", TAG, "addPlayRecord: ", paramRC != null ? paramRC.toString() : "null");
        // Saving is handed entirely to HistoryController. The null check above only guards the log
        // message, so a null paramRC still reaches savePlayRecordFromPlayer.
        HistoryController.savePlayRecordFromPlayer(paramRC);
    }

    @Override
    public List<RC> filterRCAccordingToShortVideoSwitch(List<RC> lists, Context context) {
        DebugLog.d("VIEW_HISTORY", TAG, "filterRCAccordingToShortVideoSwitch");
        // Returns whatever list HistoryController produces from the given list and context; this
        // method adds no filtering of its own.
        return HistoryController.getPlayRecordInLocalFilterShortVideo(lists, context);
    }

    @Override
    public List<RC> getAllRC() {
        DebugLog.d("VIEW_HISTORY", TAG, "getAllRC");
        return HistoryController.getAllRCInLocal();
    }

    @Override
    public <V> void getCloudRC(Context context, boolean syncDelete, final Callback<V> callback) {
        DebugLog.d("VIEW_HISTORY", TAG, "getCloudRC: syncDelete = ", syncDelete);
        // Adapts the remote source's typed callback to the module's generic Callback. Errors go to
        // onFail with the message, and results go to onSuccess as the raw List<ViewHistory>, so
        // the caller's V must accept that list.
        ViewHistoryRemoteSource.getCloudRC(context, syncDelete, new IDownloadRCCallback<ViewHistory>() {
            public void onError(String errorMessage) {
                callback.onFail(errorMessage);
            }

            public void onSuccess(List<ViewHistory> viewHistories) {
                callback.onSuccess(viewHistories);
            }
        });
    }

    @Override
    public RC getPlayRecordByKey(String key) {
        // The lookup runs first so the log line can show the returned record or "null".
        RC result = HistoryController.getPlayRecordByKey(key);
        DebugLog.d("VIEW_HISTORY", TAG, "getPlayRecordByKey: key =  ", key, ", return ", result != null ? result.toString() : "null");
        return result;
    }

    @Override
    public <V> void getVerticalStatus(final Bundle bundle, final Callback<V> callback) {
        DebugLog.d("VIEW_HISTORY", TAG, "getVerticalStatus: bundle = ", bundle != null ? bundle.toString() : "null");
        // A null bundle returns at once and the callback is never invoked, so callers must not
        // wait on it in that case.
        if (bundle == null) {
            return;
        }
        // The id_type entry selects what the remote source queries; the ext and tvId entries are
        // read only later, on success.
        ViewHistoryRemoteSource.getVerticalStatus(bundle.getString("id_type"), new IGetVerticalStatusCallback() {
            public void getStatusFailed() {
                // Failure reports a fixed code of 0 rather than a message.
                callback.onFail(0);
            }

            public void getStatusSuccess(List<VerticalStatusInfo> infos) {
                // Only the first status entry is used. An empty or null list calls neither
                // onSuccess nor onFail.
                if (!StringUtils.isEmpty(infos)) {
                    callback.onSuccess(HistoryController.showVerticalTips(bundle.getString("ext"), bundle.getString("tvId"), infos.get(0)));
                }
            }
        }, false);
    }

    @Override
    public ViewHistory getViewHistoryByKey(String key) {
        ViewHistory result = HistoryController.getViewHistoryByKey(key);
        DebugLog.d("VIEW_HISTORY", TAG, "getViewHistoryByKey: key = ", key, ", return ", result != null ? result.toString() : "null");
        return result;
    }

    @Override
    public Fragment getViewHistoryFragment(boolean fromVideoHall) {
        DebugLog.d("VIEW_HISTORY", TAG, "getViewHistoryFragment: fromVideoHall = ", Boolean.valueOf(fromVideoHall));
        // The fromVideoHall flag is only logged; newFragment always receives true.
        return PhoneViewHistoryUi.newFragment(true);
    }

    @Override
    public List<ViewHistory> getViewHistoryList(Context context) {
        DebugLog.d("VIEW_HISTORY", TAG, "getViewHistoryList");
        return HistoryController.getViewHistoryList(context);
    }

    @Override
    public boolean ifHasNextVideo(RC rc) {
        boolean result = HistoryController.hasNextVideo(rc);
        DebugLog.d("VIEW_HISTORY", TAG, "ifHasNextVideo: result = ", Boolean.valueOf(result), ", rc = ", rc != null ? rc.toString() : "null");
        return result;
    }

    @Override
    public void initCache() {
        DebugLog.d("VIEW_HISTORY", TAG, "initCache");
        HistoryController.initCache();
    }

    @Override
    public void initController(Context context) {
        DebugLog.d("VIEW_HISTORY", TAG, "initController");
        // Unlike initCache and initDatabase, which call static methods, this method and release
        // act on the HistoryController singleton.
        HistoryController.getInstance().init(context);
    }

    @Override
    public void initDatabase(Context context) {
        DebugLog.d("VIEW_HISTORY", TAG, "initDatabase");
        HistoryController.initDatabase(context);
    }

    @Override
    public void jumpToSomewhere(Context context, RC rc, Bundle bundle, int type) {
        DebugLog.d("VIEW_HISTORY", TAG, "jumpToSomewhere");
        // A non-Activity context, such as an application context, is passed to JumpHelper as null.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        JumpHelper.onBottomViewHistoryTipsClicked(activity, rc, bundle, type);
    }

    @Override
    public void release() {
        DebugLog.d("VIEW_HISTORY", TAG, "release");
        HistoryController.getInstance().release();
    }
}
