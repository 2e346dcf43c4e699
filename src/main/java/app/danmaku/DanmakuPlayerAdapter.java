/*
 * Adapts a danmaku player info object to the player controller interface. Duration, position and
 * video id are read straight from the wrapped player, ad status is always false, and view clicks
 * are never consumed.
 */
package app.danmaku;

import android.view.View;

import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;
import player.PlayerController;

public class DanmakuPlayerAdapter implements PlayerController {
    private final DanmakuPlayerInfo player;

    public DanmakuPlayerAdapter(DanmakuPlayerInfo player) {
        this.player = player;
    }

    @Override
    public boolean isAd() {
        return false;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public String getVideoId() {
        return player.getTvId();
    }

    @Override
    public boolean onViewClick(View anchor) {
        return false;
    }
}
