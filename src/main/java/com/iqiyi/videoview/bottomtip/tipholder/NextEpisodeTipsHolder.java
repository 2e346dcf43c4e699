/*
 * Holds a content view for the next-episode bottom tip without binding or changing any of its
 * child views: every method is empty, so the layout shows whatever it was inflated with and
 * setEventHandler attaches no listener.
 */
package com.iqiyi.videoview.bottomtip.tipholder;

import android.view.View;

import com.iqiyi.videoview.bottomtip.bean.IPanelPieceBean;

public class NextEpisodeTipsHolder extends PlayerBaseTipsHolder<IPanelPieceBean.IBottomTipsBean> {

    public NextEpisodeTipsHolder(View contentView) {
        super(contentView);
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    public void updateView(IPanelPieceBean.IBottomTipsBean bean) {

    }

    @Override
    public void renderWith(IPanelPieceBean.IBottomTipsBean bean) {

    }

    @Override
    public void setEventHandler(IEventHandler handler) {

    }
}
