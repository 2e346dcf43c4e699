/*
 * Drives an autoplaying video page inside a pager. The model builds one video data object with a
 * gallery video policy, and its view holder hooks the player lifecycle inherited from
 * Block177Model. Before play, the holder copies the poster background onto the video area, and for
 * one play trigger it reports an autoplay event. When playback finishes, it moves the parent pager
 * on by one page, and on one pause code it interrupts the player. Scroll callbacks reach the base
 * class only when the current block has video.
 */
package org.velreren.card.v3.block.blockmodel;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.IViewPager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.card.v3.video.policy.VideoPolicyMovieGallery;
import org.velreren.video.card.R;

public class Block274Model extends Block177Model<Block274Model.ViewHolder> {


    public Block274Model(AbsRowModel absRowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(absRowModel, cardRow, block, params);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Built only on the first call and cached in mVideoData, so later calls return the same
        // object even if a different video is passed.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new VideoPolicyMovieGallery(video), 21);
            mVideoData.setVideoViewType(3);
        }
        return mVideoData;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view, getLayoutId(mBlock));
    }

    public static class ViewHolder extends Block177Model.ViewHolder {

        public ViewHolder(View itemView, int layoutId) {
            super(itemView, layoutId);
        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction cardVideoPlayerAction) {
            super.onBeforDoPlay(cardVideoPlayerAction);
            Drawable drawable;
            // Needs API 21 or higher, where setClipToOutline first exists. The poster's background
            // drawable then becomes the video area's background, clipped to its outline. With no
            // poster, or a poster without a background, the video area is left unchanged.
            if (mPoster != null && (drawable = mPoster.getBackground()) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                videoArea.setClipToOutline(true);
                videoArea.setBackground(drawable);
            }

            // Only when arg1 equals 4 is an event with id 11747, tagged rseat=autoplay, sent to
            // the listener. If the listener, the video view or the built event data is null,
            // nothing is sent.
            if (cardVideoPlayerAction.arg1 == 4) {
                ICardVideoEventListener cardVideoEventListener = getVideoEventListener();
                ICardVideoView cardVideoView = getCardVideoView();
                if (cardVideoView != null && cardVideoEventListener != null) {
                    CardVideoEventData cardVideoEventData = CardVideoDataUtils.createBaseEventData(11747, cardVideoView);
                    if (cardVideoEventData != null) {
                        cardVideoEventData.addParams("rseat", "autoplay");
                        cardVideoEventListener.onVideoEvent(cardVideoView, null, cardVideoEventData);
                    }
                }
            }
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean restart) {
            super.onFinished(action, restart);
            // Runs after the base finish handling; see autoScrollToNext for when it has no effect.
            autoScrollToNext();
        }

        @Override
        protected void onPause(CardVideoPlayerAction action) {
            super.onPause(action);
            // Only pause code 7001 also interrupts the player with true; any other code gets just
            // the base pause handling.
            if (action.arg1 == 7001) {
                ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
                if (cardVideoPlayer != null) {
                    cardVideoPlayer.interrupt(true);

                }
            }
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            super.onEvent(event);
        }

        private void autoScrollToNext() {
            // Does nothing unless the parent holder is an IViewPager. Otherwise it asks for the
            // next page with animation, for example from page 2 to page 3.
            if (!(getParentHolder() instanceof IViewPager)) {
                return;
            }
            IViewPager viewParent = (IViewPager) getParentHolder();
            viewParent.setCurrentItem(viewParent.getCurrentItem() + 1, true);
        }

        @Override
        public void onScroll(ViewGroup viewGroup, int firstVisibleIndex, int visibleItemCount, int totalCount) {
            // The current block model must be a non-null Block274Model, or the cast or the
            // hasVideo call throws. Without video, the base scroll handling is skipped.
            Block274Model blockModel = (Block274Model) getCurrentBlockModel();
            if (blockModel.hasVideo()) {
                super.onScroll(viewGroup, firstVisibleIndex, visibleItemCount, totalCount);
            }
        }


        @Override
        public void onScrollStateChanged(ViewGroup viewGroup, int scrollState) {
            // Same gate as onScroll: scroll state changes reach the base class only for blocks
            // with video.
            Block274Model blockModel = (Block274Model) getCurrentBlockModel();
            if (blockModel.hasVideo()) {
                super.onScrollStateChanged(viewGroup, scrollState);
            }
        }

        @Override
        public ICardVideoWindowManager getCardVideoWindowManager() {
            // Looks up video_area once and caches it. If that view is not an
            // ICardVideoWindowManager, the field stays null, null is returned, and the lookup
            // repeats on the next call.
            if (mCardVideoViewParent == null) {
                View cardView = findViewById(R.id.video_area);
                if (cardView instanceof ICardVideoWindowManager) {
                    mCardVideoViewParent = (ICardVideoWindowManager) cardView;
                }
            }
            return mCardVideoViewParent;
        }
    }
}
