/*
 * Picks at most one video holder from those queued since the last run and asks it to play, as a
 * task that can be run when scrolling settles. Callers add holders with addJudgeAutoPlayHolder,
 * can flag the scroll as automatic with markAutoScroll, then run run(). run() prefers the holder
 * whose data is the current player's preload data during an automatic scroll. Otherwise it stops
 * if the current player's holder is still on screen, or else picks the tallest visible eligible
 * holder. It then applies a visible-height threshold and hands the winner to judegePlay, which
 * chooses sequential play, auto play or interrupting the current player from the video's policy
 * flags.
 */
package org.velreren.basecard.common.video.player.impl;

import java.util.Iterator;
import java.util.LinkedHashSet;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoManager;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

/**
 * 判断需要自动播放的Handler
 */
public class CardVideoJudgeAutoPlayHandler implements IScrollInterruptRunnable {
    private static final String TAG = "CardVideoJudgeAutoPlayHandler";
    private boolean mAutoScroll = false;
    /**
     * Holders queued for the next run(); the set drops duplicates and iterates in insertion order,
     * and run() empties it every time, so holders must be re-added before each judgement.
     */
    private LinkedHashSet<ICardVideoViewHolder> mJudgeingHolders = new LinkedHashSet<>();
    protected ICardVideoManager mCardVideoManager;

    public CardVideoJudgeAutoPlayHandler(ICardVideoManager mCardVideoManager) {
        this.mCardVideoManager = mCardVideoManager;
    }


    private boolean canJudegePlay(ICardVideoViewHolder cardVideoViewHolder) {
        return CardVideoUtils.canJudegePlay(cardVideoViewHolder, mCardVideoManager);
    }

    protected void addJudgeAutoPlayHolder(final ICardVideoViewHolder cardVideoViewHolder) {
        mJudgeingHolders.add(cardVideoViewHolder);
    }

    @SuppressWarnings("unchecked")
    protected boolean canStopPlayerOnIdel() {
        ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
        // True only when there is a current player that can start, reports itself stopped, and
        // whose video data allows stopping while invisible; judegePlay uses this to decide whether
        // to interrupt that player.
        return cardVideoPlayer != null && cardVideoPlayer.canStartPlayer() && cardVideoPlayer.isStoped()
                && CardVideoDataUtils.canStopPlayerWhileInvisible(cardVideoPlayer.getVideoData());
    }

    void clearJudgeHolder() {
        mJudgeingHolders.clear();
    }

    protected boolean isVisibleInSight(ICardVideoViewHolder holder) {
        return holder.isVisibleInSight();
    }

    /**
     * Does nothing for a null holder, missing video data or a holder not visible in sight.
     */
    protected void judegePlay(final ICardVideoViewHolder holder, final boolean sequentPlay) {
        if (holder == null) {
            return;
        }

        CardLog.e(TAG, "maxHeightVideoHolder: ", holder.getVideoAtListPosition(), " ", holder);
        CardVideoData videoData = holder.getVideoData();
        if (videoData != null && isVisibleInSight(holder)) {
            // Sequential play needs both the caller's sequentPlay flag (set in run() only for the
            // preload match) and either the video's own sequential policy or the manager-wide
            // setting.
            if (sequentPlay && (videoData.policy.sequentPlay() || CardVideoUtils.sequentPlay(mCardVideoManager))) { //顺序播放模式的话播放下一个
                //顺序播放
                holder.play(8);
            } else {
                // When auto play is off, either globally or for this video, only slide-play videos
                // may still play, and only while a current player exists; any other video returns
                // here instead of reaching play(4).
                if (!CardVideoUtils.canAutoPlay(mCardVideoManager) || !videoData.policy.autoPlay()) {
                    if (videoData.policy.slidePlay()) {
                        ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
                        if (cardVideoPlayer == null) {
                            return;
                        }
                    } else {
                        ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
                        // Before returning, a current player that canStopPlayerOnIdel approves is
                        // interrupted.
                        if (canStopPlayerOnIdel() && cardVideoPlayer != null) {
                            CardLog.e(TAG, "interrupt player");
                            cardVideoPlayer.interrupt(true);
                        }
                        return;
                    }
                }
                // Reached when auto play is allowed, or for a slide-play video while a current
                // player exists.
                holder.play(4);
            }

        }
    }

