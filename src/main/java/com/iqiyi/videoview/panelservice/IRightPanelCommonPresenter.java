package com.iqiyi.videoview.panelservice;

/** The presenter of one right panel, driven by the RightPanelManager. */
public interface IRightPanelCommonPresenter {

    void initPanel();

    void updatePanel();

    void hidePanel();

    void onActivityResume();
}
