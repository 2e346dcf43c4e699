package org.velreren.video.module.danmaku.external;

import android.widget.RelativeLayout;

import org.velreren.video.module.danmaku.external.model.DanmakuItem;

/**
 * Danmaku on a card video: built in a container, started for one video, shown, hidden and sent
 * to. Positions are the player's current positions.
 */
public interface IDanmakuSimpleController {
    void init(RelativeLayout container);

    void start(String tvId, long position);

    void show(long position);

    void hide();

    /** The tvId that was last started, or null. */
    String getTVID();

    /** Draws a text at once, without sending it. */
    void addDanmaku(String text, int fontSize, String color);

    void sendDanmaku(DanmakuItem item);
}
