package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A mask layer over the player: shown, hidden and filled with data, reporting clicks to its
 * listener, and following the screen size and picture-in-picture mode.
 */
public interface IMaskLayerPresenter {
    void show();

    void hide();

    boolean isShowing();

    void renderWithData();

    void release();

    void setClickListener(IMaskLayerEventClickListener listener);

    void onClickEvent(int type);

    void onClickEventWithParam(int type, Bundle bundle);

    boolean isEnableImmersive(View view);

    void onScreenSizeChanged(boolean isFullScreen, int width, int height);

    void updateParentView(ViewGroup parent, RelativeLayout parentLayout);

    void onInPipShow();

    void renderPipView();

    void onOutPipShow();

    void hidenPipView();
}
