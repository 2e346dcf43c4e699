/*
 * Turns player callbacks into playback statistics. Three nested observers subscribe to the
 * play-state, business-event and activity-lifecycle streams and forward selected callbacks to
 * private handlers. The handlers update a PlayDurationRecord, then wrap player data into
 * statistics events. notifyStatisticsEvent posts each event to a work thread, where a fixed list
 * of observers receives it: a stall tracker, two reporting controllers and the VV object.
 * Key-value updates travel as UpdateVVStatisticsEvent, and reads go back through
 * retrieveStatistics. release is expected last; once its task has run, updates and play-detail
 * events are ignored.
 */
package com.iqiyi.video.qyplayersdk.module.statistics;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityStopStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginRequestPlayAddressStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginRequestVPlayDetailStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchPlayAddressSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.FetchVPlayDetailSuccessStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnAdStateChangeStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnBufferStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnMovieStartStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPausedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPlayingStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnPreparedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.OnStoppedStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.SendNotYetUpLoadStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UpdateVVStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.UserSeekStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.irsearch.IRStatisticsContoller;
import com.iqiyi.video.qyplayersdk.module.statistics.kdb.CatonbyController;
import com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics.QiyiStatisticsController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVV;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.IVVCollector;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVController;
import com.iqiyi.video.qyplayersdk.module.statistics.vv.VVDecorator;
import com.iqiyi.video.qyplayersdk.player.BaseActivityLifecycleObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayStateObserver;
import com.iqiyi.video.qyplayersdk.player.BasePlayerBusinessEventObserver;
import com.iqiyi.video.qyplayersdk.player.IActivityLifecycleObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayStateObservable;
import com.iqiyi.video.qyplayersdk.player.IPlayerBusinessEventObservable;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;
import com.iqiyi.video.qyplayersdk.player.data.model.QYVideoInfo;
import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Buffer;
import com.iqiyi.video.qyplayersdk.player.state.Pause;
import com.iqiyi.video.qyplayersdk.player.state.Playing;
import com.iqiyi.video.qyplayersdk.player.state.Stopped;
import com.iqiyi.video.qyplayersdk.util.CommaJoiner;
import com.iqiyi.video.qyplayersdk.util.VideoTrafficUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.teldetix.video.mode.PlayerRate;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Public methods are entry points the player calls directly. The private on* handlers are reached
 * only through the nested observers, which hold this controller through weak references.
 */
public class StatisticsController implements IStatistics {
    /**
     * Shared as the log tag and as the tag or module name returned by all three nested observers.
     */
    private static final String TAG = "{StatisticsController}";

    private Context mContext;
    private IPlayStateObservable mPlayStateObservable;
    private IPlayerBusinessEventObservable mBusinessEventObservable;
    private IActivityLifecycleObservable mLifecycleObservable;
    private IStatisticsInvoker mInvokerQYMediaPlayer;
    /**
     * Replaced wholesale by notifyConfigChanged, which also pushes the new config to the VV and
     * reporting controllers.
     */
    private QYPlayerStatisticsConfig mStatisticsConfig = QYPlayerStatisticsConfig.getDefault();

    private QiyiStatisticsController mQiyiStatistics;
    private IRStatisticsContoller mIRStatistics;

    /**
     * Fed by play-state and ad callbacks. It is read for key 43, for the pause and end events, and
     * for the VR duration. It is created once in the constructor and release does not clear it.
     */
    private PlayDurationRecord mDurationRecord;

    /**
     * Serves both as the key-value store behind retrieveStatistics and as an event observer (see
     * the cast in the constructor). The release task nulls it, after which every key other than 43
     * reads as "".
     */
    private IVV mVV;
    /**
     * Optional; when it is unset, onEndPlayVideo starts from an empty map instead of a collected
     * one.
     */
    private IVVCollector mVVCollector;
    /**
     * Copy-on-write, so adding an observer cannot disturb an iteration that is in progress;
     * notifyStatisticsEvent copies it anyway before posting.
     */
    private List<IStatisticsEventObserver> mStatisticsEventObservers =
            new CopyOnWriteArrayList<IStatisticsEventObserver>();
    /**
     * Volatile because the release task may set it on the work thread while updateStatistics reads
     * it on the caller thread.
     */
    private volatile boolean mIsReleased;

