/*
 * Loading overlay with two child layouts, a start-loading one and a buffering one, driven by
 * player state actions. isPlaying separates two phases. Before playback, action 76104 may show the
 * start layout. After 769 or 7611 marks playback, buffering actions 7612 and 7614 show the buffer
 * layout and 7613 hides it. Completion actions 7615, 7617 and 7619 clear isPlaying and hide
 * everything, and action 767 hides the layer after a delay.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

/**
 * 视频加载及缓冲loading图层
 */
public class CardVideoLoadingBar extends AbsVideoLayerView {
    protected boolean isPlaying = false;
    protected View startLoadingLayout;
    protected View bufferLoadingLayout;

    public CardVideoLoadingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLoadingBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoLoadingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_loading_default;
    }

    @Override
    public int getViewVisibility() {
        return getVisibility();
    }

    /**
     * Hides the root view 200 ms later through the view's message queue. The child layouts keep
     * their own visibility.
     */
    protected void hide() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }, 200);
    }

    @Override
    public void init() {
        isPlaying = false;
        setViewVisibility(View.GONE);
    }

    @Override
    protected void initViews(View rootView) {
        startLoadingLayout = rootView.findViewById(R.id.start_loading_layout);
        bufferLoadingLayout = rootView.findViewById(R.id.buffer_loading_layout);
    }

    protected void onAdShow() {
        hide();
    }

    protected void onCompletion() {
        isPlaying = false;
        setViewVisibility(View.GONE);
    }

    private void onInitWaiting(CardVideoPlayerAction action) {
        if (mVideoView == null) {
            return;
        }
        // Acts only before playback has started. The start layout shows when the action carries
        // the landscape window mode and the player cannot start yet; in any other case only the
        // root view is hidden.
        if (isPlaying) return;
        ICardVideoPlayer player = mVideoView.getVideoPlayer();
        if (player == null) return;
        if (action.obj == CardVideoWindowMode.LANDSCAPE && !player.canStartPlayer()) {
            setViewVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Ignored before playback starts or when the layer is already visible. Otherwise the root
     * shows with the start layout hidden and the buffer layout visible.
     */
    protected void showBuffering(CardVideoPlayerAction action) {
        if (!isPlaying) return;
        if (getViewVisibility() == View.VISIBLE) return;
        setVisibility(View.VISIBLE);
        startLoadingLayout.setVisibility(View.GONE);
        bufferLoadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Acts only while playing and not gone. It hides the root and the buffer layout, and leaves
     * the start layout as it is.
     */
    protected void hideBuffering(CardVideoPlayerAction action) {
        if (!isPlaying) return;
        if (getVisibility() == View.GONE) return;
        setVisibility(View.GONE);
        bufferLoadingLayout.setVisibility(View.GONE);
    }

    protected void onBufferingAction(CardVideoPlayerAction action) {
        if (action == null) return;
        showBuffering(action);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 767:
                onAdShow();
                break;
            case 769:
                onPlaying();
                break;
            case 7617:
            case 7619:
                onCompletion();
                break;
            case 7615:
                onCompletion();
                break;
            case 7611:
                onPlaying();
                break;
            case 76104:
                onInitWaiting(action);
                break;
            case 7612:
                showBuffering(action);
                break;
            case 7613:
                hideBuffering(action);
                break;
            case 7614:
                onBufferingAction(action);
                break;

        }
    }

    protected void onPlaying() {
        isPlaying = true;
        hide();
    }


    /**
     * Gives the root and the start layout the same visibility. The buffer layout follows, except
     * when showing: it is then kept gone so only the start layout appears. Needs initViews to have
     * run.
     */
    @Override
    public void setViewVisibility(int visibility) {
        setVisibility(visibility);
        startLoadingLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            bufferLoadingLayout.setVisibility(View.GONE);
        } else {
            bufferLoadingLayout.setVisibility(visibility);
        }
    }
}
