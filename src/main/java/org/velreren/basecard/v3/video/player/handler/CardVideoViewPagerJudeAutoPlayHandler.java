/*
 * Decides which video in a ViewPager focus group should play after the selected page changes or
 * the pager's visibility changes. Each trigger cancels any pending run of this handler and reposts
 * it on the pager: after 500 ms for a page selection, and with no delay for a visibility change.
 * run scans the pager's attached children and interrupts every video holder that is off the
 * selected position or whose manager is not visible. It queues the last remaining holder for the
 * inherited judging logic and then calls super.run. mPositon and isFormVisibleToUser carry state
 * between the triggers and the run; the flag is cleared at the end of each run.
 */
package org.velreren.basecard.v3.video.player.handler;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.impl.CardVideoJudgeAutoPlayHandler;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;

public class CardVideoViewPagerJudeAutoPlayHandler extends CardVideoJudgeAutoPlayHandler {
    private static final String TAG = "CardVideoViewPagerJudeAutoPlayHandler";
    /**
     * Serves two roles: it is the view whose children are scanned, and it is the queue on which
     * this Runnable is posted and removed, so every reschedule goes through its postDelayed and
     * removeCallbacks.
     */
    private ViewPager mViewPager;
    /**
     * Page position from the last onItemSelected call, 0 before any selection; isVisibleInSight
     * accepts only a holder at this position.
     */
    private int mPositon;
    /**
     * Set only by onViewPagerVisibleToUser and cleared when a run completes, so it marks the run
     * that follows the pager becoming visible.
     */
    private boolean isFormVisibleToUser;

    public CardVideoViewPagerJudeAutoPlayHandler(ICardVideoManager cardVideoManager, ViewPager recyclerView) {
        super(cardVideoManager);
        mViewPager = recyclerView;
    }

    /**
     * 不可见的卡片停止播放
     * @param videoHolder
     */
    private void setUnSelectedVideoHolder(ICardVideoViewHolder videoHolder) {
        // Holders without a player are skipped; otherwise the player is interrupted with true.
        ICardVideoPlayer player = videoHolder.getCardVideoPlayer();
        if (player != null) {
            player.interrupt(true);
        }
    }

    private void setSelectedVideoHolder(@NonNull ICardVideoViewHolder videoHolder) {
        CardVideoData videoData = videoHolder.getVideoData();
        if (videoData == null) {
            return;
        }
        // 可见焦点图不可停止播放
        if (isFormVisibleToUser && videoData.policy.hasAbility(31)) {
            return;
        }
        // 不能自动播放时，只有当前正在播放的卡片才继续参与判断
        if (!videoData.policy.autoPlay()) {
            ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
            Card currentCard = getCard(videoData);
            Card currentPlayCard = getCurrentPlayCard(cardVideoPlayer);
            if (currentCard == null || !(currentCard.equals(currentPlayCard))) {
                return;
            }
        }

        addJudgeAutoPlayHolder(videoHolder);
    }

    /**
     * Removes a pending post of this handler so a scheduled run does not fire.
     */
    public void cancel() {
        mViewPager.removeCallbacks(this);
    }

    /**
     * Walks from CardV3VideoData to its Video element, then to the card of the element's parent
     * Block; any other data type or parent gives null.
     */
    Card getCard(CardVideoData videoData) {
        if (videoData instanceof CardV3VideoData) {
            Video video = ((CardV3VideoData) (videoData)).data;
            if (video.parentNode instanceof Block) {
                return ((Block) (video.parentNode)).card;
            }
        }
        return null;
    }

    /**
     * Applies the same walk as getCard to the given player's data; a null player gives null.
     */
    Card getCurrentPlayCard(ICardVideoPlayer cardVideoPlayer) {
        if (cardVideoPlayer != null) {
            CardVideoData videoData = cardVideoPlayer.getVideoData();
            if (videoData instanceof CardV3VideoData) {
                Video video = ((CardV3VideoData) (videoData)).data;
                if (video.parentNode instanceof Block) {
                    return ((Block) (video.parentNode)).card;
                }
            }
        }
        return null;
    }


    @Override
    protected boolean isVisibleInSight(ICardVideoViewHolder videoHolder) {
        if (videoHolder instanceof AbsVideoBlockViewHolder) {
            AbsVideoBlockViewHolder absVideoBlockViewHolder = (AbsVideoBlockViewHolder) videoHolder;
            // Both conditions are required, so a neighbouring page that ViewPager keeps attached
            // but that is not at mPositon counts as not visible.
            return absVideoBlockViewHolder.isVisibleInSight() && absVideoBlockViewHolder.getListPosition() == mPositon;
        }
        // Holders of any other type never count as visible.
        return false;
    }

