package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.data.model.QYPlayerMovie;
import com.iqiyi.video.qyplayersdk.core.impl.AbstractPlayerCore;

import app.playerlog.PlayerLogger;
import core.task.PlayerTaskBase;

/**
 * Queued on the core's message thread: hands the movie to play to the player core.
 */
public class SetVideoPath extends PlayerTaskBase {

    private final AbstractPlayerCore mPlayerCore;
    private final QYPlayerMovie mMovie;

    public SetVideoPath(AbstractPlayerCore playerCore, QYPlayerMovie movie) {
        this.mPlayerCore = playerCore;
        this.mMovie = movie;
    }

    @Override
    public void onPrepare() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; begin to excute.");
    }

    @Override
    public void execute() {
        if (mPlayerCore != null) {
            mPlayerCore.setVideoPath(mMovie);
        }
    }

    @Override
    public void onFinish() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; excute finish.");
    }

    @Override
    public String toString() {
        return "{SetVideoPath}" + super.toString();
    }
}
