/*
 * Sync source backed by a player that can be detached; once detached, it reports state 1 and
 * position 0.
 */
package app.danmaku;

import com.velreren.danmaku.danmaku.model.AbsDanmakuSync;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;

public class DanmakuPlayerSync extends AbsDanmakuSync {
    private DanmakuPlayerInfo player;

    public DanmakuPlayerSync(DanmakuPlayerInfo player) {
        this.player = player;
    }

    public void detach() {
        player = null;
    }

    @Override
    public int getSyncState() {
        // Copying the field first stops a concurrent detach from nulling it between the check and
        // the call; the state is 2 only while a player is attached and playing.
        DanmakuPlayerInfo player = this.player;
        return player != null && player.isPlaying() ? 2 : 1;
    }

    @Override
    public long getUptimeMillis() {
        DanmakuPlayerInfo player = this.player;
        return player == null ? 0 : player.getCurrentPosition();
    }
}
