/*
 * Presents the star-vote panel. The constructor fetches the star-vote card data manager and builds
 * a PortraitNextStarVoteV3Panel from it, together with the landscape flag and the triggering event
 * data. Show, hide and external events go to that view. Hiding also removes this presenter from
 * the owner's stack.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.PortraitNextStarVoteV3Panel;
import com.iqiyi.qyplayercardview.repositoryv3.NextStarVoteCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.event.EventData;

public class PortraitNextStarVotePresenter implements IPanelType1Contracts.IPresenter {
    private IPanelType1Contracts.IView iView;
    private IPanelPresenter mPanelPresenter;
    private boolean isFromLand;

    public PortraitNextStarVotePresenter(Activity actiivty, IPanelPresenter playerPresenter, boolean isLand, EventData eventData) {
        NextStarVoteCardV3DataMgr starVoteDataMgr =
                (NextStarVoteCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_star_vote);
        isFromLand = isLand;
        // The view receives the event data and the landscape flag directly. This presenter only
        // relays show, hide and event calls to it.
        iView = new PortraitNextStarVoteV3Panel(actiivty, starVoteDataMgr, isLand, eventData);
        iView.setPresenter(this);
        mPanelPresenter = playerPresenter;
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
    public boolean onExternalEvent(int type, Object data) {
        if (iView != null) {
            // The view decides whether it consumed the event. It returns false without a view.
            return iView.onExternalEvent(type, data);
        }
        return false;
    }

    @Override
    public boolean play(Block block) {
        // Nothing is played, and every block is reported as handled.
        return true;
    }

    @Override
    public void release() {
        // The view is released but the reference is kept. The owner is cleared, so a later
        // hidePanel still hides the view but skips removal from the stack.
        if (iView != null) {
            iView.release();
        }
        mPanelPresenter = null;
    }

    @Override
    public void sendCardShowPingback() {
    }

    @Override
    public void sendClickPingback(Block block) {
    }

    @Override
    public void sendScrollPingback(boolean isLeftScroll) {
    }

    @Override
    public void showPanel() {
        if (iView != null) {
            iView.show();
        }
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
    }
}
