package com.iqiyi.videoview.panelservice;

import android.app.Activity;

/**
 * Base of the right panels' presenters: the subclass creates its view into mView, the
 * RightPanelManager hands itself in as mPanelManager and drives the panel through it.
 */
public abstract class AbsRightPanelCommonPresenter<P> implements IRightPanelCommonPresenter {

    protected Activity mActivity;
    protected IRightPanelCommonView<P> mView;
    protected RightPanelManager mPanelManager;

    public AbsRightPanelCommonPresenter(Activity activity) {
        mActivity = activity;
    }

    public void setPanelManager(RightPanelManager panelManager) {
        mPanelManager = panelManager;
    }

    @Override
    public void initPanel() {
        if (mView != null) {
            mView.initView();
        }
    }

    @Override
    public void updatePanel() {
        if (mView != null) {
            mView.updateView();
        }
    }

    @Override
    public void hidePanel() {
        if (mView != null) {
            mView.hideView();
        }
    }

    @Override
    public void onActivityResume() {
    }
}
