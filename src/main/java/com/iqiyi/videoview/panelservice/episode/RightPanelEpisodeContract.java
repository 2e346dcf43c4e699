package com.iqiyi.videoview.panelservice.episode;

import com.iqiyi.videoview.panelservice.IRightPanelCommonPresenter;
import com.iqiyi.videoview.panelservice.IRightPanelCommonView;

/**
 * Pairs the episode panel's view and presenter on top of the shared right-panel interfaces. The
 * presenter adds animated hiding and selection by position.
 */
public interface RightPanelEpisodeContract {

    interface IView extends IRightPanelCommonView<IPresenter> {

    }

    interface IPresenter extends IRightPanelCommonPresenter {

        void hidePanelWithAnim();

        void selectEpisode(int position);

    }
}
