package com.iqiyi.videoview.player;

/** Told by the mask layers (buy, network, error, cast, interact ...) of their clicks and state. */
public interface IMaskLayerComponentListener {

    void onComponentClickEvent(int maskLayerType, int action);

    void onShowRightPanel(int maskLayerType);

    void onMaskLayerShowing(int maskLayerType);

    void exitCastVideo();

    boolean isDlanMode();

    void showStoryLine();

    int getInteractType();

    boolean isInteractMainVideo();

    boolean isCustomVideo();

    void clickInteractReplay();
}
