/*
 * Builds the end-of-playback layer for local sites from the whole card rather than from the
 * video's own end layer block: three image slots, three meta slots and a replay button.
 * bindViewData merges the images and metas of the card's blocks into a new VideoLayerBlock, gives
 * each item its block's actions, takes the buttons from the first bottom banner block and binds
 * the result. When the video data and card statistics are present, it copies the statistics onto
 * the video's end layer block and reports event 11735 with the content data.
 */
package org.velreren.card.v3.video.layer;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.component.VideoLayerBlock;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.layerholder.AbsCompleteViewHolder;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.R;

public class CompleteWithLocalSiteHolder extends AbsCompleteViewHolder {
    ButtonView btnReplay;

    public CompleteWithLocalSiteHolder(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutFileId() {
        return R.layout.video_complete_ad_local_site_layout;
    }

    @Override
    public int getViewType() {
        return 5;
    }

    @Override
    protected void initImages() {
        // Three image slots, matching the three meta slots set up in initMetas.
        imageViewList = new ArrayList<>(3);
        ImageView imageview1 = (ImageView) findViewById(R.id.local_site_img1);
        imageViewList.add(imageview1);
        ImageView imageview2 = (ImageView) findViewById(R.id.local_site_img2);
        imageViewList.add(imageview2);
        ImageView imageview3 = (ImageView) findViewById(R.id.local_site_img3);
        imageViewList.add(imageview3);
    }

    @Override
    protected void initMetas() {
        metaViewList = new ArrayList<>(3);
        MetaView metaView1 = (MetaView) findViewById(R.id.local_site_meta1);
        metaViewList.add(metaView1);
        MetaView metaView2 = (MetaView) findViewById(R.id.local_site_meta2);
        metaViewList.add(metaView2);
        MetaView metaView3 = (MetaView) findViewById(R.id.local_site_meta3);
        metaViewList.add(metaView3);
    }

    @Override
    protected void initButtons() {
        buttonViewList = new ArrayList<>(1);
        btnReplay = (ButtonView) findViewById(R.id.replay);
        buttonViewList.add(btnReplay);
    }

    @Override
    public void bindViewData(AbsBlockModel blockModel, AbsViewHolder viewHolder, CardVideoData contentData, Card rootData) {
        super.bindViewData(blockModel, viewHolder, contentData, rootData);
        if (contentData == null) {
            return;
        }
        if (rootData == null) {
            return;
        }

        if (rootData.blockList != null) {
            int rowCount = rootData.blockList.size();
            // An empty block list leaves the layer unbound apart from the base class binding.
            if (rowCount > 0) {
                /**
                 * 组装视频层结束层数据。
                 */
                List<Block> videoBlockList = rootData.blockList;
                List<Block> bottomBlockList = rootData.bottomBanner.blockList;
                VideoLayerBlock layerBlock = new VideoLayerBlock();
                // These are the first block's own list objects, so the addAll calls below grow the
                // first block's image and meta lists too.
                layerBlock.imageItemList = videoBlockList.get(0).imageItemList;
                layerBlock.metaItemList = videoBlockList.get(0).metaItemList;
                // Block i's items are inserted at index i; with three blocks of one image each,
                // the list becomes block 0, block 1, block 2 in order.
                for (int i = 1; i < rowCount; i++) {
                    layerBlock.imageItemList.addAll(i, videoBlockList.get(i).imageItemList);
                    layerBlock.metaItemList.addAll(i, videoBlockList.get(i).metaItemList);
                }

                // Item i receives the actions of block i, so tapping an image or meta performs the
                // action of the block it came from; each merged list needs at least rowCount
                // items.
                for (int i = 0; i < rowCount; i++) {
                    layerBlock.imageItemList.get(i).actions = videoBlockList.get(i).actions;
                    layerBlock.metaItemList.get(i).actions = videoBlockList.get(i).actions;
                }

                // The buttons, including replay, come from the first bottom banner block.
                layerBlock.buttonItemMap = bottomBlockList.get(0).buttonItemMap;
                bindViewHolder(layerBlock);

                bindButton(layerBlock.buttonItemMap, btnReplay, "replay", false);
                Video data = (Video) contentData.data;
                // Copying the statistics and sending the 11735 event both require video data and
                // card statistics; the event also needs a player and a listener from the holder.
                if (data != null && rootData.cardStatistics != null) {
                    data.endLayerBlock.mEndLayerStatistics = rootData.cardStatistics;
                    if (mViewHolder != null && mViewHolder instanceof ICardVideoViewHolder) {
                        ICardVideoViewHolder vh = (ICardVideoViewHolder) mViewHolder;
                        ICardVideoPlayer mPlayer = vh.getCardVideoPlayer();
                        ICardVideoEventListener mEventListener = vh.getVideoEventListener();
                        if (mEventListener != null && mPlayer != null) {
                            CardVideoEventData eventData = mEventListener
                                    .newInstance(11735);
                            eventData.setCardVideoData(contentData);
                            mEventListener.onVideoEvent(mPlayer.getCardVideoView(), null, eventData);
                        }
                    }
                }
            }
        }
    }
}
