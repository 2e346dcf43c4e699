/*
 * Binds a video card block from the block_type_258 layout that loops its video inside a video
 * area. The model creates its video data once. On each bind, it renders the video area's style
 * with the root view's size and, unless the video is floating, asks the holder to play. The
 * overloads taking BlockViewHolder and AbsVideoBlockViewHolder both cast and forward to the typed
 * one; the cast holds because onCreateViewHolder always returns this ViewHolder. When playback
 * finishes, the holder shows the poster and play button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.video.policy.VideoPolicyMaskWindow;
import org.velreren.video.card.R;

public class Block258Model extends AbsVideoBlockModel {

    public Block258Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(rowModel, cardRow, block, params);
    }

    protected ViewHolder newViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_258;
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Created only on the first call with a non-null video. Later calls return that same
        // instance whatever video they receive, and a null video before then yields null.
        if (mVideoData == null && video != null) {
            mVideoData = new CardV3VideoData(video, new VideoPolicyMaskWindow(video), 16);
            mVideoData.setLoopPlaySelf(true);
        }
        return mVideoData;
    }

    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder holder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, holder, helper);
        // Needs both a poster image and the video area view. The root view's layout params supply
        // the size, passed as height then width to match renderVideoArea's parameter order.
        if (mPosterImage != null && holder.videoArea != null) {
            renderVideoArea(helper, theme, mPosterImage.item_class, holder.videoArea, holder.mRootView.getLayoutParams().height,
                    holder.mRootView.getLayoutParams().width);
        }
        if (mVideoData != null && !mVideoData.isVideoFloat()) {
            holder.play(4);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder holder, AbsVideoBlockViewHolder blockHolder, ICardHelper helper) {
        onBindViewData(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    protected void renderVideoArea(ICardHelper cardHelper, Theme theme, String cardClass, View videoArea, int height, int width) {
        // Draws nothing when the helper has no view style render; the renderer takes width before
        // height.
        if (cardHelper.getViewStyleRender() != null) {
            cardHelper.getViewStyleRender()
                    .render(theme, cardClass,
                            this.mBlock,
                            videoArea, width, height);
        }
    }

    @Override
    public void onBindViewData(RowViewHolder holder, BlockViewHolder blockHolder, ICardHelper helper) {
        onBindViewData(holder, (ViewHolder) blockHolder, helper);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return newViewHolder(view);
    }

    public static class ViewHolder extends AbsVideoBlockViewHolder {
        ViewGroup videoArea;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected boolean videoMultiLayer() {
            // Multi-layer when there is no video data yet or when the video floats.
            return mCardV3VideoData == null || mCardV3VideoData.isVideoFloat();
        }

        @Override
        protected void checkAutoPlay() {

        }

        @Override
        public void onScrollStateChanged(ViewGroup parentView, int scrollState) {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(1);
            ButtonView button = (ButtonView) findViewById(R.id.button1);
            buttonViewList.add(button);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean data, CardVideoWindowMode curMode) {
            showPoster();
            visibileView(btnPlay);
        }

        @Override
        protected void initViews() {
            videoArea = (ViewGroup) findViewById(R.id.video_area);
        }
    }


}
