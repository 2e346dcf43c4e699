package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A mask layer over the player.
 */
public interface IMaskLayerPresenter {
    void hide();
    void release();
    void onScreenSizeChanged(boolean isFullScreen, int width, int height);
    void updateParentView(ViewGroup parent, RelativeLayout parentLayout);
}
