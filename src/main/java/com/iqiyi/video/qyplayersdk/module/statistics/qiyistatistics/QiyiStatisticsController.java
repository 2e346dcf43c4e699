/*
 * Routes player statistics events, by numeric type, to one lazily created QiYIStatisticsImpl. Type
 * 100 resends cached end records, 200 starts a play, 2300 ends it and sends, and 1400 caches the
 * end record on pause. At each begin event the configuration decides whether this play is
 * reported. That choice is kept in mIsNeedUpload, which the later end and pause events read.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.qiyistatistics;

import android.content.Context;
import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.module.statistics.IStatisticsEventObserver;
import com.iqiyi.video.qyplayersdk.module.statistics.event.ActivityPauseStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.BeginPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.EndPlayVideoStatisticsEvent;
import com.iqiyi.video.qyplayersdk.module.statistics.event.IStatisticsEvent;
import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class QiyiStatisticsController implements IStatisticsEventObserver
{
    private static final String TAG = "{QiyiStatisticsController}";

    private Context mContext;
    
    /**
     * Created by onBeginPlayVideo or uploadLastStatisticsIfNecessary; end and pause do nothing
     * while it is null.
     */
    private QiYIStatisticsImpl mQiyiStatistics;
    
    /**
     * Starts as the default config and is read only in onBeginPlayVideo.
     */
    private QYPlayerStatisticsConfig mConfig = QYPlayerStatisticsConfig.getDefault();

    /**
     * Starts true and is refreshed at each begin event, so end and pause follow the decision made
     * for the latest play.
     */
    private boolean mIsNeedUpload = true;
    
    public QiyiStatisticsController(Context context)
    {
        mContext = context;
    }
    
    @Override
    public void notifyStatisticsEvent(IStatisticsEvent event)
    {
        // Each case casts to the event class it expects, so an event whose type number does not
        // match its class would throw ClassCastException.
        switch (event.getStatisticsEventType())
        {
            case 100:
                // Runs without checking mIsNeedUpload, so cached records are resent even when
                // reporting is turned off.
                uploadLastStatisticsIfNecessary();
                break;
            case 200:
                onBeginPlayVideo(((BeginPlayVideoStatisticsEvent) event).getPlayerInfo());
                break;
            case 2300:
            {
                EndPlayVideoStatisticsEvent endPlayEvent = (EndPlayVideoStatisticsEvent) event;
                onEndPlayVideo(endPlayEvent.getPlayerInfo(), endPlayEvent.getRealPlayDuration());
                break;
            }
            case 1400:
            {
                ActivityPauseStatisticsEvent endPlayEvent = (ActivityPauseStatisticsEvent) event;
                onActivityPause(endPlayEvent.getPlayerInfo(), endPlayEvent.getRealPlayDuration());
                break;
            }
            default:
                // Any other event type is ignored.
                break;
        }
    }
    
    /**
     * 应用进入后台的时候，如果不需要更新数据或者成功更新了数据，则不做保存
     */
    public void onActivityPause(PlayerInfo info, long realPlayDuration)
    {
        if (!mIsNeedUpload)
        {
            DebugLog.i("PLAY_SDK_ST", TAG, "doesn't need save qiyiStatistics onActivityPause.");
            return;
        }
        String tvId = PlayerInfoUtils.getTvId(info);
        String albumId = PlayerInfoUtils.getAlbumId(info);
        String cid = "" + PlayerInfoUtils.getCid(info);
        if (mQiyiStatistics != null)
        {
            DebugLog.i("PLAY_SDK_ST", TAG, "save qiyistatistics data because of Activity Pause. realPlayDuration=", realPlayDuration);
            // Saves nothing if the end event for this play was already sent, since videoEndSave
            // checks the shared set of sent ids.
            mQiyiStatistics.videoEndSave(albumId, tvId, cid, realPlayDuration);
        }
    }

    /**
     * 开始playVideo的时候，通知qiyistatistics开始统计
     */
    public void onBeginPlayVideo(@NonNull PlayerInfo info)
    {
        // The config is sampled here, so updateConfig during a play only takes effect at the next
        // begin.
        mIsNeedUpload = mConfig.isNeedUploadQiyi();
        if (!mIsNeedUpload)
        {
            DebugLog.i("PLAY_SDK_ST", TAG, "doesn't need upload qiyiStatistics onBeginPlayVideo.");
            return;
        }
        String tvId = PlayerInfoUtils.getTvId(info);
        String albumId = PlayerInfoUtils.getAlbumId(info);
        String cid = "" + PlayerInfoUtils.getCid(info);
        DebugLog.i("PLAY_SDK_ST", TAG, "notify qiyistatistics begin play video.");
        if (mQiyiStatistics == null)
        {
            // One instance is reused across plays; each videoStart replaces its current id.
            mQiyiStatistics = new QiYIStatisticsImpl(mContext);
        }
        mQiyiStatistics.videoStart(albumId, tvId, cid);
    }

    /**
     * 结束playVideo的时候，通知qiyistatistics结束统计
     */
    public void onEndPlayVideo(PlayerInfo info, long realPlayDuration)
    {
        if (!mIsNeedUpload)
        {
            DebugLog.i("PLAY_SDK_ST", TAG, "doesn't need upload qiyiStatistics onEndPlayVideo.");
            return;
        }
        String tvId = PlayerInfoUtils.getTvId(info);
        String albumId = PlayerInfoUtils.getAlbumId(info);
        String cid = "" + PlayerInfoUtils.getCid(info);
        DebugLog.i("PLAY_SDK_ST", TAG, "notify qiyistatistics play video finish. realPlayDuration=", realPlayDuration);
        if (mQiyiStatistics != null)
        {
            // Sends straight away with the id made at the latest begin.
            mQiyiStatistics.videoEndAndSendData(albumId, tvId, cid, realPlayDuration);
        }
    }

    public void updateConfig(QYPlayerStatisticsConfig config)
    {
        this.mConfig = config;
    }
    
    public void uploadLastStatisticsIfNecessary()
    {
        if (mQiyiStatistics == null)
        {
            mQiyiStatistics = new QiYIStatisticsImpl(mContext);
        }
        //发送之前未发送的播放结束数据。
        DebugLog.i("PLAY_SDK_ST", TAG, "send not yet upload statistics.");
        // Resends and then clears every cached record from earlier plays.
        mQiyiStatistics.processUpLoadSavedEndData();
    }
}