    public StatisticsController(Context context,
                           @NonNull IPlayStateObservable playStateObservable,
                           @NonNull IPlayerBusinessEventObservable businessEventObservable,
                           @NonNull IActivityLifecycleObservable lifecycleObservable,
                           @NonNull IStatisticsInvoker invokerQYMediaPlayer) {
        mContext = context;

        mPlayStateObservable = playStateObservable;
        // Each nested observer keeps only a weak reference, so these subscriptions do not keep the
        // controller alive on their own.
        mPlayStateObservable.subscribe(new StatisticsPlayerStateObserver(this));

        mBusinessEventObservable = businessEventObservable;
        mBusinessEventObservable.subscribe(new StatisticsBusinessEventObserver(this));

        mLifecycleObservable = lifecycleObservable;
        mLifecycleObservable.subscribe(new StatisticsActivityLifecycleObserver(this));

        mInvokerQYMediaPlayer = invokerQYMediaPlayer;
        mIsReleased = false;

        // The decorator must also implement IStatisticsEventObserver; otherwise the cast below
        // throws ClassCastException during construction.
        mVV = new VVDecorator(new VVController());
        // Insertion order sets delivery order for every event: stall tracker, then the two
        // reporting controllers, then the VV object.
        CatonbyController catonpingback = new CatonbyController();
        mStatisticsEventObservers.add(catonpingback);
        mQiyiStatistics = new QiyiStatisticsController(mContext);
        mStatisticsEventObservers.add(mQiyiStatistics);
        mIRStatistics = new IRStatisticsContoller(context);
        mStatisticsEventObservers.add(mIRStatistics);
        mStatisticsEventObservers.add((IStatisticsEventObserver) mVV);


        // The record gets the invoker so it can query the player itself when durations are
        // recorded or read.
        mDurationRecord = new PlayDurationRecord(mInvokerQYMediaPlayer);
    }


