package org.velreren.basecard.common.video.utils;

import android.view.ViewGroup;

import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

/**
 * Follows the list a card video sits in: the video stops once it is scrolled out of sight, and
 * when the list comes to rest the page judges whether it plays by itself.
 */
public class CardVideoScrollHandler {

    private static final int SCROLL_STATE_IDLE = 0;

    private final ICardVideoViewHolder mViewHolder;
    private final ICardVideoManager mVideoManager;

    public CardVideoScrollHandler(ICardVideoViewHolder viewHolder, ICardVideoManager videoManager) {
        mViewHolder = viewHolder;
        mVideoManager = videoManager;
    }

    public void onScroll(ViewGroup parent, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        stopIfOutOfSight();
    }

    public void onScrolled(ViewGroup parent, int dx, int dy) {
        stopIfOutOfSight();
    }

    public void onScrollStateChanged(ViewGroup parent, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && mVideoManager != null && mViewHolder != null
                && mViewHolder.isVisibleInSight()) {
            mVideoManager.judgeAutoPlay(mViewHolder);
        }
    }

    private void stopIfOutOfSight() {
        if (mViewHolder == null || mViewHolder.isVisibleInSight()) {
            return;
        }
        ICardVideoPlayer player = mViewHolder.getCardVideoPlayer();
        if (player != null && player.isStarted() && player.getVideoData() == mViewHolder.getVideoData()) {
            player.interrupt(true);
        }
    }
}
