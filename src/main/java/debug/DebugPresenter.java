package debug;

import android.view.ViewGroup;

import com.iqiyi.video.qyplayersdk.debug.IDebugInfoContracts;
import com.iqiyi.video.qyplayersdk.debug.view.CoreDebugInfoView;
import com.iqiyi.video.qyplayersdk.player.PlayerHandler;

import app.player.PlayerState;

/**
 * The player's debug info panel: while enabled and started, a text over the video shows the
 * player's state (position, buffer, rate, video) and its debug record, refreshed every second.
 */
public class DebugPresenter implements IDebugInfoContracts.IPresenter {
    private static final long REFRESH_MS = 1000;

    private final ViewGroup videoView;
    private final PlayerState playerState;
    private final PlayerHandler executor;
    private final Object scheduler;
    private final String instanceId;
    private CoreDebugInfoView view;
    private boolean enabled;
    private boolean running;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (running && view != null) {
                        view.show(buildInfo());
                    }
                }
            });
            executor.postDelayed(this, REFRESH_MS);
        }
    };

    public DebugPresenter(ViewGroup videoView, PlayerState playerState, PlayerHandler executor, Object scheduler,
                          String instanceId) {
        this.videoView = videoView;
        this.playerState = playerState;
        this.executor = executor;
        this.scheduler = scheduler;
        this.instanceId = instanceId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            stop();
        }
    }

    public void start() {
        if (!enabled || running || videoView == null || executor == null) {
            return;
        }
        running = true;
        executor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (running && view == null) {
                    view = new CoreDebugInfoView(videoView);
                    view.setPresenter(DebugPresenter.this);
                }
            }
        });
        executor.post(refresh);
    }

    public void release() {
        stop();
    }

    private void stop() {
        running = false;
        if (executor != null) {
            executor.removeCallbacks(refresh);
            executor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.release();
                        view = null;
                    }
                }
            });
        }
    }

    private String buildInfo() {
        StringBuilder info = new StringBuilder();
        if (playerState != null) {
            info.append("video:\t").append(playerState.getVideoId()).append('\n');
            info.append("position:\t").append(playerState.getPosition()).append(" / ")
                    .append(playerState.getDuration()).append('\n');
            info.append("buffer:\t").append(playerState.getBufferLength()).append('\n');
            info.append("rate:\t").append(playerState.getRate()).append('\n');
            info.append("live:\t").append(playerState.isLive()).append('\n');
        }
        info.append(DebugFlags.getInstance(instanceId).describe());
        return info.toString();
    }
}
