package com.iqiyi.videoview.panelservice;

/** A panel of the player's right side; it inflates itself into the anchor it was given. */
public interface IRightPanelCommonView<P> {

    void setPresenter(P presenter);

    void initView();

    void updateView();

    void hideView();

    void onActivityResume();
}
