/*
 * Decides when the next video should be preloaded, from the playback position and duration plus a
 * PreLoadConfig. The constructor picks one PreLoad implementation and wraps it in a
 * PreLoadTaskManager that owns the delayed preload task. checkPreloadCondition either triggers a
 * preload at once, schedules one to fire when the remaining time reaches the configured interval,
 * or cancels pending work. The other methods forward to the same PreLoad, so after release nulls
 * it, getters return null (or "" for the tv id) and setters do nothing.
 */
package com.iqiyi.video.qyplayersdk.preload;

import androidx.annotation.NonNull;

import com.iqiyi.video.qyplayersdk.adapter.IDownloadAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.IFetchNextVideoInfo;
import com.iqiyi.video.qyplayersdk.player.IPreloadInvoker;
import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.velreren.baselib.utils.StringUtils;

import org.teldetix.video.mode.PlayData;
import org.velreren.android.corejar.debug.DebugLog;

final class PreLoadManager
{
    /**
     * Remaining time in milliseconds at or below which no new preload is started or scheduled.
     */
    private static final int PRELOAD_TIME_LIMIT = 3000;
    private static final String TAG = "{PreLoadManager}";

    private PreLoadConfig mPreLoadConfig;
    private PreLoad mPreLoad;
    private final PreLoadTaskManager mPreLoadTaskManager;

    PreLoadManager(int kernelType, @NonNull IPreloadInvoker invoker, IScheduledAsyncTask scheduledAsyncTask, IPassportAdapter passportAdapter)
    {
        // Kernel type 4 selects SysCorePreLoad; every other value selects PridaViaPreLoad.
        if (kernelType == 4)
        {
            mPreLoad = new SysCorePreLoad(invoker, passportAdapter);
        }
        else
        {
            mPreLoad = new PridaViaPreLoad(invoker, passportAdapter);
        }
        mPreLoadTaskManager = new PreLoadTaskManager(mPreLoad, scheduledAsyncTask);
    }

    private void stopTask()
    {
        mPreLoadTaskManager.stop();
    }

    private void trigger()
    {
        mPreLoadTaskManager.trigger();
    }

    void setFetchVideoInfo(IFetchNextVideoInfo fetchNextVideoInfo)
    {
        if (mPreLoad != null)
        {
            mPreLoad.setFetchVideoInfo(fetchNextVideoInfo);
        }
    }

    void checkPreloadCondition(long currentPosition, long duration)
    {
        // An unknown or zero duration returns before any change, so a task already scheduled keeps
        // running.
        if (duration <= 0)
        {
            return;
        }
        DebugLog.i("PLAY_SDK_PRELOAD", TAG, ", check preload condition; currentPosition = ", StringUtils.stringForTime(currentPosition), ", duration = ", StringUtils.stringForTime(duration));
        if (mPreLoadConfig != null && mPreLoadConfig.isPreloadEnabled())
        {
            // Worked example: duration 600000 and position 400000 give rest 200000; with 120
            // preload seconds the interval is 120000, so the task is scheduled 80000 ms ahead. At
            // position 500000, rest 100000 is under the interval and the preload triggers
            // immediately.
            long rest = duration - currentPosition;
            if (rest <= PRELOAD_TIME_LIMIT)
            {
                // This early return leaves any earlier scheduled task in place rather than
                // cancelling it.
                return;
            }
            long timeInterval = mPreLoadConfig.getPreloadTimeSeconds() * 1000L;
            if (rest < timeInterval)
            {
                trigger();
            }
            else
            {
                // schedule the preload for when the remaining time reaches the configured interval
                stopTask();
                mPreLoadTaskManager.start(rest - timeInterval);
            }
        }
        else
        {
            // A missing or disabled config cancels both the scheduled task and any in-flight
            // preload. After release this path is reached too, and it does nothing because the
            // task manager's fields are already null.
            stopTask();
        }
    }

    void clearPreloadData()
    {
        if (mPreLoad != null)
        {
            mPreLoad.clearPlayerInfo();
            mPreLoad.clearSigt();
        }
    }

    void doPreload(PlayData playData, IVPlay.IVPlayCallback vPlayCallback)
    {
        // Cancels the scheduled task first so the timer cannot start a second preload alongside
        // this explicit one.
        stopTask();
        if (mPreLoad != null)
        {
            // Cleared after stopTask, whose call to mPreLoad.cancel() runs first, so this request
            // starts uncanceled.
            mPreLoad.mCanceled = false;
            mPreLoad.doPreload(playData, vPlayCallback);
        }
    }

    public String getNextSigt()
    {
        if (mPreLoad != null)
        {
            return mPreLoad.getNextSigt();
        }
        return null;
    }

    public String getNextTvId()
    {
        if (mPreLoad != null)
        {
            return mPreLoad.getNextTvId();
        }
        // Returns an empty string rather than null when no PreLoad is held, unlike the other
        // getters.
        return "";
    }

    public PlayerInfo getPreLoadData()
    {
        if (mPreLoad != null)
        {
            return mPreLoad.getPlayerInfo();
        }
        return null;
    }

    public QYPlayerConfig getPreLoadPlayerConfig()
    {
        if (mPreLoad != null)
        {
            return mPreLoad.getPlayerConfig();
        }
        return null;
    }

    void onStop()
    {
        stopTask();
    }

    public void release()
    {
        // The task manager is released first, which cancels its scheduled work before the
        // references here are cleared.
        mPreLoadTaskManager.release();
        if (mPreLoad != null)
        {
            mPreLoad.release();
        }
        mPreLoad = null;
        mPreLoadConfig = null;
    }

    public void setDownloadAdapter(IDownloadAdapter downloadAdapter)
    {
        if (mPreLoad != null)
        {
            mPreLoad.setDownloadAdapter(downloadAdapter);
        }
    }

    void setPreLoadConfig(PreLoadConfig preLoadConfig)
    {
        mPreLoadConfig = preLoadConfig;
    }
}
