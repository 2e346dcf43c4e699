/*
 * Shows a video block built on Block9Model, with a header above the video, a footer below it and a
 * remove button. On bind, the header appears when the block has any meta item and the footer only
 * when it has more than one. With no video items or no card helper, the holder's video data is
 * cleared. The view holder then hides or restores the header and footer as the player reports
 * lifecycle, window-mode and layer events, and it forwards most player state codes as custom card
 * events. The video data is created once per model with the block's own hotspot policy and reused
 * after that.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;

import java.util.ArrayList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventBinder;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy_B74;
import org.velreren.video.card.R;

public class Block74Model extends Block9Model<Block74Model.ViewHolder> {

    public Block74Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(parent, row, block, blockParams);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_74;
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper cardHelper) {
        super.onBindViewData(rowViewHolder, viewHolder, cardHelper);

        // A single meta item shows the header only, two or more also show the footer, and none
        // hides both.
        if (CollectionUtils.valid(mBlock.metaItemList)) {
            ViewHolder.visibileView(viewHolder.titleLayout);

            if (mBlock.metaItemList.size() > 1) {
                ViewHolder.visibileView(viewHolder.video_footer);
            } else {
                ViewHolder.goneView(viewHolder.video_footer);
            }
        } else {
            ViewHolder.goneView(viewHolder.titleLayout);
            ViewHolder.goneView(viewHolder.video_footer);
        }
        // Clears the holder's video binding when there is nothing to play or no helper to play it
        // with.
        if (CollectionUtils.isNullOrEmpty(mBlock.videoItemList) || cardHelper == null) {
            viewHolder.bindVideoData(null);
        }
    }

    @Override
    protected void bindAdButtons(ViewHolder holder, Video video, ICardHelper cardHelper) {
        // Binds the "ad" entry of the video's button map onto the holder's btnAd.
        bindButton(holder, video.buttonItemMap, holder.btnAd, "ad",
                null, cardHelper, false);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Built lazily and cached in mVideoData, so later calls return the same object even when a
        // different Video is passed.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy_B74(video),
                    21);
        }
        return mVideoData;
    }

    public static class ViewHolder extends Block9Model.ViewHolder {
        public ButtonView btnRemove;
        public MetaView meta1, meta2, meta3;
        public View titleLayout;
        public View video_footer;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void initButtons() {
            super.initButtons();
            // Replaces the list the super call built, so buttonViewList holds only the remove
            // button.
            buttonViewList = new ArrayList<>(1);
            btnRemove = (ButtonView) findViewById(R.id.remove_btn);
            buttonViewList.add(btnRemove);
        }

        @Override
        protected void initMetas() {
            super.initMetas();
            meta1 = (MetaView) findViewById(R.id.meta1);
            meta2 = (MetaView) findViewById(R.id.meta2);
            meta3 = (MetaView) findViewById(R.id.meta3);
            shadowMetaView(meta2, meta3);

            // The fixed order sends meta item 0 to meta1, item 1 to meta2 and item 2 to meta3.
            metaViewList = new ArrayList<>(3);
            metaViewList.add(meta1);
            metaViewList.add(meta2);
            metaViewList.add(meta3);
        }

        @Override
        protected void initViews() {
            super.initViews();
            // btnRemove is also assigned in initButtons, so it is set whichever of the two methods
            // runs first.
            btnRemove = (ButtonView) findViewById(R.id.remove_btn);
            titleLayout = findViewById(R.id.video_header);
            video_footer = findViewById(R.id.video_footer);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean isResultSuccued, CardVideoWindowMode mode) {
            super.onFinished(action, isResultSuccued, mode);
            // When playback finishes, the poster is shown again and both overlays are hidden.
            showPoster();
            goneViews(titleLayout, video_footer);
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction action) {
            super.onWarnBeforePlay(action);
            goneView(titleLayout);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneView(video_footer);
        }

        @Override
        protected void onStart() {
            super.onStart();
            goneView(titleLayout);
            goneView(video_footer);
        }

        @Override
        public void onInterrupted(boolean isInterrupted) {
            // Restores both overlays on any interruption, whatever the value of isInterrupted.
            super.onInterrupted(isInterrupted);
            visibileView(titleLayout);
            visibileView(video_footer);
        }

        @Override
        public void onVideoStateEvent(CardVideoPlayerAction playerAction) {
            super.onVideoStateEvent(playerAction);
            // The base class handles the event first; code 767 then hides both overlays.
            if (playerAction.what == 767) {
                goneView(titleLayout);
                goneView(video_footer);
            }
            try {
                // Every state code except 76100 and 7615 is forwarded as an EVENT_CUSTOM_PP event
                // that carries the code as its custom id and the video's click event. Nothing is
                // sent while there is no video data.
                if (mCardV3VideoData != null && playerAction.what != 76100 &&
                        playerAction.what != 7615) {
                    EventData eventData = EventData.obtain(this.getAdapter());
                    eventData.setCustomEventId(playerAction.what);
                    eventData.setEvent(mCardV3VideoData.data.getClickEvent());
                    EventBinder
                            .manualDispatchEvent(null, this, this.getAdapter(), eventData, "EVENT_CUSTOM_PP");
                }
            } catch (Exception e) {
                // A failure while forwarding is logged and swallowed, so the player callback still
                // returns normally.
                CardLog.e("Block74Model", e);
            }
        }

        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        public void onVideoViewLayerEvent(View view, ICardVideoViewLayer viewLayer, CardVideoLayerAction layerAction) {
            super.onVideoViewLayerEvent(view, viewLayer, layerAction);
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            if (cardVideoPlayer != null) {
                // Both layer cases need a current player: action 10 brings the header back only in
                // portrait mode, and action 12 hides it only when the player can start.
                if (layerAction.what == 10) {
                    ICardVideoView videoView = cardVideoPlayer.getCardVideoView();
                    if (videoView != null) {
                        if (videoView.getVideoWindowMode() == CardVideoWindowMode.PORTRAIT) {
                            ViewHolder.visibileView(titleLayout);
                        }
                    }
                } else if (layerAction.what == 12) {
                    if (cardVideoPlayer.canStartPlayer()) {
                        goneView(titleLayout);
                    }
                }
            }
        }

    }
}
