/*
 * Releases the player. execute polls the PlayerCoreWrapper every 20 ms until it is no longer busy
 * or six seconds pass, disposes it, and then releases the FullPlayerControl. onFinish drops the
 * wrapper reference and tells PridaViaManager that release has finished.
 */
package core.task;

import com.iqiyi.video.qyplayersdk.core.FullPlayerControl;

import app.player3.PlayerCoreWrapper;
import app.playerlog.PlayerLogger;
import org.velreren.android.corejar.utils.PlayerExceptionTools;
import org.velreren.android.coreplayer.pridavia.PridaViaManager;

public class ReleaseTask extends PlayerTaskBase {

    private final FullPlayerControl playerCore;
    /**
     * This field is not final because onFinish clears it.
     */
    private PlayerCoreWrapper pridaViaHolder;


    public ReleaseTask(FullPlayerControl playerCore, PlayerCoreWrapper pridaViaHolder) {
        this.playerCore = playerCore;
        this.pridaViaHolder = pridaViaHolder;
    }

    @Override
    public void onPrepare() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Release}", "; begin to execute");
        }
    }

    @Override
    public void onFinish() {

        // Drops the holder reference, then tells PridaViaManager that release is done.
        if (pridaViaHolder != null) {
            pridaViaHolder = null;
        }
        PridaViaManager.getInstance().onReleaseFinished();
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Release}", ";  finished");
        }
    }

    @Override
    public void execute() {
        if (PlayerLogger.isDebugBuild()) {
            PlayerLogger.traceArgs("PLAY_SDK_CORE", "{Release}", "; execute");
        }

        final long start = System.currentTimeMillis();
        int index = 0;

        while (pridaViaHolder != null) {
            // An idle holder is disposed once and the loop ends.
            if (!pridaViaHolder.isBusy()) {
                // not busy
                pridaViaHolder.dispose();
                break;
            }

            ++index;
            // Logs a warning on every 1000th busy poll.
            if (index % 1000 == 0) {
                PlayerLogger.warnArgs("PLAY_SDK_CORE", "{Release}",
                               "prepare release core, but core isn't idle, check index=", index);
            }

            // The limit is 6000 ms from start, roughly 300 polls of 20 ms. After that the holder
            // is disposed while still busy and the timeout is reported with the poll count.
            if (System.currentTimeMillis() - start >= 6 * 1000) {
                // quit
                pridaViaHolder.dispose();
                PlayerExceptionTools.report(0, 1.0f, "release",
                                            "want to release pridavia, but spend Time out to rlease; retry count= " + index);
                break;
            }

            try {
                // An interrupt is only printed and polling continues. Throwing
                // InterruptedException clears the thread's interrupt status.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        PlayerLogger.warnArgs("PLAY_SDK_CORE", "{Release}", "begin release core, check index=", index);
        if (pridaViaHolder != null && pridaViaHolder.isBusy()) {
            pridaViaHolder.dispose();
        }

        // The player core is released last, after the wrapper has been handled.
        if (playerCore != null) {
            playerCore.release();
        }
    }

    @Override
    public String toString() {
        return "{Release}" + super.toString();
    }
}
