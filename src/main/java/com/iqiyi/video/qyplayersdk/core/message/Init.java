package com.iqiyi.video.qyplayersdk.core.message;

import com.iqiyi.video.qyplayersdk.core.data.model.PlayerSetting;
import com.iqiyi.video.qyplayersdk.core.impl.AbstractPlayerCore;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.velreren.android.coreplayer.pridavia.PridaViaManager;

import app.playerlog.PlayerLogger;
import core.task.PlayerTaskBase;

/**
 * Queued on the core's message thread: builds the player core with its settings and user info.
 */
public class Init extends PlayerTaskBase {

    private final AbstractPlayerCore mPlayerCore;
    private final PlayerSetting mSetting;
    private final MctoPlayerUserInfo mUserInfo;

    public Init(AbstractPlayerCore playerCore, PlayerSetting setting, MctoPlayerUserInfo userInfo) {
        this.mPlayerCore = playerCore;
        this.mSetting = setting;
        this.mUserInfo = userInfo;
    }

    @Override
    public void onPrepare() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Init}", "; begin to execute init.");
    }

    @Override
    public void execute() {
        if (mPlayerCore != null) {
            mPlayerCore.buildPlayer(mSetting, mUserInfo);
        }
    }

    @Override
    public void onFinish() {
        PridaViaManager.getInstance().onInitFinished();
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Init}", "; init finished.");
    }

    @Override
    public String toString() {
        return "{Init}" + super.toString();
    }
}
