package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.iqiyi.qyplayercardview.portraitv3.IRecomendBlockShowListener;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPlaylistPanelContracts;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoPlaylistPanel;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;

import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.context.QyContext;
import org.velreren.video.router.router.ActivityRouter;

/**
 * Presents a playlist panel backed by the card data manager named by internalName. showPanel sets
 * the title from the first meta item of the top banner, when there is one, and then gives the
 * panel all of the manager's data. Block-show pingbacks from the panel go to the parent presenter
 * through showListener. Tapping a block sends a click pingback and, if the block carries business
 * data, opens a page through ActivityRouter using the JSON form of that data. Card-show and scroll
 * pingbacks read the manager's card, and scroll pingbacks read the player state selected by
 * mHashCode.
 */
public class VideoPlaylistPresenter implements IPlaylistPanelContracts.IPresenter {
    private Activity mActivity;

    private IPlaylistPanelContracts.IView iView;
    private IPanelPresenter mFatherPresenter;

    private AbstractCardDataMgr mgr;
    /**
     * Selects the PlayerDataCenter instance whose current video is reported in scroll pingbacks.
     */
    private int mHashCode;

    public VideoPlaylistPresenter(Activity activity, IPanelPresenter fatherPresenter, String internalName, int hashCode) {
        mActivity = activity;

        mgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(internalName));
        // showListener is a field initializer, so it has already run when the constructor body
        // executes, even though it is declared below.
        iView = new VideoPlaylistPanel(activity, showListener);
        iView.setPresenter(this);
        mFatherPresenter = fatherPresenter;
        mHashCode = hashCode;
    }

    /**
     * Forwards the panel's block-show pingbacks to the parent presenter; collectorSendNow requests
     * are ignored.
     */
    private IRecomendBlockShowListener showListener = new IRecomendBlockShowListener() {

        @Override
        public void sendBlockItemShowPingback(List<Block> blockList) {
            if (mFatherPresenter != null) {
                mFatherPresenter.sendBlockItemShowPingback(blockList);
            }
        }

        @Override
        public void collectorSendNow(BlockPingbackAssistant.SendReason reason) {

        }
    };

    @Override
    public void showPanel() {
        // Without a manager the panel is never shown.
        if (mgr == null) {
            return;
        }

        // The title is set only when the whole chain card → topBanner → leftBlockList[0] →
        // metaItemList[0] exists; otherwise the panel keeps its current title.
        if (mgr.getCard() != null && mgr.getCard().topBanner != null && mgr.getCard().topBanner.leftBlockList != null && mgr.getCard().topBanner.leftBlockList.size() > 0
                && mgr.getCard().topBanner.leftBlockList.get(0).metaItemList != null && mgr.getCard().topBanner.leftBlockList.get(0).metaItemList.size() > 0) {
            iView.setPanelTitle(mgr.getCard().topBanner.leftBlockList.get(0).metaItemList.get(0).text);
        }

        iView.show(mgr.getAllData());
    }

    @Override
    public void hidePanel() {
        iView.hide();

        if (mFatherPresenter != null) {
            mFatherPresenter.removeFromStack(this);
        }
    }

    private void sendClickPingback(Block block) {
        // A click pingback goes out only for blocks that belong to a card and whose click event
        // carries a tv_id.
        if (block == null || block.card == null || block.getClickEvent() == null || block.getClickEvent().data == null || block.getClickEvent().data.tv_id == null) {
            return;
        }

        Bundle bundle = new Bundle();

        CardV3PingbackHelper.sendClickPingback(QyContext.sAppContext, 0, block, block.getClickEvent(), bundle);
    }

    @Override
    public void enterRNPage(Block block) {
        // The pingback is sent before the biz_data check, so a block with a tv_id but no biz_data
        // is still counted as a click even though no page opens.
        sendClickPingback(block);
        if(block.getClickEvent() == null || block.getClickEvent().biz_data == null) {
            return;
        }

        Event.Bizdata bizdata = block.getClickEvent().biz_data;
        ActivityRouter.getInstance().start(mActivity, GsonParser.getInstance().toJson(bizdata));
    }

    @Override
    public boolean onExternalEvent(int eventId, Object obj) {
        if (iView != null) {
            return iView.onExternalEvent(eventId, obj);
        }

        return false;
    }

    @Override
    public void release() {
        iView.release();
    }

    @Override
    public void sendCardShowPingback() {
        // The manager's popup flag limits this to one pingback per manager; after the first send,
        // later calls return early for as long as the flag stays set.
        if (mgr == null || mgr.getCard() == null || mgr.getCard().blockList == null || mgr.isHasSendPopupPingback()) {
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putCharSequence("r_usract", "more");
        CardV3PingbackHelper.sendShowSectionPingback(QyContext.sAppContext, 0, mgr.getCard(), 0, mgr.mCard.blockList.size(), bundle);

        mgr.setHasSendPopupPingback(true);
    }

    @Override
    public void sendScrollPingback(boolean isScrollDown) {
        if (mgr == null || mgr.getCard() == null || mgr.getCard().blockList == null || mgr.getCard()
                .blockList.size() <= 0) {
            return;
        }

        Bundle bundle = new Bundle();
        // Tags the pingback with the card id plus "_1", so card id "c9" becomes "c9_1". rseat
        // records the direction: "hp_xshd" for scrolling down and "hp_xxhd" for scrolling up.
        bundle.putString("block", mgr.getCard().id + "_" + 1);
        bundle.putString("bstp", "0");
        bundle.putString("rseat", isScrollDown ? "hp_xshd" : "hp_xxhd");
        bundle.putInt("c1", PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoCid());
        bundle.putString("qpid", PlayerDataCenter.getInstance(mHashCode).getCurrentPlayVideoTvId());
        // Scroll pingbacks reuse the first block and its click event as the click source, which is
        // why the guard above requires at least one block.
        CardV3PingbackHelper.sendClickPingback(QyContext.sAppContext, 0, mgr.getCard().blockList.get(0), mgr.getCard().blockList.get(0).getClickEvent(), bundle);
    }
}
