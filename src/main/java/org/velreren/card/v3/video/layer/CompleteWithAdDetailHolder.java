/*
 * Binds an ad end-of-playback layer made of an action button, a replay button, an ad icon and a
 * description. bindViewData checks that the video data, the video and its end-layer block are
 * present, then hands the block to bindViewHolder. The init methods fill the button, image and
 * meta lists that this binding walks.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.R;

/**
 * {@link AbsCompleteViewHolder}
 * 详情页广告
 */
public class CompleteWithAdDetailHolder extends AbsCompleteViewHolder {

    public ButtonView mBtnJoin;

    public CompleteWithAdDetailHolder(Context context) {
        super(context);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData videoData, Card card) {
        super.bindViewData(blockModel, viewHolder, videoData, card);
        // If any link from the data to the end-layer block is missing, only the superclass binding
        // takes effect.
        if (null == videoData) {
            return;
        }

        Video video = (Video) videoData.data;
        if (null == video) {
            return;
        }

        VideoLayerBlock videoBlock = video.endLayerBlock;
        if (null == videoBlock) {
            return;
        }
        bindViewHolder(videoBlock);
    }

    @Override
    protected void initButtons() {
        // The capacity of 2 matches the two buttons added below. mBtnJoin is public, so other code
        // can reach the action button directly.
        buttonViewList = new ArrayList<>(2);

        mBtnJoin = (ButtonView) findViewById(R.id.ad_btn);
        // 重播
        ButtonView replayBtn = (ButtonView) findViewById(R.id.ad_detail_replay);

        buttonViewList.add(mBtnJoin);
        buttonViewList.add(replayBtn);
    }

    @Override
    protected void initImages() {
        imageViewList = new ArrayList<>(1);
        ImageView iv = (ImageView) findViewById(R.id.ad_icon);
        imageViewList.add(iv);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(1);
        MetaView tvAdDesc = (MetaView) findViewById(R.id.ad_desc);
        metaViewList.add(tvAdDesc);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_detail_layout;
    }

    /**
     * Matches case 2 in CardCompleteHolderFactory.
     */
    @Override
    public int getViewType() {
        return 2;
    }
}
