package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * The view side of a player mask layer, driven by its presenter P: shown and hidden, resized,
 * moved to another parent, and drawn in or out of picture-in-picture.
 */
public interface IMaskLayerView<P> {

    void show();

    void hide();

    boolean isShowing();

    void onScreenSizeChanged(boolean isFullScreen, int widthFull, int heightFull);

    void updateParentView(ViewGroup parent, RelativeLayout maskLayerContainer);

    void setPresenter(P presenter);

    void onInPipShow();

    void renderPipView();

    void onOutPipShow();

    void hidePipView();
}
