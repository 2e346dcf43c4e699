/*
 * Reuses Block177Model's video holder and changes when its overlays show. The head and foot views
 * appear just before playback, hide three seconds after playback starts, and return on finish when
 * there is no completion layout. A single hideTitleTask is posted to and removed from mRootView,
 * so only one delayed hide is pending at a time. Scroll callbacks are turned into no-ops.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class Block343Model extends Block177Model {
    public Block343Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    @Override
    public Block177Model.ViewHolder onCreateViewHolder(View convertView) {
        // Passes the layout id of mBlock to the holder's constructor.
        return new ViewHolder(convertView, getLayoutId(mBlock));
    }

    static class ViewHolder extends Block177Model.ViewHolder {

        /**
         * The delay in milliseconds before the head and foot views hide: 3 * 1000 = 3000.
         */
        public static final int TITLE_GONE_DELAY_TIME = 3 * 1000;

        /**
         * One Runnable instance per holder, so removeCallbacks in onBeforDoPlay can cancel exactly
         * the task that onStart posted.
         */
        Runnable hideTitleTask = new Runnable() {
            @Override
            public void run() {
                hideHeadView();
                hideFootViews();
            }
        };

        public ViewHolder(View view, int dancingVideoCardLayoutId) {
            super(view, dancingVideoCardLayoutId);
        }

        @Override
        protected void hideFootViews() {
            super.hideFootViews();
        }

        @Override
        public void onScroll(ViewGroup parent, int firstVisibleItem, int visibileItemCount, int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(ViewGroup parent, int state) {

        }

        @Override
        protected void onBeforDoPlay(CardVideoPlayerAction action) {
            super.onBeforDoPlay(action);
            showHeadView();
            showFootViews();
            // Cancels a hide still pending from an earlier start, so views shown here are not
            // hidden by that stale task. onStart posts a fresh one.
            mRootView.removeCallbacks(hideTitleTask);
        }

        @Override
        protected void onStart() {
            super.onStart();
            // The three-second countdown starts only once playback has actually started, not when
            // play was requested.
            mRootView.postDelayed(hideTitleTask, TITLE_GONE_DELAY_TIME);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean playNext) {
            super.onFinished(action, playNext);
            // With no completion layout, or an empty one, the holder returns to its idle look:
            // overlays, play button and poster are shown, and loading is hidden.
            if (mCompleteLayout == null || mCompleteLayout.isEmpty()) {
                showHeadView();
                showFootViews();
                visibileView(btnPlay);
                showPoster();
                goneLoading();
            }
        }

        @Override
        protected void hideHeadView() {
            super.hideHeadView();
        }
    }
}
