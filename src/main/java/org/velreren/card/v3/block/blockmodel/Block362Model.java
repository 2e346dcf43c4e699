/*
 * Block 362 turns a portrait video block into a square one when playback starts. onStart reads the
 * video data's vertical state. In state 2 it stores the poster's layout height as originHeight and
 * the container width as targetHeight, then animates video_area and the player container from the
 * first to the second, scrolling the RecyclerView and resizing the player on each frame. When the
 * animation ends the state becomes 3. onBindViewData applies the stored height for the current
 * state to video_area, the poster and the container, so a rebound holder matches. getVideoLocation
 * clips the reported rectangle to that height whenever no animation is running.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.RecyclerViewScrollUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.ObjAnimHelper;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

/**
 * block_id:362
 */
public class Block362Model extends Block177Model<Block362Model.ViewHolder> {
    public static class ViewHolder extends Block177Model.ViewHolder {
        /**
         * True only between the animation's start and end callbacks; while it is set,
         * getVideoLocation returns the parent's rectangle unchanged.
         */
        private  boolean isAnimating = false;
        /**
         * Animated height seen at the previous frame. It is reset to the start height when the
         * animation begins, so each frame scrolls only by its own share of the growth.
         */
        private  float lastRatioSize = 0;
        /**
         * Per holder, so each block 362 holder keeps its own pair of heights. The target height is
         * measured again whenever the container width differs from it.
         */
        private int originHeight = 0;
        /**
         * Container width used as the grown height in state 2, and 0 until the first state-2
         * start. The model's bind step reads it and falls back to the block width while it is
         * still 0.
         */
        private int targetHeight = 0;

        /**
         * 竖屏视频，高度变化样式
         *
         */
        private void handleVerticalTinyVideo() {
            CardVideoData videoData = getVideoData();
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            View poster = getPoster();
            AbsViewHolder rootViewHolder = getRootViewHolder();
            if (cardVideoPlayer != null && videoData != null && poster != null && rootViewHolder != null
                    && rootViewHolder.getVideoHolder() != null) {
                ICardVideoViewHolder videoViewHolder = rootViewHolder.getVideoHolder();
                if (videoViewHolder.getCardVideoWindowManager() != null && videoViewHolder.getCardVideoWindowManager().getVideoContainerLayout() != null) {
                    View videoContainerLayout = videoViewHolder.getCardVideoWindowManager().getVideoContainerLayout();
                    if (null == videoContainerLayout) {
                        return;
                    }
                    int state = videoData.getVerticalVideoState();
                    ViewGroup.LayoutParams layoutParams = poster.getLayoutParams();

                    // State 2 grows the poster from its layout height to the container width,
                    // making it square. The first time, the old height becomes originHeight and
                    // the width becomes targetHeight. The stored pair is reused while the width
                    // matches.
                    if (state == 2) {
                        //获取原始数据后已经将视频缩放到了初始大小
                        if ((originHeight != 0 && targetHeight != 0 && targetHeight == videoContainerLayout.getWidth())) {
                            layoutParams.height = targetHeight;
                        } else {
                            int width = videoContainerLayout.getWidth();
                            if (originHeight == 0) {
                                // Only the first recorded height is kept. For example, with a
                                // poster height of 600 and a width of 1080, the pair becomes 600
                                // and 1080; a later width change still animates from 600, not from
                                // a previously grown height.
                                originHeight = layoutParams.height;
                            }
                            layoutParams.height = width;
                            targetHeight = width;
                        }
                        poster.setLayoutParams(layoutParams);
                    } else if (state == 3 && layoutParams.height == originHeight) {
                        // state 3 while still at the original height: run the animation again
                    } else {
                        return;
                    }
                    // The state-2 path and the state-3 re-run both animate from this holder's
                    // originHeight to its targetHeight.
                    animVerticalVideoStartPlay(videoData, cardVideoPlayer, rootViewHolder,
                            videoContainerLayout, originHeight, targetHeight);
                }
            }
        }