    public void markAutoScroll(boolean autoScroll) {
        this.mAutoScroll = autoScroll;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        // With no manager nothing can be judged, so the queue is dropped rather than kept for a
        // later run.
        if (mCardVideoManager == null) {
            clearJudgeHolder();
            return;
        }

        boolean sequentPlay = false;
        // Starts below any real visible height, so the first eligible holder, even one with height
        // 0, becomes the candidate.
        int max = -1;
        ICardVideoViewHolder maxHeightVideoHolder = null;
        Iterator<ICardVideoViewHolder> iterator = mJudgeingHolders.iterator();

        while (iterator.hasNext()) {
            ICardVideoViewHolder cardVideoViewHolder = iterator.next();
            CardLog.i(TAG, cardVideoViewHolder.getVideoLocation(), "  cardVideoViewHolder: ", cardVideoViewHolder);
            // Holders without a video location are skipped because the threshold check after the
            // loop needs that location's height.
            if (cardVideoViewHolder.getVideoLocation() == null) {
                continue;
            }
            CardVideoData videoData = cardVideoViewHolder.getVideoData();
            ICardVideoPlayer cardVideoPlayer = mCardVideoManager.getCurrentPlayer();
            // During an automatic scroll the holder carrying the player's preload data wins
            // outright: its visible height becomes max and sequentPlay is set so judegePlay can
            // continue playback in order.
            if (mAutoScroll && mCardVideoManager != null &&
                    cardVideoPlayer != null && videoData != null && videoData == cardVideoPlayer.getPreloadData()) {
                CardLog.i(TAG, "play preloadData ");
                maxHeightVideoHolder = cardVideoViewHolder;
                sequentPlay = true;
                max = cardVideoViewHolder.getVisibleHeight();
                break; //连续播放，且预加载的item，播放下一个
            }

            // A missing or stopped player puts no limit on the search; a running one ends it if
            // its own holder still has visible height.
            if (cardVideoPlayer == null || cardVideoPlayer.isStoped()) {
                //没有播放器直接参与判读
            } else {
                //如果当前播放器所在的holder可见,则停止判断
                ICardVideoView cardVideoView = cardVideoPlayer.getCardVideoView();

                ICardVideoViewHolder playerPlayHolder = cardVideoView == null ? null : cardVideoView.getVideoViewHolder();
                if (playerPlayHolder != null && playerPlayHolder.getVisibleHeight() > 0) {
                    // Setting max to -1 means the threshold check rejects any candidate already
                    // picked, as long as the threshold is not negative, so nothing new starts
                    // while the playing video is on screen.
                    max = -1;
                    break;
                }
            }

            int videoHeight = cardVideoViewHolder.getVisibleHeight();
            CardLog.d(TAG, "videoHeight: ", videoHeight);
            // Only holders that CardVideoUtils.canJudegePlay accepts compete; the taller visible
            // height wins, and on a tie the holder with the lower list position wins.
            if (canJudegePlay(cardVideoViewHolder)) {
                if (videoHeight > max) {
                    maxHeightVideoHolder = cardVideoViewHolder;
                    max = videoHeight;
                } else if (videoHeight == max && maxHeightVideoHolder != null
                        && cardVideoViewHolder.getVideoAtListPosition() < maxHeightVideoHolder.getVideoAtListPosition()) {
                    maxHeightVideoHolder = cardVideoViewHolder;
                }
            }
        }

        mJudgeingHolders.clear();
        if (maxHeightVideoHolder == null) {
            return;
        }
        //可见高度不足滑动播放比例时不播放
        if (max < (int) (maxHeightVideoHolder.getVideoData().getSlidePlayRate() * maxHeightVideoHolder.getVideoLocation().height())) {
            return;
        }

        judegePlay(maxHeightVideoHolder, sequentPlay);
        CardLog.e(TAG, "CardVideoPlayer  judegePlay");
    }
}
