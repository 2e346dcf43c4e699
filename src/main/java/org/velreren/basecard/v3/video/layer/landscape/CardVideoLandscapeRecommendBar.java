/*
 * Shows a horizontal strip of recommended cards over a video player in landscape window mode, and
 * lets it switch between a collapsed state and an expanded state. Numbered layer actions reach
 * onVideoLayerEvent and show, hide, expand or collapse the bar. Player state events reach
 * onVideoStateEvent; they reload the list, ask for a next-video tip near the end, and advance to
 * the next card when continuous play is on. Expanding and collapsing animate the RecyclerView's
 * bottom padding, and mCurStatus records which state is current for touches, clicks and pingbacks.
 * Selection, paging and loading go through the IRecommendsController kept by init, so they do
 * nothing until init has found a Card controller.
 */
package org.velreren.basecard.v3.video.layer.landscape;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ColorUtils;
import org.velreren.basecard.common.utils.RecyclerViewScrollUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.layer.IRecommendLayer;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.IRecommendsController;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.pingback.CardV3PingbackHelper;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.layer.landscape.adapter.RecommendBarItemAdapter;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.card.v3.R;

/**
 * Implements IRecommendLayer; isRecommendShow reports true only while the bar is expanded.
 */
public class CardVideoLandscapeRecommendBar extends AbsVideoLayerView implements IRecommendLayer {

    /**
     * Bottom padding in dp for the collapsed state, while the expanded state uses 0;
     * animTranslation moves between the two in pixels after ScreenUtils.dipToPx.
     */
    private static final int PADDING_BOTTOM = -125;
    private static final int PADDING_TOP = 5;
    /**
     * Milliseconds before the end of playback at which the next-video tip is requested;
     * onVideoStateEvent compares it against duration minus position.
     */
    private static final int SHOW_TIPS_TIME = 3 * 1000;

    /**
     * Values of mCurStatus: STATUS_LITTLE is the collapsed bar and STATUS_ALL is the expanded one.
     */
    private static final int STATUS_LITTLE = 0;
    private static final int STATUS_ALL = 1;

    /**
     * Key passed to Card.isSeen and setSeen so that each card's section-show pingback goes out
     * only once.
     */
    private static final String PINGBACK_TAG = "card-hot-full-recommends-show";

    private RecyclerView mRecyclerView;
    private RecommendBarItemAdapter mAdapter;

    private View mHelpAnimContainer;
    private LottieAnimationView mHelpAnimView;

    private int mCurStatus = STATUS_LITTLE;
    private IRecommendsController<Card> mRecommendsController;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, kept so that ACTION_MOVE in
     * onInterceptTouchEvent can measure the drag direction.
     */
    private float mDownX;
    private float mDownY;

    /**
     * While true, resetHideTask does nothing, so the footer's delayed hide stays off. It is set
     * when playback ends with no next card and cleared by events 76109 and 76113.
     */
    private boolean mIgnoreResetHideTask = false;

    /**
     * Set together with mIgnoreResetHideTask when playback ends with no next card; while it is
     * true, a downward swipe no longer collapses the bar.
     */
    private boolean mCompletionShowed = false;

    public CardVideoLandscapeRecommendBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeRecommendBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CardVideoLandscapeRecommendBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_recommend_layer;
    }

    @Override
    protected void initViews(View rootView) {
        // Tapping the help overlay dismisses it before its animation finishes.
        mHelpAnimContainer = rootView.findViewById(R.id.help_anim_container);
        mHelpAnimContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelpAnim();
            }
        });
        mHelpAnimView = (LottieAnimationView) rootView.findViewById(R.id.help_anim);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
        // Items run in a single horizontal row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecommendBarItemAdapter();
        mRecyclerView.addOnScrollListener(mPingbackScrollListener);
        mRecyclerView.setAdapter(mAdapter);
        // showLittleRecyclerView sets the collapsed padding and mCurStatus, then goneView hides
        // the layer again.
        showLittleRecyclerView();
        goneView(this);

        mAdapter.setOnItemClickListener(new RecommendBarItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Card card, int position) {
                // A tap on an item while collapsed only requests expansion; it neither scrolls the
                // list nor changes the playing video.
                if (mCurStatus == STATUS_LITTLE) {
                    sendShowRecommendsEvent(true);
                } else {
                    // Tapping the card that is already selected does nothing; any other card is
                    // brought into view and played as a user click.
                    if (!mAdapter.isSelectedCard(card)) {
                        doScrollAnim(position);
                        notifyVideoSelected(card, true);
                    }
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new RecommendBarItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                doLoadMore();
            }
        });

        // Clicks on the list itself act as a toggle: collapsed sends action 31 and expanded sends
        // action 32.
        mRecyclerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendShowRecommendsEvent(!(mCurStatus == STATUS_ALL));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While collapsed, move events are dropped before they reach the children, so the list
        // cannot be scrolled; down and up events still pass, so item taps work.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (mCurStatus == STATUS_LITTLE) {
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // An interception by the superclass wins; otherwise only a downward drag on the expanded
        // bar is taken here.
        if (super.onInterceptTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mCurStatus == STATUS_LITTLE || mCompletionShowed) {
                    return false;
                }
                float currentY = event.getRawY();
                float currentX = event.getRawX();
                float deltaY = currentY - mDownY;
                float deltaX = currentX - mDownX;
                // The drag must be more vertical than horizontal and must point down. Example:
                // down at (200, 100) and a move at (210, 140) give deltaX 10 and deltaY 40, so
                // action 32 is sent and the rest of the gesture goes to this view instead of the
                // list.
                if (Math.abs(deltaY) > Math.abs(deltaX) && deltaY > 0) {
                    mVideoView.sendVideoLayerEvent(this, this, getLayerAction(32));
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View viewTrigger, CardVideoLayerAction action) {
        // The superclass handles the action first; only the codes below affect this bar, and all
        // others are ignored.
        super.onVideoLayerEvent(layer, viewTrigger, action);
        switch (action.what) {
            // Outside landscape mode, action 10 leaves the bar unchanged. The help animation plays
            // only while the CardSwitch flag is still set, and showHelpAnim clears that flag.
            case 10:
                //in landscape, show the collapsed bar
                if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                    showLittleRecyclerView();
                    if (isFirstShow()) {
                        showHelpAnim();
                    }
                }
                break;
            // Actions 3, 7, 28 and 12 all lead to animToHide.
            case 3:
            case 7:
            case 28:
            case 12:
                animToHide();
                break;
            // Actions 31 and 32 expand and collapse the bar, each followed by a click pingback
            // that names the direction.
            case 31:
                animToAll();
                sendAnimPingback(true);
                break;
            case 32:
                animToLittle();
                sendAnimPingback(false);
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the footer's hide timer even when the bar is already collapsed; only a real state
     * change animates the padding from 0 down to the collapsed value.
     */
    private void animToLittle() {
        resetHideTask();
        if (mCurStatus == STATUS_LITTLE) {
            return;
        }
        mCurStatus = STATUS_LITTLE;
        animTranslation(0, ScreenUtils.dipToPx(PADDING_BOTTOM));
    }

    /**
     * From the expanded state, slides the padding down to the collapsed value while fading the
     * list, then sets the layer gone whether the animation ends or is cancelled. From the
     * collapsed state, it calls the base class animationInOrOut with false.
     */
    private void animToHide() {
        if (mCurStatus == STATUS_ALL) {
            animTranslation(true,
                    1, 0, new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            goneView(CardVideoLandscapeRecommendBar.this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            goneView(CardVideoLandscapeRecommendBar.this);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }, 0, ScreenUtils.dipToPx(PADDING_BOTTOM));
        } else {
            animationInOrOut(this, false);
        }
    }

    private void animToHideDelay(long delay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animToHide();
            }
        }, delay);
    }

    /**
     * Counterpart of animToLittle: the padding goes from the collapsed value up to 0, and the
     * section pingback is sent for the cards visible at that moment.
     */
    private void animToAll() {
        resetHideTask();
        if (mCurStatus == STATUS_ALL) {
            return;
        }
        mCurStatus = STATUS_ALL;
        sendSectionShowPingback();
        animTranslation(ScreenUtils.dipToPx(PADDING_BOTTOM), 0);
    }

    /**
     * The layer is set gone before animationInOrOut is called with true and 600.
     */
    private void animToShow() {
        goneView(this);
        animationInOrOut(this, true, 600);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction statusEvent) {
        super.onVideoStateEvent(statusEvent);
        switch (statusEvent.what) {
            // Event 76104 hides the bar; in landscape it also reloads the list for the current
            // video and returns the list to the first item.
            case 76104:
                goneView(this);
                //横屏下更新数据
                if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                    loadFirstData();
                    if (mRecyclerView != null) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
                break;
            case 76100:
                // Event 76100 carries the position in arg1 and the duration in arg2. Example:
                // duration 60000 and position 57500 leave 2500, which is within SHOW_TIPS_TIME, so
                // the tip for the next card is requested; position 56000 leaves 4000 and requests
                // nothing.
                long currentPosition = statusEvent.arg1;
                long duration = statusEvent.arg2;

                if (duration - currentPosition <= SHOW_TIPS_TIME) {
                    Card nextCard = getNextAutoPlayCard();
                    sendShowNextVideoTipsEvent(nextCard);
                }
                break;
            // For event 7615 in landscape: if continuous play gives a next card, that card is
            // centred, marked selected and played as an automatic pick. Otherwise the bar expands
            // without animation, its hiding is held off, and action 34 is sent.
            case 7615:
                if (mVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
                    return;
                }
                Card nextCard = getNextAutoPlayCard();
                if (nextCard != null) {
                    RecyclerViewScrollUtils.scrollDistanceToCenter(mRecyclerView, mAdapter.indexOf(nextCard));
                    mAdapter.updateSelectedItem(nextCard);
                    notifyVideoSelected(nextCard, false);
                } else {
                    showAllRecyclerView();
                    if (mVideoView != null) {
                        mIgnoreResetHideTask = true;
                        mCompletionShowed = true;
                        removeHideTask();
                        mVideoView.sendVideoLayerEvent(this,
                                this, getLayerAction(34));
                    }
                }
                break;
            // Events 76109 and 76113 clear both end-of-play flags. In landscape, a bar that is not
            // gone collapses after 150 ms; outside landscape, the bar is hidden.
            case 76109:
            case 76113:
                mIgnoreResetHideTask = false;
                mCompletionShowed = false;
                if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                    if (getVisibility() != GONE) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sendShowRecommendsEvent(false);
                            }
                        }, 150);
                    }
                } else {
                    goneView(this);
                }
                break;
        }
    }

    /**
     * Plays the next video of the list now, as the user's pick (the next-video tip was tapped).
     * Nothing happens when there is no next card.
     */
    public void playNext() {
        // Same steps as the automatic advance in onVideoStateEvent, except that
        // notifyVideoSelected receives true, so the click pingback is sent instead of the
        // continue-play one.
        Card nextCard = getNextAutoPlayCard();
        if (nextCard != null) {
            RecyclerViewScrollUtils.scrollDistanceToCenter(mRecyclerView, mAdapter.indexOf(nextCard));
            mAdapter.updateSelectedItem(nextCard);
            notifyVideoSelected(nextCard, true);
        }
    }

    @Override
    public boolean isRecommendShow() {
        return mCurStatus == STATUS_ALL;
    }

    /**
     * When scrolling goes idle in the expanded state, newly visible cards are reported and the
     * footer's hide timer restarts; when a drag starts, the footer's delayed hide is removed.
     */
    private RecyclerView.OnScrollListener mPingbackScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mCurStatus == STATUS_ALL) {
                    //pingback
                    sendSectionShowPingback();
                    resetHideTask();
                }
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                removeHideTask();
            }
        }
    };

    /**
     * Sends action 31 to expand or 32 to collapse; does nothing when there is no video view.
     */
    private void sendShowRecommendsEvent(boolean all) {
        if (mVideoView == null) {
            return;
        }
        mVideoView.sendVideoLayerEvent(this, this, getLayerAction(all ? 31 : 32));
    }

    /**
     * rseat tells an expansion apart from a collapse, and the block is the current video's item;
     * nothing is sent when the video view has no data.
     */
    private void sendAnimPingback(boolean all) {
        if (mVideoView.getVideoData() == null) {
            return;
        }
        Bundle clickArg = new Bundle();
        clickArg.putString("block", "bokonglan2");
        clickArg.putString("rseat", all ? "full_ply_pmwshdbd" : "full_ply_pmwxhdbd");
        Video video = (Video) mVideoView.getVideoData().data;
        CardV3PingbackHelper.sendClickPingback(
                getContext(), 0, (Block) video.item, null, clickArg);
    }

    /**
     * Asks the controller to attach a player for the card. Once attached, the card is played, the
     * adapter's highlight follows the video actually attached, and one pingback goes out: click
     * when userClick is set, continue-play otherwise. Without a controller nothing happens, and
     * onError ignores failures.
     */
    private void notifyVideoSelected(Card card, final boolean userClick) {
        if (mRecommendsController == null) {
            return;
        }
        mRecommendsController.onSelected(card,
                new IRecommendsController.OnAttachPlayerCallback() {
                    @Override
                    public void onAttached(ICardVideoViewHolder holder) {
                        if (playVideo(holder)) {
                            Video video = (Video) holder.getVideoData().data;
                            mAdapter.notifyUpdateSelectedItem(video.item.card);
                            if (userClick) {
                                sendPlayPingback(holder);
                            } else {
                                sendContinuePlayPingback(holder);
                            }
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
    }

    /**
     * The tip is requested only while this bar is not visible, and it needs both a video view and
     * a card with a video; the video's title travels as the action's object.
     */
    private void sendShowNextVideoTipsEvent(Card nextCard) {
        Video nextVideo = getVideoFromCard(nextCard);
        if (mVideoView == null || nextVideo == null) {
            return;
        }
        if (getVisibility() == VISIBLE) {
            return;
        }
        CardVideoLayerAction showTips = getLayerAction(35);
        showTips.obj = nextVideo.title;
        mVideoView.sendVideoLayerEvent(this, this, showTips);
    }

    /**
     * Returns the card after the current one in the adapter, but only when the page's kv value
     * landscape_continue_play equals "1" or CardVideoUtils.sequentPlay agrees. Otherwise it
     * returns null, which turns off the tip, the automatic advance and playNext.
     */
    private Card getNextAutoPlayCard() {
        ICardVideoPlayer player = mVideoView.getVideoPlayer();
        CardV3VideoData videoData = (CardV3VideoData) player.getVideoData();
        if ("1".equals(videoData.data.item.card.page.getVauleFromKv("landscape_continue_play"))
                || CardVideoUtils.sequentPlay(player.getVideoManager())) {
            return mAdapter.getNextCard(videoData.data.item.card);
        }
        return null;
    }

    /**
     * Takes the first video of the first block whose videoItemList is valid; returns null for a
     * null card or when no block has videos.
     */
    private Video getVideoFromCard(Card card) {
        if (card == null) {
            return null;
        }
        for (Block block : card.blockList) {
            if (CollectionUtils.valid(block.videoItemList)) {
                return block.videoItemList.get(0);
            }
        }
        return null;
    }

    /**
     * Always reports success, so the follow-up steps in notifyVideoSelected run after every play
     * call.
     */
    private boolean playVideo(ICardVideoViewHolder holder) {
        Bundle bundle = new Bundle();
        bundle.putString("from_subtype", "51");
        holder.play(130, bundle);
        return true;
    }

    /**
     * Animates the list's paddingBottom through values, in pixels, with a Property that keeps the
     * other three paddings unchanged. It can also fade alpha from fromAlpha to toAlpha at the same
     * time; both run together over 300 ms with deceleration, and l listens to the whole set. The
     * layer is made visible first.
     */
    private void animTranslation(final boolean alphaAnim, float fromAlpha, float toAlpha, Animator.AnimatorListener l, int... values) {
        if (mRecyclerView == null) {
            return;
        }
        visibileView(this);

        ObjectAnimator animator = ObjectAnimator.ofInt(mRecyclerView, new Property<RecyclerView, Integer>(Integer.class, "paddingBottom") {
            @Override
            public Integer get(RecyclerView recyclerView) {
                return recyclerView.getPaddingBottom();
            }

            @Override
            public void set(RecyclerView recyclerView, Integer value) {
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), value);
            }
        }, values);
        List<Animator> animatorList = new ArrayList<>(2);
        animatorList.add(animator);
        if (alphaAnim) {
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mRecyclerView, "alpha", fromAlpha, toAlpha);
            alpha.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Alpha goes back to 1 once the fade finishes or is cancelled, so the next
                    // show starts opaque even though the fade ended at 0.
                    mRecyclerView.setAlpha(1);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mRecyclerView.setAlpha(1);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorList.add(alpha);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        if (l != null) {
            animatorSet.addListener(l);
        }
        animatorSet.playTogether(animatorList);
        animatorSet.start();
    }

    /**
     * Padding-only form, with no fade and no listener.
     */
    private void animTranslation(int... values) {
        animTranslation(false, 0, 0, null, values);
    }

    /**
     * Fetches the next page from the controller. On failure the adapter status is set to 1; on
     * success it is set to 0 before the new items are appended.
     */
    private void doLoadMore() {
        if (mRecommendsController != null) {
            mRecommendsController.getNextPageInfo(new IRecommendsController.GetNextPageInfoCallback() {
                @Override
                public void onError(Object error) {
                    mAdapter.updateStatus(1);
                }

                @Override
                public void onSuccess(List list) {
                    mAdapter.updateStatus(0);
                    mAdapter.appendData(list);
                }
            });
        }
    }

    /**
     * Does nothing when the position is already fully visible; otherwise it scrolls smoothly until
     * it is.
     */
    private void doScrollAnim(final int position) {
        LinearLayoutManager layoutManager =
                ((LinearLayoutManager) mRecyclerView.getLayoutManager());
        final int firstVisibleItemPosition =
                layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItemPosition =
                layoutManager.findLastCompletelyVisibleItemPosition();
        if (position >= firstVisibleItemPosition && position <= lastVisibleItemPosition) {
            return;
        }
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel depend on screen density; at 400 dpi this gives
                        // 0.25 ms, so a 400 px scroll takes about 100 ms.
                        return 100f / displayMetrics.densityDpi;
                    }

                    @Override
                    protected int getHorizontalSnapPreference() {
                        // An item to the left of the view aligns to the start edge, and one to the
                        // right aligns to the end edge. Example: with items 3 to 6 fully visible,
                        // position 1 snaps to start and position 9 snaps to end.
                        return position < firstVisibleItemPosition
                                ? LinearSmoothScroller.SNAP_TO_START : LinearSmoothScroller.SNAP_TO_END;
                    }
                };
        linearSmoothScroller
                .setTargetPosition(position);
        mRecyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
    }

    private boolean isFirstShow() {
        return CardSwitch.isShouldShowVideoWithRecommendsAnim();
    }

    /**
     * Clears the CardSwitch flag before playing, so the help animation appears only once. The
     * content stays dimmed with translucent black until hideHelpAnim runs, either at the end of
     * the animation or on a tap.
     */
    private void showHelpAnim() {
        CardSwitch.setShouldShowVideoWithRecommendsAnim(false);
        mHelpAnimContainer.setVisibility(VISIBLE);
        mContentView.setBackgroundColor(ColorUtils.parseColor("#80000000"));
        mHelpAnimView.setAnimation("video_recommends_help.json");
        mHelpAnimView.setImageAssetsFolder("images");
        mHelpAnimView.playAnimation();
        mHelpAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideHelpAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Undoes showHelpAnim: hides the overlay, clears the dim background and stops the animation.
     */
    private void hideHelpAnim() {
        mHelpAnimContainer.setVisibility(GONE);
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        mHelpAnimView.cancelAnimation();
    }

    /**
     * Puts the bar into the collapsed state at once, with top padding of 5 dp, the collapsed
     * bottom padding and full opacity, then calls animToShow.
     */
    private void showLittleRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }
        mContentView.setBackgroundColor(Color.TRANSPARENT);
        visibileView(this);
        mCurStatus = STATUS_LITTLE;
        mRecyclerView.setPadding(0, ScreenUtils.dipToPx(PADDING_TOP), 0, ScreenUtils.dipToPx(PADDING_BOTTOM));
        setAlpha(1);
        animToShow();
    }

    /**
     * Expanded state without animation: the section pingback is sent first, then the bottom
     * padding is set to 0.
     */
    private void showAllRecyclerView() {
        if (mRecyclerView == null) {
            return;
        }

        sendSectionShowPingback();

        mContentView.setBackgroundColor(Color.TRANSPARENT);
        visibileView(this);
        setAlpha(1);
        mCurStatus = STATUS_ALL;
        mRecyclerView.setPadding(0, ScreenUtils.dipToPx(PADDING_TOP), 0, 0);

    }

    /**
     * Loads the controller's current page for the playing card and highlights that card; it needs
     * the controller set by init.
     */
    private void loadFirstData() {
        if (mRecommendsController == null) {
            return;
        }
        ICardVideoPlayer player = mVideoView.getVideoPlayer();
        Card selectedCard = ((Video) player.getVideoData().data).item.card;
        List<Card> data = mRecommendsController.getCurPageInfo(selectedCard);
        mAdapter.notifyUpdateSelectedItem(selectedCard);
        mAdapter.setData(data);
    }

    /**
     * Sends one section-show pingback for each card in the visible range, including partly visible
     * items. Cards already flagged with PINGBACK_TAG are skipped, and the rest are flagged.
     */
    private void sendSectionShowPingback() {
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();
        List<Card> visibleCards = mAdapter.getCards(firstPosition, lastPosition);
        for (Card card : visibleCards) {
            if (card.isSeen(PINGBACK_TAG)) {
                continue;
            }
            Bundle bundle = new Bundle();
            bundle.putString("rpage", "hot_full_ply");
            CardV3PingbackHelper.sendShowSectionPingback(getContext(), 0, card, -1, -1, bundle);
            card.setSeen(PINGBACK_TAG, true);
        }
    }

    /**
     * Only an AbsVideoBlockViewHolder provides the block model the event needs; other holders send
     * nothing.
     */
    private void sendContinuePlayPingback(ICardVideoViewHolder holder) {
        if (!(holder instanceof AbsVideoBlockViewHolder)) {
            return;
        }
        Video video = (Video) holder.getVideoData().data;
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "hot_full_ply");
        EventData eventData = new EventData<>();
        eventData.setEvent(video.getClickEvent());
        eventData.setModel(((AbsVideoBlockViewHolder) holder).getCurrentBlockModel());
        CardV3PingbackHelper.sendContinuePlayPingback(eventData,
                bundle);
    }

    /**
     * Click pingback for the user's pick, built from the video's block and click event on page
     * hot_full_ply.
     */
    private void sendPlayPingback(ICardVideoViewHolder holder) {
        Video video = (Video) holder.getVideoData().data;
        Bundle bundle = new Bundle();
        bundle.putString("rpage", "hot_full_ply");
        CardV3PingbackHelper.sendClickPingback(getContext(), 0, (Block) video.item, video.getClickEvent(), bundle);
    }

    /**
     * Stops the footer bar's delayed hide; this applies only when the video view is an
     * AbsCardVideoView whose foot layer is a CardVideoFooterBar.
     */
    private void removeHideTask() {
        if (!(mVideoView instanceof AbsCardVideoView)) {
            return;
        }
        ICardVideoViewLayer footLayer = ((AbsCardVideoView) mVideoView).getFootLayer();
        if (footLayer instanceof CardVideoFooterBar) {
            ((CardVideoFooterBar) footLayer).removeDelayHideTask();
        }
    }

    /**
     * Restarts that delayed hide under the same type checks, unless mIgnoreResetHideTask was set
     * at the end of playback.
     */
    private void resetHideTask() {
        if (!(mVideoView instanceof AbsCardVideoView)) {
            return;
        }
        if (mIgnoreResetHideTask) {
            return;
        }
        ICardVideoViewLayer footLayer = ((AbsCardVideoView) mVideoView).getFootLayer();
        if (footLayer instanceof CardVideoFooterBar) {
            ((CardVideoFooterBar) footLayer).resetDelayHideTask();
        }
    }

    /**
     * Keeps the controller only when it serves Card items, which makes the cast below hold;
     * otherwise mRecommendsController stays null and selection, paging and loading do nothing.
     */
    @Override
    public void init() {
        super.init();
        IRecommendsController recommendsController =
                getVideoPlayer().getVideoManager().getRecommendsController();
        if (recommendsController == null || recommendsController.getTClass() != Card.class) {
            return;
        }
        mRecommendsController = (IRecommendsController<Card>) recommendsController;
    }
}
