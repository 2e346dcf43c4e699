/*
 * Presenter for the episode panel. It builds its own RightPanelEpisodeView and links the view back
 * to itself. It hides the panel through the inherited panel manager once an episode is picked.
 */
package com.iqiyi.videoview.panelservice.episode;

import android.app.Activity;
import android.view.ViewGroup;

import com.iqiyi.videoview.panelservice.AbsRightPanelCommonPresenter;
import com.iqiyi.videoview.player.IVideoPlayerModel;

public class RightPanelEpisodePresenter extends AbsRightPanelCommonPresenter<RightPanelEpisodeContract.IPresenter> implements RightPanelEpisodeContract.IPresenter {

    /**
     * The view is created here and given this presenter, so the view's onClick can call
     * hidePanelWithAnim.
     */
    public RightPanelEpisodePresenter(Activity activity, ViewGroup anchorView, IVideoPlayerModel videoPlayerModel) {
        super(activity);
        mView = new RightPanelEpisodeView(activity, anchorView, videoPlayerModel);
        mView.setPresenter(this);
    }

    @Override
    public void selectEpisode(int position) {

    }

    @Override
    public void hidePanelWithAnim() {
        if (mPanelManager != null) {
            mPanelManager.hidePanel(true);
        }
    }
}
