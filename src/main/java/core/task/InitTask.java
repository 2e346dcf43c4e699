/*
 * Prepares the player core. execute calls PridaViaInitializer.reloadSoIfNeeded with the global
 * player context and, when a core was given, passes the playback request and user info to
 * setMediaSource. onPrepare only logs, and onFinish logs and notifies PridaViaManager.
 */
package core.task;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import app.playerlog.PlayerLogger;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.velreren.android.coreplayer.pridavia.PridaViaInitializer;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;
import player.model.PlaybackRequest;

public class InitTask extends PlayerTaskBase {

    private final PlaybackRequest initParams;
    private final FullPlayerControl playerCore;
    private final MctoPlayerUserInfo userInfo;

    public InitTask(FullPlayerControl core, PlaybackRequest param, MctoPlayerUserInfo userInfo) {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Init}", "; new Init.");
        this.playerCore = core;
        this.initParams = param;
        this.userInfo = userInfo;
    }

    @Override
    public void onPrepare() {
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Init}", "; begin to execute init.");
    }

    @Override
    public void onFinish() {
        // PridaViaManager is told init finished whether or not a player core was given.
        PridaViaManager.getInstance().onInitFinished();
        PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Init}", "; init finished.");
    }

    @Override
    public void execute() {

        // This check runs before the null test, so it happens even without a player core.
        PridaViaInitializer.getInstance().reloadSoIfNeeded(PlayerGlobalStatus.playerGlobalContext);

        if (playerCore != null) {
            playerCore.setMediaSource(initParams, userInfo);
        }

    }

    @Override
    public String toString() {
        // PlayerTaskBase does not override toString, so this is "{Init}" followed by Object's
        // default string.
        return "{Init}" + super.toString();
    }
}
