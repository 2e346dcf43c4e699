package com.danmaku.sdk.libproxy;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.teldetix.video.tools.PlayerTools;

import player.PlayerController;

/**
 * The frame the danmaku view sits in over the player. In landscape it keeps the top strip the
 * status bar takes free of danmaku (unless the top margin is hidden); in portrait it has none.
 */
public class DanmakuContainerProxyView extends FrameLayout {
    private final PlayerController player;
    private final boolean hideTopMargin;
    private int topMargin;

    public DanmakuContainerProxyView(Context context, PlayerController player, boolean hideTopMargin) {
        super(context);
        this.player = player;
        this.hideTopMargin = hideTopMargin;
    }

    public PlayerController getPlayer() {
        return player;
    }

    /**
     * Sets the top margin for the orientation in the configuration: the status bar height in
     * landscape, 0 in portrait or while the margin is hidden.
     */
    public void applyConfiguration(Context context, Configuration configuration) {
        boolean landscape = configuration != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        topMargin = landscape && !hideTopMargin ? PlayerTools.getStatusBarHeight(context) : 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).topMargin = topMargin;
            setLayoutParams(params);
        } else {
            setPadding(getPaddingLeft(), topMargin, getPaddingRight(), getPaddingBottom());
        }
    }

    public int getTopMargin() {
        return topMargin;
    }
}
