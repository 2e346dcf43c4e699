/*
 * Decides when to preload the next video and which preloader does the work. The constructor picks
 * a BasePreloader by player model and hands the same instance to a PreloadScheduler, which runs it
 * after a delay on the player's handler. checkPreloadCondition turns the position, the duration
 * and the PreloadConfig into an immediate run, a delayed run or a cancel. The getters read results
 * back from the active preloader. switchStrategy and release must keep the manager's strategy and
 * the scheduler's strategy in step.
 */
package player.preload;

import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerConfig;
import com.iqiyi.video.qyplayersdk.player.NextVideoProvider;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;
import com.iqiyi.video.qyplayersdk.player.PlayerInfoHolder;
import com.iqiyi.video.qyplayersdk.vplay.IVPlay;
import com.velreren.baselib.utils.StringUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import network.NetworkUtils;
import app.playerlog.PlayerLogger;
import org.teldetix.video.mode.PlayData;
import org.velreren.context.QyContext;
import playback2.VPlayInterceptor;

final class PreloadManager {

    private BasePreloader strategy;
    private final PreloadScheduler scheduler;
    private PreloadConfig config;

    PreloadManager(int playerModel, PlayerInfoHolder playerCore, PlayerHandler player,
                   IPassportAdapter passportAdapter,
                   VPlayInterceptor sysPlayerCallback, VPlayInterceptor playerCallback, String tag) {
        // player model 4 uses the system core
        if (playerModel == 4) {
            strategy = new SysCorePreload(playerCore, passportAdapter, playerCallback, tag);
        } else {
            strategy = new NextVideoPreloader(playerCore, passportAdapter, sysPlayerCallback, tag);
        }
        scheduler = new PreloadScheduler(strategy, player);
    }

    /**
     * Compares the two dates as yyyyMMdd strings in the default time zone. So 23:59 and 00:01 of
     * the next day count as different, while any two times on the same calendar day do not. A null
     * on either side returns false.
     */
    public static boolean isDifferentDay(Date previousDate, Date laterDate) {
        if (previousDate == null || laterDate == null) {
            return false;
        }
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        return !df.format(previousDate).equals(df.format(laterDate));
    }

    private void cancelTimer() {
        scheduler.cancel();
    }

    private void runPreloadNow() {
        scheduler.onTimeout();
    }

    /**
     * @param duration        duration of video in trial watching will be returned if exists
     */
    void checkPreloadCondition(long currentPosition, long duration) {
        // A duration of 0 or less, as produced when there is no player, returns early and leaves
        // any existing timer untouched.
        if (duration <= 0) return;
        boolean isMobileNetwork =
                NetworkUtils.isMobileNetwork(QyContext.getAppContext());
        // On a mobile network nothing is scheduled or cancelled.
        if (isMobileNetwork) {
            return;
        }
        PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "{PreLoadManager}",
                ", check preload condition; currentPosition = ", StringUtils2.valueOf(currentPosition),
                ", duration = ", StringUtils2.valueOf(duration));

        if (config == null || !config.isEnabled()) {
            cancelTimer(); // if previously used video has pending preload, cancel it
            return;
        }

        // Both values are in milliseconds. Take a duration of 600000, a position of 500000 and a
        // 30 s delay: delta is 100000 and awakeTime is 30000, so the preload is scheduled 70000 ms
        // later. At position 580000, delta is 20000, which is below awakeTime, so the preload runs
        // at once.
        long delta = duration - currentPosition;
        long awakeTime = config.getDelaySeconds() * 1000L;

