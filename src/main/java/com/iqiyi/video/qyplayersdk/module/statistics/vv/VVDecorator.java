/*
 * Receives statistics events, queues each one on a shared task scheduler, and inside that task
 * routes it by its numeric type to the matching IVV method. Each IVV method here logs and forwards
 * to the wrapped controller. Callers can also use the IVV methods directly without an event, and
 * those calls run at once on the caller's thread rather than through the scheduler. Each IVV
 * method checks the controller for null first: with no controller every call does nothing, and
 * retrieve returns an empty string.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import androidx.annotation.NonNull;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 统计模块相关操作的调度类。
 */
public class VVDecorator
    implements IStatisticsEventObserver, IVV {
    private static final String TAG = "{VVDecorator}";
    private IVV mVVController;
    /**
     * Obtained from a singleton, so all decorators send their event tasks to the same scheduler.
     * Only notifyStatisticsEvent uses it; the IVV methods themselves run inline.
     */
    private player.vv.TaskExecutor mVVThreadScheduler = player.vv.TaskExecutor.getInstance();

    public VVDecorator(@NonNull IVV vvController) {
        mVVController = vvController;
    }

    /**
     * Runs inside the scheduled task. Each case casts the event to the class paired with that type
     * code, so an event whose class does not match its reported code throws ClassCastException
     * inside the task. Codes 100, 300 and 500 use no event data. Any code without a case falls to
     * default and is dropped silently.
     */
    private void handleStatisticsEvent(IStatisticsEvent event) {
        switch (event.getStatisticsEventType()) {
            case 200 : {
                BeginPlayVideoStatisticsEvent beginPlayVideoEvent = (BeginPlayVideoStatisticsEvent)event;
                initVVDataOnBeginPlayVideo(beginPlayVideoEvent.isPreloadSuccess(),
                    beginPlayVideoEvent.getDeviceInfoAdapter(), beginPlayVideoEvent.getPassportAdapter());
                break;
            }
            case 100: {
                sendNotYetUploadStatisticsIfNecessary();
                break;
            }
            case 300: {
                onBeginRequestVPlayDetail();
                break;
            }
            case 400: {
                FetchVPlayDetailSuccessStatisticsEvent fetchVPlayDetailSuccessEvent = (FetchVPlayDetailSuccessStatisticsEvent)event;
                onFetchVPlayDetailSuccess(fetchVPlayDetailSuccessEvent.getPlayerInfo());
                break;
            }
            case 500: {
                onBeginRequestPlayAddress();
                break;
            }
            case 600: {
                FetchPlayAddressSuccessStatisticsEvent fetchPlayAddressSuccessEvent = (FetchPlayAddressSuccessStatisticsEvent)event;
                onFetchRealAddressSuccess(fetchPlayAddressSuccessEvent.getPlayAddress());
                break;
            }
            case 700 : {
                OnPreparedStatisticsEvent onPreparedStatisticsEvent = (OnPreparedStatisticsEvent)event;
                onPrepared(onPreparedStatisticsEvent.getPlayerInfo(), onPreparedStatisticsEvent.getCurrentCoreType());
                break;
            }
            case 800: {
                OnMovieStartStatisticsEvent onMovieStartStatisticsEvent = (OnMovieStartStatisticsEvent)event;
                onMovieStart(onMovieStartStatisticsEvent.getPlayerInfo(), onMovieStartStatisticsEvent.getBitRateInfo(),
                    onMovieStartStatisticsEvent.getCoreType());
                break;
            }
            case 2300: {
                EndPlayVideoStatisticsEvent endPlayVideoStatisticsEvent = (EndPlayVideoStatisticsEvent)event;
                uploadVVDataOnEndPlayVideo(endPlayVideoStatisticsEvent.getPlayerInfo(),
                    endPlayVideoStatisticsEvent.getCurrentPlayPosition(),
                    endPlayVideoStatisticsEvent.getRealPlayDuration());
                break;
            }
            case 1400 : {
                ActivityPauseStatisticsEvent activityPauseStatisticsEvent = (ActivityPauseStatisticsEvent)event;
                saveVVDataOnActivityPause(activityPauseStatisticsEvent.getCurrentPosition(),
                    activityPauseStatisticsEvent.getRealPlayDuration());
                break;
            }
            case 1100 : {
                OnBufferStatisticsEvent onBufferStatisticsEvent = (OnBufferStatisticsEvent)event;
                // Only the buffer's isBuffering flag is passed on; the rest of the buffer object
                // is not used.
                onBuffer(onBufferStatisticsEvent.getBuffer().isBuffering());
                break;
            }
            case 1200: {
                UserSeekStatisticsEvent userSeekStatisticsEvent = (UserSeekStatisticsEvent)event;
                onSeek(userSeekStatisticsEvent.isSeekStart());
                break;
            }
            case 1300: {
                OnAdStateChangeStatisticsEvent onAdStateChangeStatisticsEvent = (OnAdStateChangeStatisticsEvent)event;
                onAdStateChange(onAdStateChangeStatisticsEvent.getAdState());
                break;
            }
            case 2200 : {
                UpdateVVStatisticsEvent updateVVEvent = (UpdateVVStatisticsEvent)event;
                handleUpdateVVStatisticsEvent(updateVVEvent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * One update event can carry a batch and a single pair, and both are applied: the batch first,
     * then the pair. A null or empty SparseArray skips the batch. A key of 0 or below means there
     * is no single pair. For example, an empty array with key 5 and value "x" makes only the call
     * updateVVData(5, "x").
     */
    private void handleUpdateVVStatisticsEvent(UpdateVVStatisticsEvent event) {
        SparseArray<String> vvData = event.getVVDatas();
        if (vvData != null && vvData.size() > 0) {
            updateVVData(vvData);
        }
        if (event.getKey() > 0) {
            updateVVData(event.getKey(), event.getValue());
        }
    }

    /**
     * Reached from a type-200 event, with the event's preload flag and adapters passed through
     * unchanged.
     */
    @Override
    public void initVVDataOnBeginPlayVideo(boolean isPreloadSuccess, IDeviceInfoAdapter deviceInfoAdapter,
        IPassportAdapter passportAdapter) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "VV handle BeginPlayVideo event, init VV Data.");
            mVVController.initVVDataOnBeginPlayVideo(isPreloadSuccess, deviceInfoAdapter, passportAdapter);
        }
    }

    /**
     * The event parameter is final so the anonymous Runnable can capture it. Type dispatch happens
     * only when the scheduler runs the task, not during this call.
     */
    @Override
    public void notifyStatisticsEvent(final IStatisticsEvent event) {
        mVVThreadScheduler.execute(new Runnable() {
            @Override
            public void run() {
                handleStatisticsEvent(event);
            }
        });
    }

    @Override
    public void onAdStateChange(PriveMexState adState) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "VV handle onAdStateChangeEvent.");
            mVVController.onAdStateChange(adState);
        }
    }

    @Override
    public void onBeginRequestPlayAddress() {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "on Begin Request Play Address Event.");
            mVVController.onBeginRequestPlayAddress();
        }
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "on Begin Request VPlay Detail Event.");
            mVVController.onBeginRequestVPlayDetail();
        }
    }

    @Override
    public void onBuffer(boolean isBuffering) {
        if (mVVController != null) {
        // Building the log message is guarded by isDebug, so the ternary string is only evaluated
        // when debug logging is on. onSeek below does the same.
        if (DebugLog.isDebug()) {
            DebugLog.i("PLAY_SDK_VV", TAG, " on BufferEvent, ", isBuffering ? "start Buffering." : "stop Buffering.");
        }
            mVVController.onBuffer(isBuffering);
        }
    }

    @Override
    public void onFetchRealAddressSuccess(String realAddress) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "on Fetch Real Play address Event.");
            mVVController.onFetchRealAddressSuccess(realAddress);
        }
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo playerInfo) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "on fetch VPlay Detail Success Event.");
            mVVController.onFetchVPlayDetailSuccess(playerInfo);
        }
    }

    @Override
    public void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, int currentCoreType) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, " on MovieStart Event.");
            mVVController.onMovieStart(playerInfo, bitRateInfo, currentCoreType);
        }
    }

    @Override
    public void onPrepared(PlayerInfo playerInfo, int currentCoreType) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "VV handle onPrepardEvent.");
            mVVController.onPrepared(playerInfo, currentCoreType);
        }
    }

    @Override
    public void onSeek(boolean isSeeking) {
        if (mVVController != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PLAY_SDK_VV", TAG, " on SeekEvent, ", isSeeking ? "start Seek." : "stop Seek.");
            }
            mVVController.onSeek(isSeeking);
        }
    }

    /**
     * Releases only the controller. The shared scheduler is left as it is, so tasks already queued
     * still run and reach the released controller.
     */
    @Override
    public void release() {
        if (mVVController != null) {
            mVVController.release();
        }
    }

    @Override
    public String retrieve(int key) {
        // Starts as an empty string so callers get "" rather than null when no controller is set.
        String retrieveString = "";
        if (mVVController != null) {
            retrieveString = mVVController.retrieve(key);
        }
        return retrieveString;
    }

    @Override
    public void saveVVDataOnActivityPause(long playPosition, long playDuration) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "save VVData onActivityPause.");
            mVVController.saveVVDataOnActivityPause(playPosition, playDuration);
        }
    }

    /**
     * Reached from a type-100 event. What counts as not yet uploaded is decided entirely by the
     * controller.
     */
    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "send not yet upload VVStatistics.");
            mVVController.sendNotYetUploadStatisticsIfNecessary();
        }
    }

    @Override
    public void updateConfig(QYPlayerStatisticsConfig config) {
        if (mVVController != null) {
            mVVController.updateConfig(config);
        }
    }

    /**
     * Both update methods forward without logging. They are called directly and also from
     * handleUpdateVVStatisticsEvent for type-2200 events.
     */
    @Override
    public void updateVVData(int key, String value) {
        if (mVVController != null) {
            mVVController.updateVVData(key, value);
        }
    }

    @Override
    public void updateVVData(SparseArray<String> vvData) {
        if (mVVController != null) {
            mVVController.updateVVData(vvData);
        }
    }

    @Override
    public void uploadVVDataOnEndPlayVideo(PlayerInfo playerInfo, long playPosition, long realPlayDuration) {
        if (mVVController != null) {
            DebugLog.i("PLAY_SDK_VV", TAG, "upload VVdata on endPlayVideo.");
            mVVController.uploadVVDataOnEndPlayVideo(playerInfo, playPosition, realPlayDuration);
        }
    }
}
