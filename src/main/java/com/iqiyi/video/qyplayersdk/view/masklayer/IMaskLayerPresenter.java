package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A mask layer over the player: shown, hidden and filled with data, reporting clicks to its
 * listener, and following the screen size and picture-in-picture mode.
 */
public interface IMaskLayerPresenter extends MaskLayerPresenter {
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

    // ---- the mask layer manager's calls, mapped to this layer's own ----

    /** New data is shown by rendering the layer again (at once; the delay is not kept). */
    @Override
    default void updateWithData(int delayMillis, String key) {
        renderWithData();
    }

    @Override
    default void showInPipMode() {
        onInPipShow();
    }

    @Override
    default void hideInPipMode() {
        hidenPipView();
    }

    @Override
    default void renderInPipMode() {
        renderPipView();
    }

    @Override
    default void onPipModeExit() {
        onOutPipShow();
    }

    /** A layer that does not follow the page's life cycle ignores it. */
    @Override
    default void onActivityPause() {
    }

    @Override
    default void onActivityResume() {
    }

    /** A layer that does not follow the screen animations ignores them. */
    @Override
    default void onAnimationUpdate(boolean isFull, int percent, int offset) {
    }

    @Override
    default void onSplitScreenAnimationStart(boolean isOpen) {
    }

    @Override
    default void onSplitScreenModeCloseAnimationEnd() {
    }

    /** A layer that does not call back to its page ignores the callback. */
    @Override
    default void setMaskLayerCallback(MaskLayerCallback callback) {
    }
}