        // Otherwise no branch runs, and a timer set earlier is neither cancelled nor rescheduled.
        if (delta > 3 * 1000L) { // only when more than 3 seconds remain
            if (delta < awakeTime) {
                runPreloadNow();
                return;
            }
            // The old timer is removed first, so repeated checks, such as those after seeks, leave
            // only one pending run.
            cancelTimer();
            scheduler.schedule(delta - awakeTime);
        }
    }

    void stopPreload() {
        if (strategy != null) {
            strategy.clearPlayerInfo();
            strategy.clearSession();
        }
    }

    void startPreload(PlayData currentPlayData, QYPlayerConfig currentPlayerConfig, IVPlay.IVPlayCallback prefetchCallback) {
        // An explicit preload cancels any timed one, then resets the strategy's cancelled flag
        // before delegating.
        cancelTimer();
        if (strategy != null) {
            strategy.cancelled = false;
            strategy.preload(currentPlayData, currentPlayerConfig, prefetchCallback);
        }
    }

    public String getAlbumId() {
        // Returns the strategy's session id, which SysCorePreload regenerates after each
        // successful request.
        return strategy != null ? (strategy.getSessionId()) : null;
    }

    public String getTvId() {
        // Unlike the other getters, this returns an empty string rather than null when there is no
        // strategy.
        return strategy != null ? (strategy.getNextTvId()) : "";
    }

    public PlayData getPlayData() {
        return strategy != null ? (strategy.getNextPlayData()) : null;
    }

    public PlayerInfo getPlayerInfo() {
        return strategy != null ? (strategy.getCurrentPlayerInfo()) : null;
    }

    public QYPlayerConfig getPlayerConfig() {
        return strategy != null ? (strategy.getPlayerConfig()) : null;
    }

    void cancelPendingPreload() {
        cancelTimer();
    }

    /**
     * The scheduler is released first: it removes its timer and pauses the player before the
     * strategy is reset and dropped.
     */
    public void release() {
        scheduler.release();
        if (strategy != null) {
            strategy.reset();
        }
        strategy = null;
        config = null;
    }

    public void setListener(VPlayInterceptor listener) {
        if (strategy != null) {
            strategy.setPlayerCallback(listener);
        }
    }

    void setPlayerEventListener(NextVideoProvider playerEventListener) {
        if (strategy != null) {
            strategy.setPlayerHelper(playerEventListener);
        }
    }

    void setPreloadConfig(PreloadConfig preloadConfig) {
        this.config = preloadConfig;
    }

    public void setPlayerListener(VPlayInterceptor playerListener) {
        if (strategy != null) {
            strategy.setPlayerCallback(playerListener);
        }
    }

    boolean refreshIfObsolete(PlayerInfo currentPlayerInfo, IVPlay.IVPlayCallback callback) {
        // Refetches only when something was preloaded and the last preload time falls on a
        // different calendar day. A null lastPreloadTime makes isDifferentDay return false, so
        // nothing happens.
        if (strategy != null && strategy.currentPlayerInfo != null
                && isDifferentDay(strategy.lastPreloadTime, new Date())) {
            PlayerLogger.traceArgs("PLAY_SDK_PRELOAD", "{PreLoadManager}",
                    " vplay has obsolete need update, previous date ", strategy.lastPreloadTime);
            strategy.reFetchVPlay(currentPlayerInfo, callback);
            return true;
        }
        return false;
    }

    /**
     * State code 4 selects the system-core preloader, matching the model check in the constructor.
     * A swap happens only when the current preloader's type does not match the code.
     */
    void switchStrategy(int nextPlayStatus) {
        if (strategy != null) {
            BasePreloader newPreloader = null;
            // switch between the sysCore preloader and the one for other player modes
            if (nextPlayStatus == 4 && strategy instanceof NextVideoPreloader) {
                // The new preloader starts without a player callback. It takes the old one's core,
                // passport adapter and tag, and gets its helper just below.
                newPreloader = new SysCorePreload(strategy.playerCore, strategy.passportAdapter, null, strategy.tag);
            } else if (nextPlayStatus != 4 && (strategy instanceof SysCorePreload)) {
                newPreloader = new NextVideoPreloader(strategy.playerCore, strategy.passportAdapter, null, strategy.tag);
            }
            if (newPreloader != null && strategy != null) {
                newPreloader.setPlayerHelper(strategy.playerHelper);
                strategy = newPreloader;
                // The scheduler keeps its own reference, so it must be told as well; otherwise its
                // timer would still run the old preloader.
                scheduler.replaceStrategy(newPreloader);
            }
        }
    }

}
