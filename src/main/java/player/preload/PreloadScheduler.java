/*
 * Runs a preloader's preloadNext after a delay by posting a Runnable to the player's handler.
 * schedule posts the task. cancel removes it and marks the preloader cancelled. A timeout or an
 * immediate run cancels first, then clears the flag and preloads.
 */
package player.preload;

import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

final class PreloadScheduler {

    private BasePreloader strategy;
    private PlayerHandler player;

    PreloadScheduler(BasePreloader strategy, PlayerHandler player) {
        this.strategy = strategy;
        this.player = player;
    }

    private Runnable timeoutTask = new Runnable() {

        @Override
        public void run() {
            onTimeout();
        }

    };


    private void firePreload() {
        if (strategy != null) {
            // Cleared here because cancel, which onTimeout calls just before this, marks the
            // strategy cancelled.
            strategy.cancelled = false;
            strategy.preloadNext();
        }
    }

    public void release() {
        cancel();
        if (player != null) {
            player.pause();
        }
        player = null;
        strategy.reset();
        strategy = null;
        timeoutTask = null;
    }

    /**
     * Start a countdown timer when the current video is played
     * in the middle of it.
     */
    void schedule(long delayTime) {
        // The delay is in milliseconds, as computed by PreloadManager.checkPreloadCondition.
        player.postDelayed(timeoutTask, delayTime);
    }

    void cancel() {
        if (player != null) {
            player.removeCallbacks(timeoutTask);
        }
        if (strategy != null) {
            strategy.markCancelled();
        }
    }

    /**
     * Cancelling first removes any task still posted, so an immediate run from the manager and a
     * queued task cannot both fire.
     */
    void onTimeout() {
        cancel();
        firePreload();
    }

    void replaceStrategy(BasePreloader newStrategy) {
        if (strategy != null) {
            strategy.markCancelled();
        }
        strategy = newStrategy;
    }



}