    /**
     * Delivers one event asynchronously. The player values are read on the caller thread when the
     * event is built, and the observers then run one after another inside a single work-thread
     * task. The event is silently dropped if there are no observers or the invoker has no
     * scheduler.
     */
    private void notifyStatisticsEvent(final IStatisticsEvent statisticsEvent) {
        if (mStatisticsEventObservers.isEmpty()) {
            DebugLog.e("PLAY_SDK_ST", TAG,
                    " StatisticsEventObservers is empty. ignore evnt = ", statisticsEvent);
            return;
        }

        // Taken on the caller thread, so an observer added after this point does not receive this
        // event.
        final List<IStatisticsEventObserver> observersSnapshot = new ArrayList<IStatisticsEventObserver>(mStatisticsEventObservers);
        IScheduledAsyncTask scheduledAsyncTask = mInvokerQYMediaPlayer.getScheduledAsyncTask();
        if (scheduledAsyncTask == null) {
            return;
        }
        scheduledAsyncTask.executeInWorkThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.v("PLAY_SDK_ST", TAG,
                        " notify statistics evnt = ", statisticsEvent);
                for (IStatisticsEventObserver observer : observersSnapshot) {
                    if (observer != null) {
                        observer.notifyStatisticsEvent(statisticsEvent);
                    }
                }

            }
        });
    }

    private void onActivityPause() {
        // Position, duration and played time are captured now, on the caller thread, rather than
        // when the task runs.
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long position = mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = mInvokerQYMediaPlayer.getDuration();
        int playedDurationWithoutAd = mDurationRecord.retrievePlayDuration();
        mDurationRecord.retrievePlayDurationWithAd();
        notifyStatisticsEvent(
                new ActivityPauseStatisticsEvent(playerInfo, position, duration,
                        playedDurationWithoutAd));
    }

    private void onActivityStop() {
        notifyStatisticsEvent(new ActivityStopStatisticsEvent());
    }

    /**
     * The record is updated before the event is queued, so the ad duration and record state
     * reflect the new ad state.
     */
    private void onAdStateChange(@NonNull PriveMexState state) {
        mDurationRecord.recordOnAdStateChange(state);

        int adDuration= mInvokerQYMediaPlayer.getAdDuration();
        notifyStatisticsEvent(new OnAdStateChangeStatisticsEvent(state, adDuration));

        // Only ad type 0 refreshes the resolution key; other ad types leave it unchanged.
        if (state != null && state.getAdType() == 0) {
           updateResloutionStatistics();
        }
    }

    private void onMovieStart() {
        // Recording the start first lets later duration reads include this movie.
        mDurationRecord.recordOnMovieStart();

        BitRateInfo bitrateInfo = mInvokerQYMediaPlayer.getBitRateInfo();
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        int currentCoreType = mInvokerQYMediaPlayer.getCurrentCoreType();
        notifyStatisticsEvent(
                new OnMovieStartStatisticsEvent(playerInfo, bitrateInfo, currentCoreType));

       // Queued after the movie-start event, so observers see the start before the resolution
       // update.
       updateResloutionStatistics();
    }

    private void onPaused(Pause pause) {
        mDurationRecord.recordOnPaused(pause);
        notifyStatisticsEvent(new OnPausedStatisticsEvent(pause));
    }

    private void onPlaying(Playing playing) {
        mDurationRecord.recordOnPlaying(playing);

        int videoType = playing.getVideoType();
        int adDuration = mInvokerQYMediaPlayer.getAdDuration();
        notifyStatisticsEvent(new OnPlayingStatisticsEvent(videoType, adDuration));
    }

    private void onPrepared() {
        // Durations are reset at every prepare, so the reads on pause and at end cover only the
        // current playback.
        mDurationRecord.resetDurationWhilePrepared();

        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        int coreType = mInvokerQYMediaPlayer.getCurrentCoreType();
        notifyStatisticsEvent(new OnPreparedStatisticsEvent(coreType, playerInfo));
    }

    private void onStopped(Stopped stopped) {
        mDurationRecord.recordOnStopped(stopped);
        notifyStatisticsEvent(new OnStoppedStatisticsEvent());
    }

    /**
     * Builds the value for key 8 from the device resolution and the video size. For example, a
     * 1280 x 720 video contributes "1280*720" to the CommaJoiner call. Nothing is sent when the
     * player has no video info, and because it goes through updateStatistics it is ignored after
     * release.
     */
    private void updateResloutionStatistics() {
        QYVideoInfo qyVideoInfo = mInvokerQYMediaPlayer.getQYVideoInfo();
        if (qyVideoInfo != null) {
            updateStatistics(8,
                    CommaJoiner.concatWithComma(
                            mInvokerQYMediaPlayer.getDeviceInfoAdapter().getResolution(mContext),
                            qyVideoInfo.getWidth() + "*" + qyVideoInfo.getHeight()));
        }
    }

    /**
     * 构造下划线数据，
     * 增加流量组件的pingback字段（pnoper、fakenum）
     */
    protected String buildStatisticsWithPingback(){
        // Reads the current key 83 value from the VV store. A blank value starts a new JSON object
        // instead of being parsed.
        String undlineString = retrieveStatistics(83);
        try {
            JSONObject undlineObject;
            if (!TextUtils.isEmpty(undlineString)) {
                undlineObject = new JSONObject(undlineString);
            } else {
                undlineObject = new JSONObject();
            }

            String fakeId = VideoTrafficUtil.getInstance().getFakeIdPingbackValue();
            String opratorValue = VideoTrafficUtil.getInstance().getOpratorPingbackValue();


            // Null or empty values are stored as "", so both keys are always present in the
            // returned JSON.
            undlineObject.put("fakenum",TextUtils.isEmpty(fakeId)? "" : fakeId);
            undlineObject.put("pnoper",TextUtils.isEmpty(opratorValue)? "" : opratorValue);

            return undlineObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when parsing or putting fails; it re-reads key 83 and returns it without
        // the two extra fields.
        return retrieveStatistics(83);

    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }

    @Override
    public void notifyConfigChanged(QYPlayerStatisticsConfig statisticsConfig) {
        // The stall tracker is not given the config; only the VV and the two reporting controllers
        // are.
        mStatisticsConfig = statisticsConfig;

        if (mVV != null) {
            mVV.updateConfig(statisticsConfig);
        }
        if (mQiyiStatistics != null) {
            mQiyiStatistics.updateConfig(statisticsConfig);
        }

        if (mIRStatistics != null) {
            mIRStatistics.updateConfig(statisticsConfig);
        }
    }

    @Override
    public void onBeginPlayVideo(boolean isPlayerNull) {

        // Snapshots the player data and adapters on the caller thread for the begin-play event.
        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long duration = mInvokerQYMediaPlayer.getDuration();
        IDeviceInfoAdapter deviceInfoAdapter = mInvokerQYMediaPlayer.getDeviceInfoAdapter();
        IPassportAdapter passportAdapter = mInvokerQYMediaPlayer.getPassportAdapter();
        notifyStatisticsEvent(new BeginPlayVideoStatisticsEvent(playerInfo, duration, isPlayerNull,
                deviceInfoAdapter, passportAdapter));
    }

    @Override
    public void onBeginRequestPlayAddress() {
        notifyStatisticsEvent(new BeginRequestPlayAddressStatisticsEvent());
    }

    @Override
    public void onBeginRequestVPlayDetail() {
        notifyStatisticsEvent(new BeginRequestVPlayDetailStatisticsEvent());
    }

    @Override
    public void onBitRateChanged(PlayerRate currentPlayerRate) {
        // Stores the rate as a decimal string under key 26, then refreshes key 8 with the current
        // video size.
        updateStatistics(26, currentPlayerRate.getRate() + "");
        updateResloutionStatistics();
    }

    @Override
    public void onEndPlayVideo() {

        // Gives the collector the key 61 value; a missing collector or a null result falls back to
        // an empty map.
        SparseArray<String> statistics = null;
        if (mVVCollector != null) {
            statistics = mVVCollector.collectVV(retrieveStatistics(61));
        }

        if(statistics == null){
            statistics = new SparseArray<String>();
        }

        /*
         * 流量字段的处理 . plyr=34 || plyr=81
         */
        long trafficPlayer = VideoTrafficUtil.getInstance().getPlayerVVStat();
        String ptloginPingback = VideoTrafficUtil.getInstance().getInitLoginPingbackValue();

        // Keys 34, 81, 76 and 83 are always written here and overwrite anything the collector put
        // under them.
        statistics.put(34, trafficPlayer+"");

        // String concatenation turns a null pingback value into the text "null".
        statistics.put(81, ptloginPingback + "");

        // Integer division drops the remainder. For example, 95500 from the record becomes "95".
        statistics.put(76, "" + (mDurationRecord.retreveVRPlayDuration() / 1000));

        String undlineObjectString = buildStatisticsWithPingback();

        statistics.put(83, undlineObjectString);

        // The VV map is queued before the end event, so observers have the final values when the
        // end event arrives.
        notifyStatisticsEvent(new UpdateVVStatisticsEvent(statistics));

        PlayerInfo playerInfo = mInvokerQYMediaPlayer.getPlayerInfo();
        long position = mInvokerQYMediaPlayer.getCurrentPosition();
        long duration = mInvokerQYMediaPlayer.getDuration();
        // Read after the VV map is built; unlike the pause handler, it does not touch the with-ad
        // duration.
        int playedDurationWithoutAd = mDurationRecord.retrievePlayDuration();
        notifyStatisticsEvent(
                new EndPlayVideoStatisticsEvent(playerInfo, position, duration, playedDurationWithoutAd));
    }

    @Override
    public void onFetchRealAddressSuccess(String play) {
        notifyStatisticsEvent(new FetchPlayAddressSuccessStatisticsEvent(play));
    }

    @Override
    public void onFetchVPlayDetailSuccess(PlayerInfo playerInfo) {
        // One of only two public paths, along with updateStatistics, that consult the released
        // flag.
        if (mIsReleased) {
            return;
        }

        notifyStatisticsEvent(new FetchVPlayDetailSuccessStatisticsEvent(playerInfo));
    }

    @Override
    public void onToggleVR(boolean on) {
        // The record is told about both on and off; only turning VR on writes key 74, and turning
        // it off leaves that key unchanged.
        mDurationRecord.onToggleVRFunction(on);
        if (on) {
            notifyStatisticsEvent(new UpdateVVStatisticsEvent(74, "1"));
        }
    }

    /**
     * Clearing runs as a work-thread task when one is available, so events already queued are
     * still delivered first; otherwise it runs at once on the caller thread.
     * Until that task runs, mIsReleased stays false and updates are still posted.
     */
    @Override
    public void release() {
        // With no invoker, nothing is cleared and isReleased keeps returning false.
        if (mInvokerQYMediaPlayer != null) {
            IScheduledAsyncTask scheduledAsyncTask = mInvokerQYMediaPlayer.getScheduledAsyncTask();
            Runnable releaseTask = new Runnable() {
                @Override
                public void run() {
                    mContext = null;
                    mPlayStateObservable = null;
                    mBusinessEventObservable = null;
                    mLifecycleObservable = null;
                    // The duration record, the observer list and the invoker stay in place, so
                    // other event paths keep working after this.
                    mIsReleased = true;
                    if (mVV != null) {
                        mVV.release();
                        mVV = null;
                    }
                }
            };
            if (scheduledAsyncTask != null) {
                scheduledAsyncTask.executeInWorkThread(releaseTask);
            } else {
                releaseTask.run();
            }
        }
    }

    @Override
    public String retrieveStatistics(int keyId) {
        // Key 43 is the played duration from the record as a decimal string, for example 120
        // becomes "120". All other keys are delegated to the VV store.
        switch (keyId) {
            case 43:
                if (mDurationRecord!= null) {
                    return "" + mDurationRecord.retrievePlayDuration();
                }
                // Falls through to the shared "" result when the duration record is null.
                break;
            default:
                if (mVV!= null) {
                    return mVV.retrieve(keyId);
                }
        }
        return "";
    }

    @Override
    public void sendNotYetUploadStatisticsIfNecessary() {
        // Only queues the event; whether anything is sent is left to the observers.
        notifyStatisticsEvent(new SendNotYetUpLoadStatisticsEvent());
    }

    @Override
    public void setVVCollector(IVVCollector vvCollector) {
        // May be set to null, which makes onEndPlayVideo start from an empty map.
        mVVCollector = vvCollector;
    }

    @Override
    public void updateStatistics(int keyId, String value) {
        // Once the release task has run, key updates are dropped before any event is built.
        if (mIsReleased) {
            return;
        }

        notifyStatisticsEvent(new UpdateVVStatisticsEvent(keyId, value));
    }

    /**
     * Forwards only the two activity states it accepts. If the controller has been
     * garbage-collected, the callbacks become no-ops.
     */
    private static class StatisticsActivityLifecycleObserver extends BaseActivityLifecycleObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsActivityLifecycleObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<StatisticsController>(statisticsController);
        }

        @Override
        public boolean isCareActivityState(int state) {
            // 4: activity pause, 5: activity stop
            return state == 4 ||
                    state == 5;
        }

        @Override
        protected String getTag() {
            return TAG;
        }

        @Override
        public void onActivityPause() {
            // The base behaviour runs first, then the controller is notified if it is still
            // reachable.
            super.onActivityPause();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onActivityPause();
            }
        }

        @Override
        public void onActivityStop() {
            super.onActivityStop();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onActivityStop();
            }
        }
    }

    /**
     * Accepts three event types and forwards ad state changes and movie start to handlers. Seek
     * begin and seek complete become UserSeekStatisticsEvent with true and false respectively.
     */
    private static class StatisticsBusinessEventObserver
            extends BasePlayerBusinessEventObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsBusinessEventObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<StatisticsController>(statisticsController);
        }

        @Override
        public boolean isCareEvent(int eventType) {
            return eventType == 3 ||
                    eventType == 2 ||
                    eventType == 1;
        }

        @Override
        protected String getTag() {
            return TAG;
        }

        @Override
        public void onAdStateChange(PriveMexState adState) {
            super.onAdStateChange(adState);

            StatisticsController statisticsController = mStatisticsController.get();
            // A null ad state is filtered out here, so the handler always receives a non-null
            // state.
            if (statisticsController != null && adState != null) {
                statisticsController.onAdStateChange(adState);
            }
        }

        @Override
        public void onMovieStart() {
            super.onMovieStart();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onMovieStart();
            }
        }

        @Override
        public void onSeekBegin() {
            super.onSeekBegin();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                // Seek events skip the duration record and go straight to the observers.
                statisticsController.notifyStatisticsEvent(new UserSeekStatisticsEvent(true));
            }
        }

        @Override
        public void onSeekComplete() {
            super.onSeekComplete();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.notifyStatisticsEvent(new UserSeekStatisticsEvent(false));
            }
        }
    }

    /**
     * Forwards play-state callbacks. Preload success passes the state filter, but this class does
     * not override a handler for it.
     */
    private static class StatisticsPlayerStateObserver extends BasePlayStateObserver {

        private WeakReference<StatisticsController> mStatisticsController;

        public StatisticsPlayerStateObserver(StatisticsController statisticsController) {
            mStatisticsController = new WeakReference<StatisticsController>(statisticsController);
        }

        @Override
        public boolean isCareState(BaseState state) {
            return state.isOnPrepared() ||
                    state.isOnPlaying() ||
                    state.isOnPaused() ||
                    state.isOnBuffer() ||
                    state.isOnPreloadSuccess() ||
                    state.isOnStopped();
        }

        @Override
        public String getModule() {
            return TAG;
        }

        @Override
        public void onBuffer(Buffer buffer) {
            super.onBuffer(buffer);

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                // Buffering is forwarded as an event only; the duration record is not told about
                // it.
                statisticsController.notifyStatisticsEvent(new OnBufferStatisticsEvent(buffer));
            }
        }

        @Override
        public void onPaused(Pause pause) {
            super.onPaused(pause);

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onPaused(pause);
            }
        }

        @Override
        public void onPlaying(Playing playing) {
            super.onPlaying(playing);

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onPlaying(playing);
            }
        }

        @Override
        public void onPrepared() {
            super.onPrepared();

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                statisticsController.onPrepared();
            }
        }

        @Override
        public void onStop(Stopped stopped) {
            super.onStop(stopped);

            StatisticsController statisticsController = mStatisticsController.get();
            if (statisticsController != null) {
                // The player's stop callback maps to the controller's onStopped, which records the
                // stop before queuing the event.
                statisticsController.onStopped(stopped);
            }
        }
    }
}
