/*
 * Presents the episode-selection panel. The constructor looks up the episode card data manager by
 * the given card name and, only when it exists, builds an OldProgramPanel view bound to this
 * presenter and stores the owner. Events raised for the view are broadcast through the owner, and
 * play requests go to the owner as well. Hiding also removes this presenter from the owner's
 * stack.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IEventBroadcaster;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.OldProgramPanel;
import com.iqiyi.qyplayercardview.repositoryv3.EpisodeCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.velreren.basecard.v3.data.component.Block;

/**
 * 选集面板
 */
public class OldProgramPanelPresenter implements IEventBroadcaster, IPanelType1Contracts.IPresenter {
    /**
     * The card data manager, cast to the episode type. It is null when the lookup fails and after
     * release.
     */
    private EpisodeCardV3DataMgr mgr;
    private IPanelType1Contracts.IView iView;
    private IPanelPresenter mPanelPresenter;

    public OldProgramPanelPresenter(Activity actiivty, String cardName, IPanelPresenter playerPresenter) {
        mgr = (EpisodeCardV3DataMgr)VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(cardName));
        // With no manager the constructor stops here, so iView and mPanelPresenter stay null.
        // showPanel, hidePanel, onExternalEvent and broadcastEvent then do nothing or return
        // false.
        if (mgr == null) {
            return;
        }
        iView = new OldProgramPanel(actiivty, mgr,this);
        iView.setPresenter(this);
        mPanelPresenter = playerPresenter;
    }

    @Override
    public boolean broadcastEvent(int type, Object data) {
        // Returns the owner's result, or false when no owner was set.
        if (mPanelPresenter != null) {
            return mPanelPresenter.broadCastEvent(type, data);
        }
        return false;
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
        // The view decides whether it consumed the event. It returns false without a view.
        if (iView != null) {
            return iView.onExternalEvent(type, data);
        }
        return false;
    }

    @Override
    public boolean play(Block block) {
        return mPanelPresenter.play(block);
    }

    @Override
    public void release() {
        // Releases and drops the view and the manager. The owner reference is kept.
        if (iView != null) {
            iView.release();
            iView = null;
        }
        mgr = null;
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
            // The title is the text of the first meta item of the first left block in the card's
            // top banner. When any part is missing, the view keeps its current title and is still
            // shown.
            if (mgr != null && mgr.getCard() != null && mgr.getCard().topBanner != null) {
                List<Block> list = mgr.getCard().topBanner.leftBlockList;
                if (!StringUtils.isEmpty(list) && !StringUtils.isEmpty(list.get(0).metaItemList)) {
                    iView.setPanelTitle(list.get(0).metaItemList.get(0).text);
                }
            }
            iView.show();
        }
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
    }
}
