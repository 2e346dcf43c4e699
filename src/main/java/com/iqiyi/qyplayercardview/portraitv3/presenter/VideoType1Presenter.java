package com.iqiyi.qyplayercardview.portraitv3.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.qyplayercardview.action.PlayerCardUtils;
import com.iqiyi.qyplayercardview.adapter.PortraitV3DetailPanelRecyclerAdapter;
import com.iqiyi.qyplayercardview.portraitv3.IRecomendBlockShowListener;
import com.iqiyi.qyplayercardview.portraitv3.contracts.IPanelType1Contracts;
import com.iqiyi.qyplayercardview.portraitv3.view.VideoType1Panel;
import com.iqiyi.qyplayercardview.repositoryv3.AbstractCardDataMgr;
import com.iqiyi.qyplayercardview.repositoryv3.VideoContentDataV3Entry;
import com.iqiyi.qyplayercardview.util.CardV3InternalName;
import com.norvabex.cupid.constant.AdEvent;
import com.norvabex.cupid.constant.CupidPlaySource;
import com.velreren.baselib.utils.StringUtils;

import java.util.List;

import org.teldetix.video.data.repository.PlayerDataCenter;
import org.teldetix.video.player.CurrentADPlayStats;
import org.teldetix.video.player.VideoPlayStatic;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.context.QyContext;

/**
 * Presents a recommendation panel, the "type 1" panel, for the card data manager named by
 * internalName. The panel receives the hashcode and internalName directly, and its block-show
 * pingbacks go to the parent presenter through showListener. Clicks on cupid-marked blocks are
 * reported as ad click events for the current ad, while other blocks get a normal click pingback.
 * Play requests for recommended ads start ad playback here, and all other blocks go to the parent.
 * Card-show pingbacks are sent once per manager through the manager's popup flag.
 */
public class VideoType1Presenter implements IPanelType1Contracts.IPresenter {
    private IPanelType1Contracts.IView iView;
    private AbstractCardDataMgr mgr;
    private IPanelPresenter mFatherPresenter;
    /**
     * Selects the player and ad state instances used for the current tv_id, the current ad id and
     * ad playback.
     */
    private int mHashcode;

    public VideoType1Presenter(IPanelPresenter fatherPresenter, Activity activity, String internalName, int hashcode) {
        mgr = VideoContentDataV3Entry.getCardDataMgr(CardV3InternalName.valueOf(internalName));

        iView = new VideoType1Panel(activity, hashcode, internalName, showListener);
        mHashcode = hashcode;
        iView.setPresenter(this);
        mFatherPresenter = fatherPresenter;
    }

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
        if (mgr == null) {
            return;
        }

        // The title comes from the first meta item of the first left block in the top banner and
        // is set only when every link of that chain exists.
        if (mgr.getCard() != null && mgr.getCard().topBanner != null && mgr.getCard().topBanner.leftBlockList != null && mgr.getCard().topBanner.leftBlockList.size() > 0
                && mgr.getCard().topBanner.leftBlockList.get(0).metaItemList != null && mgr.getCard().topBanner.leftBlockList.get(0).metaItemList.size() > 0) {
            iView.setPanelTitle(mgr.getCard().topBanner.leftBlockList.get(0).metaItemList.get(0).text);
        }

        // Unlike the playlist presenter, this hands the panel the manager itself rather than its
        // data.
        iView.show(mgr);
    }

    @Override
    public void hidePanel() {
        iView.hide();

        if (mFatherPresenter != null) {
            mFatherPresenter.removeFromStack(this);
        }
    }

    @Override
    public void sendClickPingback(Block block) {
        // No pingback is sent for blocks without a tv_id, or when the block's tv_id matches the
        // video currently playing, so tapping the current episode is not reported.
        if (block == null || block.card == null || block.getClickEvent() == null || block.getClickEvent().data == null || block.getClickEvent().data.tv_id == null
                || block.getClickEvent().data.tv_id.equals(PlayerDataCenter.getInstance(mHashcode).getCurrentPlayVideoTvId())) {
            return;
        }

        Bundle bundle = new Bundle();
        // Blocks whose "other" map has is_cupid equal to "1" are ads and skip the regular click
        // pingback.
        boolean isPriveMex = block.other != null && TextUtils.equals("1", block.other.get("is_cupid"));

        if (isPriveMex) {
            // Sends the ad click event for the current ad id with the body {"cla":"guide"}.
            JSONObject body = new JSONObject();
            try {
                body.put("cla", "guide");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VideoPlayStatic.deliverAd(CurrentADPlayStats.getInstance(mHashcode).getAdid(), AdEvent.AD_EVENT_CLICK, body.toString());

            if(block.other != null) {
                // Records the native-video play source on the block under "p_s", as a string, for
                // later use of this block.
                block.other.put("p_s", StringUtils.toStr(CupidPlaySource.PLAY_SOURCE_NATIVE_VIDEO.value(), ""));
            }
        } else {
            CardV3PingbackHelper.sendClickPingback(QyContext.sAppContext, 0, block, block.getClickEvent(), bundle);
        }
    }

    @Override
    public void sendCardShowPingback() {
        if (mgr == null || mgr.getCard() == null || mgr.getCard().blockList == null || mgr.isHasSendPopupPingback()) {
            return;
        }

        Bundle bundle = new Bundle();

        // Marks the section view as coming from the "more" action before sending once and setting
        // the manager's flag.
        bundle.putCharSequence("r_usract", "more");
        CardV3PingbackHelper.sendShowSectionPingback(QyContext.sAppContext, 0, mgr.getCard(), 0, mgr.mCard.blockList.size(), bundle);

        mgr.setHasSendPopupPingback(true);
    }

    @Override
    public void sendScrollPingback(boolean isScrollDown) {
        if (mgr == null || mgr.getCard() == null || mgr.getCard().blockList == null || mgr.getCard().blockList.size() <= 0) {
            return;
        }

        Bundle bundle = new Bundle();
        // The block tag is the card id with "b" appended, so "c9" becomes "c9b". The direction
        // goes in rseat: "ply_sh" for scrolling down and "ply_xh" for scrolling up.
        bundle.putString("block", mgr.getCard().id + "b");
        bundle.putString("bstp", "0");
        bundle.putString("rseat", isScrollDown ? "ply_sh" : "ply_xh");

        CardV3PingbackHelper.sendClickPingback(QyContext.sAppContext, 0, mgr.getCard().blockList.get(0), mgr.getCard().blockList.get(0).getClickEvent(), bundle);
    }

    @Override
    public boolean play(Block block) {
        // Recommended-ad blocks are played as ads here, and returning false tells the caller
        // nothing was handed to the parent. Other blocks rely on the parent presenter being set.
        if (PlayerCardUtils.isRecommendAd(block)) {
            PlayerCardUtils.jumpToPlayAd(QyContext.sAppContext, block, mHashcode);
            return false;
        } else {
            return mFatherPresenter.play(block);
        }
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
    public void updateAdapter(PortraitV3DetailPanelRecyclerAdapter adapter) {

    }
}
