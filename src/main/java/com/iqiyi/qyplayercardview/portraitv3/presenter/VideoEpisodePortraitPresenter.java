/*
 * Presents the portrait episode-list panel for the card data manager named by internalName. The
 * presenter also acts as the panel's event broadcaster: the panel is given this object, and
 * broadcastEvent forwards its events to the parent presenter. showPanel passes the data manager to
 * the panel on every call, and hidePanel closes the panel and removes this presenter from the
 * parent's stack. Play requests go to the parent. After release the parent link is dropped, so
 * broadcasts return false and play returns true.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoEpisodePortraitPanel;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.basecard.v3.data.component.Block;

public class VideoEpisodePortraitPresenter implements IEventBroadcaster, IPanelType1Contracts.IPresenter {
    private IPanelType1Contracts.IView iView;
    private AbstractCardDataMgr dataMgr;
    private IPanelPresenter mPanelPresenter;

    public VideoEpisodePortraitPresenter(Activity activity, String internalName, IPanelPresenter panelPresenter) {
        dataMgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(internalName));

        // The presenter is passed in twice, first as the IEventBroadcaster for the panel's
        // constructor and then as its presenter.
        iView = new VideoEpisodePortraitPanel(activity, this);
        iView.setPresenter(this);

        mPanelPresenter = panelPresenter;
    }

    /*
     * Events
     */
    @Override
    public boolean broadcastEvent(int action, Object object) {
        if (mPanelPresenter != null) {
            return mPanelPresenter.broadCastEvent(action, object);
        }

        return false;
    }

    @Override
    public void showPanel() {
        if (iView != null) {
            // The manager may be null if the lookup failed; the panel receives it unchanged.
            iView.show(dataMgr);
        }
    }

    @Override
    public void hidePanel() {
        if (iView != null) {
            iView.hide();
        }

        if (mPanelPresenter != null) {
            mPanelPresenter.removeFromStack(this);
        }
    }

    @Override
    public void sendClickPingback(Block block) {
    }

    @Override
    public void sendCardShowPingback() {
    }

    @Override
    public void sendScrollPingback(boolean isScrollDown) {
    }

    @Override
    public boolean play(Block block) {
        if (mPanelPresenter != null) {
            return mPanelPresenter.play(block);
        }

        return true;
    }

    @Override
    public boolean onExternalEvent(int eventId, Object obj) {
        // The panel's result is ignored; this method always reports the event as not consumed.
        if (iView != null) {
            iView.onExternalEvent(eventId, obj);
        }

        return false;
    }

    @Override
    public void release() {
        if (iView != null) {
            iView.release();
        }

        mPanelPresenter = null;
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
    }
}