        @Override
        public Rect getVideoLocation() {
            Rect videoLocation = super.getVideoLocation();
            if (videoLocation != null && mPoster != null) {
                CardVideoData videoData = getVideoData();
                if (videoData != null && !isAnimating) {
                    int state = videoData.getVerticalVideoState();
                    int maxHeight = 0;

                    // In state 3 the bottom is extended to the larger of the poster width and
                    // targetHeight. In state 2 it is cut to the smaller of the measured poster
                    // height and originHeight. For example, top 200, poster width 1080 and
                    // targetHeight 1080 give bottom 1280.
                    if (state == 3) {
                        maxHeight = mPoster.getWidth();
                        if (targetHeight != 0) {
                            maxHeight = Math.max(mPoster.getWidth(), targetHeight);
                        }
                    } else if (state == 2) {
                        maxHeight = mPoster.getMeasuredHeight();
                        if (originHeight != 0) {
                            maxHeight = Math.min(mPoster.getMeasuredHeight(), originHeight);
                        }
                    } else {
                        return videoLocation;
                    }
                    videoLocation.bottom = videoLocation.top + maxHeight;
                }
            }
            return videoLocation;
        }

        public ViewHolder(View convertView, int layoutResId) {
            super(convertView, layoutResId);
        }

        private void animVerticalVideoStartPlay(final CardVideoData videoData, final ICardVideoPlayer cardVideoPlayer,
                                                final AbsViewHolder rootViewHolder,
                                                final View videoContainerLayout,
                                                final int startHeight, final int endHeight) {

            if (cardVideoPlayer == null || rootViewHolder == null || videoContainerLayout == null) {
                return;
            }

            View videoArea = findViewById(R.id.video_area);
            if (videoArea == null) {
                return;
            }

            // The root view must be attached, because its parent is cast to RecyclerView below;
            // the holder is therefore expected to sit directly inside a RecyclerView.
            if (rootViewHolder.mRootView == null || rootViewHolder.mRootView.getParent() == null) {
                return;
            }

            final ObjAnimHelper.ViewWrapper wraper = ObjAnimHelper.ViewWrapper.wrap(videoContainerLayout);
            final ObjAnimHelper.ViewWrapper wraperArea = ObjAnimHelper.ViewWrapper.wrap(videoArea);
            // Both views are set to the start height before the first frame, so the animation does
            // not jump from whatever height they had, and the player is given the same start size.
            wraper.setHeight(startHeight);
            wraperArea.setHeight(startHeight);
            cardVideoPlayer.doChangeVideoSize(endHeight, startHeight, CardVideoWindowMode.PORTRAIT);
            final RecyclerView recyclerView = (RecyclerView) rootViewHolder.mRootView.getParent();
            // Computed once, before any height changes; the update listener splits this distance
            // across the frames.
            final int visibleDy = RecyclerViewScrollUtils.calcDyToMakeVisible(recyclerView, rootViewHolder.mRootView, -1);

            // Animates the height attribute of both wrapped views together, from startHeight to
            // endHeight.
            ObjAnimHelper.ViewSizeAnim.with(wraperArea, wraper)
                    .delay(5)
                    .duration(300)
                    .attrName("height")
                    .attrParams(startHeight, endHeight)
                    .animListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                            lastRatioSize = startHeight;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            isAnimating = false;
                            // Marks the block as grown. A later onStart skips the animation unless
                            // the poster height equals originHeight again, and bind then uses
                            // targetHeight.
                            videoData.setVerticalVideoState(3);
                        }
                    })
                    .animUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int heightProgress = (int) animation.getAnimatedValue();
                            // ratio is this frame's fraction of the total growth, and the
                            // fractions add up to 1 over the run, so the list scrolls by about
                            // visibleDy in total. Example: start 600, end 1080 and visibleDy 240;
                            // a frame from 600 to 720 gives ratio 0.25, then 240*0.25-0.5=59.5,
                            // which rounds to 60, so scrollBy(0, -60).
                            float ratio = (heightProgress - lastRatioSize) / (endHeight - startHeight);

                            int scrollDy = Math.round(visibleDy * ratio - 0.5f);
                            recyclerView.scrollBy(0, -scrollDy);
                            // On each frame the player receives the current animated height
                            // together with endHeight, which keeps the video surface in step with
                            // the container.
                            cardVideoPlayer.doChangeVideoSize(endHeight, heightProgress, CardVideoWindowMode.PORTRAIT);
                            lastRatioSize = heightProgress;
                        }
                    })
                    .start();
        }

        @Override
        protected void onStart() {
            // Runs before the inherited start logic, so the poster height and the state-2 values
            // are already set when that logic runs.
            handleVerticalTinyVideo();
            super.onStart();
        }
    }

    public Block362Model(AbsRowModel parentRowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(parentRowModel,cardRow,block,blockParams);
    }

    @Override
    public String getViewTypeString() {
        // Appending a suffix gives this model a view type string distinct from Block177Model's,
        // even though it reuses the same layout below.
        return super.getViewTypeString() + ":vertical:1";
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_177;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder holder, ICardHelper viewHelper) {
        // The parent binding runs first, so the heights applied afterwards are the last ones set
        // on these views.
        super.onBindViewData(rowViewHolder, holder, viewHelper);
        //竖屏视频，高度变化样式
        handleVerticalVideoShowState((Block362Model.ViewHolder) holder);
    }

    private void handleVerticalVideoShowState(Block362Model.ViewHolder holder) {
        if (null != holder && null != mVideoData) {
            AbsViewHolder rootViewHolder = holder.getRootViewHolder();
            if (rootViewHolder == null) {
                return;
            }
            ICardVideoViewHolder videoViewHolder = rootViewHolder.getVideoHolder();
            if (null == videoViewHolder) {
                return;
            }
            if (videoViewHolder.getCardVideoWindowManager() != null && videoViewHolder.getCardVideoWindowManager().getVideoContainerLayout() != null) {
                View videoContainerLayout = videoViewHolder.getCardVideoWindowManager().getVideoContainerLayout();
                View videoArea = rootViewHolder.findViewById(R.id.video_area);
                View mPoster = holder.getPoster();

                if (null != videoContainerLayout && null != videoArea && null != mPoster
                ) {
                    // State 2 restores originHeight, and state 3 restores targetHeight or, while
                    // that is still 0, the block width. Any other state, or a 0 height such as
                    // state 2 before the first start, changes nothing.
                    int state = mVideoData.getVerticalVideoState();
                    int height = 0;
                    if (state == 2) {
                        height = holder.originHeight;
                    } else if (state == 3) {
                        height = holder.targetHeight;
                        if (height == 0) {
                            height = getBlockWidth(CardContext.getContext(), mPosition);
                        }
                    }

                    if (height > 0) {
                        ViewGroup.LayoutParams videoAreaLayout = videoArea.getLayoutParams();
                        // Each view is updated only when its height differs, because
                        // setLayoutParams requests a new layout pass.
                        if (videoAreaLayout.height != height) {
                            videoAreaLayout.height = height;
                            videoArea.setLayoutParams(videoAreaLayout);
                        }

                        ViewGroup.LayoutParams posterAreaLayout = mPoster.getLayoutParams();
                        if (posterAreaLayout.height != height) {
                            posterAreaLayout.height = height;
                            mPoster.setLayoutParams(posterAreaLayout);
                        }

                        ViewGroup.LayoutParams containerLayoutLayout = videoContainerLayout.getLayoutParams();
                        if (containerLayoutLayout.height != height) {
                            containerLayoutLayout.height = height;
                            videoContainerLayout.setLayoutParams(containerLayoutLayout);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Block362Model.ViewHolder onCreateViewHolder(View convertView) {
        return new Block362Model.ViewHolder(convertView, getLayoutId(mBlock));
    }
}
