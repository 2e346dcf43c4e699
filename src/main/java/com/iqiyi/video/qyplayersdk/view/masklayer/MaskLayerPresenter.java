package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * A mask layer as the mask layer manager drives it: shown and hidden (also in picture-in-picture
 * mode), filled with data, and told of the page's life cycle, animations and split screen.
 * {@link IMaskLayerPresenter} is one; it maps the picture-in-picture calls to its own.
 */
public interface MaskLayerPresenter {

    void show();

    void hide();

    boolean isShowing();

    void renderWithData();

    /** New data for the layer, to be shown after {@code delayMillis}; {@code key} names it. */
    void updateWithData(int delayMillis, String key);

    void showInPipMode();

    void hideInPipMode();

    void renderInPipMode();

    void onPipModeExit();

    void onActivityPause();

    void onActivityResume();

    void onAnimationUpdate(boolean isFull, int percent, int offset);

    void onSplitScreenAnimationStart(boolean isOpen);

    void onSplitScreenModeCloseAnimationEnd();

    void setMaskLayerCallback(MaskLayerCallback callback);
}
