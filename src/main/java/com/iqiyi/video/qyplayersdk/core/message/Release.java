package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.impl.AbstractPlayerCore;
import com.iqiyi.video.qyplayersdk.player.IDisposable;

import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import app.playerlog.PlayerLogger;
import core.task.PlayerTaskBase;

/**
 * Queued last on the core's message thread: disposes the wrapper that held the core (so no more
 * calls reach it) and then releases the player core.
 */
public class Release extends PlayerTaskBase {

    private final AbstractPlayerCore mPlayerCore;
    private IDisposable mHolder;

    public Release(AbstractPlayerCore playerCore, IDisposable holder) {
        this.mPlayerCore = playerCore;
        this.mHolder = holder;
    }

    @Override
    public void onPrepare() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Release}", "; begin to execute");
    }

    @Override
    public void execute() {
        if (mHolder != null && !mHolder.isDisposed()) {
            mHolder.dispose();
        }
        if (mPlayerCore != null) {
            mPlayerCore.release();
        }
    }

    @Override
    public void onFinish() {
        mHolder = null;
        PridaViaManager.getInstance().onReleaseFinished();
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Release}", "; finished");
    }

    @Override
    public String toString() {
        return "{Release}" + super.toString();
    }
}
