/*
 * Drives the mask manager on the main thread. A poll message reschedules itself, feeding the
 * player position to onPlaybackTick every second while playing and rechecking every 500 ms
 * otherwise. A release message stops everything for good: it sets released, clears the queue, and
 * later messages are ignored.
 */
package danmaku.mask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;

public class MaskHandler extends Handler {
    private final DanmakuPlayerInfo player;

    private final DanmakuMaskManager manager;

    private boolean released;

    public MaskHandler(final DanmakuPlayerInfo player, final DanmakuMaskManager manager) {
        super(Looper.getMainLooper());
        this.player = player;
        this.manager = manager;
    }

    public void cancelAll() {
        removeCallbacksAndMessages(null);
    }

    public void requestRelease() {
        sendEmptyMessage(MSG_RELEASE);
    }

    public void startPolling() {
        sendEmptyMessage(MSG_POLL);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once released, this handler never polls again; setPlayer creates a new one instead.
        if (released) {
            return;
        }
        switch (msg.what) {
            case MSG_RELEASE:
                released = true;
                removeCallbacksAndMessages(null);
                break;

            case MSG_POLL:
                // 轮询定时器
                removeMessages(MSG_POLL);
                if (player.isPlaying()) {
                    manager.onPlaybackTick(player.getCurrentPosition());
                    // 1s触发一次
                    sendEmptyMessageDelayed(MSG_POLL, 1000);
                } else {
                    // 未播放时500ms后再检查
                    sendEmptyMessageDelayed(MSG_POLL, 500);
                }

                break;
        }
    }

    private static final int MSG_POLL = 100;

    private static final int MSG_RELEASE = 500;
}
