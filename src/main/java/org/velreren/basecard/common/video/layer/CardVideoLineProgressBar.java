/*
 * Thin line progress bar over the video. Progress and duration arrive as arg1 and arg2 of layer
 * action 30 or of player state action 76100. State actions 767 and 768 hide and show the bar, and
 * init sets both values to zero and pushes the zero progress to the bar.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 播放模式线型ProgressBar
 */
public class CardVideoLineProgressBar extends AbsVideoLayerView {
    protected ProgressBar mProgressBar;
    /**
     * Stays -1 until a positive duration arrives or init sets it to 0.
     */
    protected int mDuration = -1;
    protected int mProgress = 0;

    public CardVideoLineProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLineProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    /**
     * Values of zero or below are ignored. For example, progress 500 with duration 0 changes only
     * the progress and keeps the previous max, and a progress of 0 never resets the bar; only init
     * does that.
     */
    protected void setProgressAndDuration(int progress, int duration) {
        if (duration > 0) {
            mDuration = duration;
            applyDuration();
        }
        if (progress > 0) {
            mProgress = progress;
            applyProgress();
        }
    }

    protected void onLayerAction(CardVideoLayerAction action) {
        if (action == null) return;
        setProgressAndDuration(action.arg1, action.arg2);
    }

    protected void onPlayerAction(CardVideoPlayerAction action) {
        if (action == null) return;
        setProgressAndDuration(action.arg1, action.arg2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_line_progress;
    }

    @Override
    public void init() {
        mDuration = 0;
        mProgress = 0;
        applyProgress();
    }

    @Override
    protected void initViews(View rootView) {
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.play_line_progress);
    }

    /**
     * Needs initViews to have bound mProgressBar.
     */
    protected void applyProgress() {
        mProgressBar.setProgress(mProgress);
    }

    protected void applyDuration() {
        mProgressBar.setMax(mDuration);
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
        // The base handler runs first, and then action 30 updates the bar.
        super.onVideoLayerEvent(layer, view, action);
        switch (action.what) {
            case 30:
                onLayerAction(action);
                break;
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 767:
                setViewVisibility(View.GONE);
                break;
            case 768:
                setViewVisibility(View.VISIBLE);
                break;

            case 76100:
                onPlayerAction(action);
                break;

        }
    }

}
