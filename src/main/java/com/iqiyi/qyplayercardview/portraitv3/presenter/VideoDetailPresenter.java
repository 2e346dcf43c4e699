/*
 * Presents the floating video-detail panel. The constructor looks up the detail-float card data
 * manager, wraps it in a DetailFloatData for a new VideoDetailPanel, and keeps its own list of
 * that manager's cards. Showing, hiding, external events, adapter swaps and release go to the
 * panel, while play requests and removal from the panel stack go to the parent panel presenter.
 * Card-show pingbacks are built from the card list taken at construction, so cards the manager
 * gains later are not reported.
 */
package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoDetailPanel;
import com.iqiyi.qyplayercardview.repositoryv3.DetailFloatData;
import com.iqiyi.qyplayercardview.repositoryv3.FloatDetailCardV3DataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.context.QyContext;

public class VideoDetailPresenter implements IPanelType1Contracts.IPresenter {
    private IPanelType1Contracts.IView iView;
    private IPanelPresenter mPanelPresenter;
    private List<Card> mCardList;

    public VideoDetailPresenter(Activity activity, IPanelPresenter panelPresenter, PortraitV3DetailPanelRecyclerAdapter adapter) {
        FloatDetailCardV3DataMgr detailCardV3DataMgr = (FloatDetailCardV3DataMgr) VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.play_detail_float);

        iView = new VideoDetailPanel(activity, new DetailFloatData(detailCardV3DataMgr), adapter);
        // Links the view back to this presenter so the panel's callbacks reach the methods below.
        iView.setPresenter(this);
        mPanelPresenter = panelPresenter;

        updateCardData(detailCardV3DataMgr != null ? detailCardV3DataMgr.getCards() : null);
    }

    /**
     * Copies the cards into a new list; the Card objects themselves are shared with the manager.
     * If the list fails the StringUtils.isEmpty(list, 1) check, mCardList stays null and
     * sendCardShowPingback does nothing.
     */
    private void updateCardData(List<Card> cardList) {
        if(!StringUtils.isEmpty(cardList, 1)) {
            mCardList = new ArrayList<>();
            for (Card card : cardList) {
                mCardList.add(card);
            }
        }
    }

    @Override
    public void showPanel() {
        if (iView != null) {
            iView.show();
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
        if(StringUtils.isEmpty(mCardList, 1)) {
            return;
        }

        // Sends one show-section pingback per cached card, tagged with that card's id under
        // "block" and covering block indexes 0 to blockList.size(). For example, three cached
        // cards produce three pingbacks.
        for (int i = 0; i < mCardList.size(); i++) {
            Card card = mCardList.get(i);
            Bundle customEventInfo = new Bundle();
            customEventInfo.putString("block", card.id);
            CardV3PingbackHelper.sendShowSectionPingback(QyContext.sAppContext, 0, card, 0, card.blockList.size(), customEventInfo);
        }
    }

    @Override
    public void sendScrollPingback(boolean isScrollDown) {
    }

    @Override
    public boolean play(Block block) {
        if (mPanelPresenter != null) {
            return mPanelPresenter.play(block);
        }

        // With no parent, which is the case after release(), the play request is reported as
        // handled without playing anything.
        return true;
    }

    @Override
    public boolean onExternalEvent(int eventId, Object obj) {
        // Returns false when there is no view; otherwise returns the panel's own result.
        return iView != null && iView.onExternalEvent(eventId, obj);
    }

    @Override
    public void release() {
        if (iView != null) {
            iView.release();
        }

        // Clearing the parent means later hidePanel calls no longer pop this presenter from the
        // stack.
        mPanelPresenter = null;
    }

    @Override
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {
        if(iView != null) {
            iView.updateAdapter(adapter);
        }
    }
}
