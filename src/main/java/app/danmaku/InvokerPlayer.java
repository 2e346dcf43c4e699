package app.danmaku;

import com.velreren.video.iv.danmaku.pub.DanmakuSdk;

/**
 * Told once an SDK has finished preparing (its renderer is ready).
 */
public interface InvokerPlayer {
    void onPrepared(DanmakuSdk sdk);
}