    /**
     * 焦点图item滚动后，计算播放视频目标
     */
    @Override
    protected void judegePlay(ICardVideoViewHolder maxHeightVideoHolder,
                                      boolean hasMaxHeightImageHolder) {
        //设置播放最大的卡片
        if (maxHeightVideoHolder == null) {
            return;
        }

        CardLog.e(TAG, "maxHeightVideoHolder: "
                , maxHeightVideoHolder.getVideoAtListPosition(), " "
                , maxHeightVideoHolder);

        CardVideoData videoData = maxHeightVideoHolder.getVideoData();
        if (videoData == null) {
            return;
        }
        //如果不可见，直接返回
        if (!isVisibleInSight(maxHeightVideoHolder)) {
            return;
        }

        // 支持连播且开关打开了，直接播放
        if (videoData.policy.sequentPlay() || CardVideoUtils.sequentPlay(mCardVideoManager)) {
            maxHeightVideoHolder.play(8);
            return;
        }

        // 优先判断自动播放开关，其次才是视频元素自身的支持自动播放的能力
        if (!CardVideoUtils.canAutoPlay(mCardVideoManager) || !videoData.policy.autoPlay()) {
            if (!videoData.policy.slidePlay()) {
                ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
                if (canStopPlayerOnIdel() && cardVideoPlayer != null) {
                    CardLog.e(TAG , "interrupt player");
                    // 不能自动播放，只能暂停
                    cardVideoPlayer.interrupt(true);
                }
                return;
            }
            // 滑动自动播放，若当前没有播放器存在，则不播放
            if (mCardVideoManager.getCurrentPlayer() == null) {
                return;
            }
        }
        // Reached when auto play is allowed at both levels, or when a slide-play element has an
        // existing player.
        maxHeightVideoHolder.play(4);
    }


    /**
     * Debounces page selection: a new selection within 500 ms removes the pending run, so only the
     * last position is judged.
     */
    public void onItemSelected(int item) {
        mPositon = item;
        CardLog.e(TAG,"CardVideoPlayer  onItemSelected");
        mViewPager.removeCallbacks(this);
        mViewPager.postDelayed(this, 500);
    }

    /**
     * Reschedules the scan without delay and leaves isFormVisibleToUser unchanged.
     */
    public void onViewPagerInVisibleToUser() {
        mViewPager.removeCallbacks(this);
        mViewPager.postDelayed(this, 0);
    }

    /**
     * Same as onViewPagerInVisibleToUser, but it first flags the coming run as triggered by
     * visibility, which setSelectedVideoHolder reads.
     */
    public void onViewPagerVisibleToUser() {
        isFormVisibleToUser = true;
        mViewPager.removeCallbacks(this);
        mViewPager.postDelayed(this, 0);
    }


    @Override
    public void run() {
        //过滤列表是否有滚动不可见，如果不可见则停止播放
        try {
            AbsVideoBlockViewHolder maxHeightVideoHolder = null;
            ViewPager viewPager = mViewPager;
            // Only attached children are scanned, and each child's tag holds its view holder.
            int childCount = viewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = viewPager.getChildAt(i);
                Object tag = childAt.getTag();
                if (tag instanceof AbsVideoBlockViewHolder) {
                    AbsVideoBlockViewHolder viewHolder = (AbsVideoBlockViewHolder) tag;

                    // Used for logging only; an exception thrown by the casts while the message is
                    // built is swallowed, so the scan goes on.
                    try {
                        CardLog.e(TAG, viewHolder, "\n CardVideoPlayer  videoViewHolder.isVisibleInSight() ", viewHolder.isVisibleInSight(), " "
                                , childCount,
                                " ",mPositon, " ", viewHolder.getListPosition() , " "
                                ,((FocusGroupRowModel)viewHolder.getCurrentModel()).getCardHolder().getCard().page.pageBase.page_name);
                    } catch (Exception e) {

                    }
                    // If several children qualify, the last one in child order wins; every holder
                    // that fails the test is interrupted.
                    if (isVisibleInSight(viewHolder) &&
                            viewHolder.getAdapter().getCardVideoManager().isVisibleToUser()) {
                        maxHeightVideoHolder = viewHolder;
                    } else {
                        setUnSelectedVideoHolder(viewHolder);
                    }
                }
            }
            //设置播放最大的卡片
            if (maxHeightVideoHolder != null) {
                setSelectedVideoHolder(maxHeightVideoHolder);
            }
            // The inherited run continues with the holder that setSelectedVideoHolder may have
            // queued.
            super.run();
        } catch (Exception e) {
            // Debug builds rethrow the exception. Release builds swallow it and still reach the
            // flag reset below.
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        isFormVisibleToUser = false;
    }
}
