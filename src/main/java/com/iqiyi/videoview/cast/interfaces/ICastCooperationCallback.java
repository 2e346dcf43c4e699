package com.iqiyi.videoview.cast.interfaces;

/** What the cast (DLAN) proxy asks of the player screen while casting. */
public interface ICastCooperationCallback {

    void doBackEvent(int type);

    void stopDlanToUpdatePlayerUI();

    void hidePlayerEvdeRexLayer();

    boolean isDlnaEvdeRexLayerShowing();

    void showRightPanel(int panelId);

    void hideRightPanel();

    void preHidePlayerUiForDlan();
}
