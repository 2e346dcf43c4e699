/*
 * Callback interface that receives a danmaku controller once it is attached.
 */
package app.danmaku;

import com.velreren.video.iv.danmaku.pub.DanmakuController;

public interface DanmakuAttachListener {
    void onDanmakuAttached(DanmakuController danmaku);
}
