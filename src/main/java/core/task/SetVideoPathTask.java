/*
 * Task whose execute passes its PlayParams to the player core's setEventListener and does nothing
 * when no core was given. onPrepare logs only in debug builds, and onFinish always logs.
 */
package core.task;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;

import app.playerlog.PlayerLogger;
import player.model.PlayParams;

public class SetVideoPathTask extends PlayerTaskBase {

    private final PlayParams videoPathParam;
    private final FullPlayerControl playerCore;

    public SetVideoPathTask(FullPlayerControl core, PlayParams param) {
        this.playerCore = core;
        this.videoPathParam = param;
    }

    @Override
    public void onPrepare() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; begin to excute. playerCore = " + playerCore);
        }

    }

    @Override
    public void onFinish() {
        PlayerLogger.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; excute finish.");
    }

    @Override
    public void execute() {
        if (playerCore != null) {
            PlayerLogger.debugArgs("PLAY_SDK_CORE", "{SetVideoPath}", "; excute ");
            playerCore.setEventListener(videoPathParam);
        }
    }

    @Override
    public String toString() {
        return "{SetVideoPath}" + super.toString();
    }
}
