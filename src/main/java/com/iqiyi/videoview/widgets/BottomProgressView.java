package com.iqiyi.videoview.widgets;

import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils2;

import player.core.PlayerModel;

/**
 * The "position / duration" text at the bottom of the landscape screen. It is shown only when
 * progress display is on, and follows playback once it is active (from the start of a movie).
 */
public class BottomProgressView {

    private final TextView mTextView;
    private final PlayerModel mPlayerModel;
    private boolean mShowProgress;
    private boolean mActive;

    public BottomProgressView(TextView textView, PlayerModel playerModel) {
        mTextView = textView;
        mPlayerModel = playerModel;
        updateVisibility();
    }

    public void setShowProgress(boolean showProgress) {
        mShowProgress = showProgress;
        updateVisibility();
    }

    public void setActive(boolean active) {
        mActive = active;
        updateVisibility();
        if (active && mPlayerModel != null) {
            setProgress(mPlayerModel.getCurrentPosition());
        }
    }

    /** Writes the position (ms) and the duration of the playing video; ignored until active. */
    public void setProgress(long position) {
        if (mTextView == null || !mShowProgress || !mActive) {
            return;
        }
        long duration = mPlayerModel != null ? mPlayerModel.getDuration() : 0;
        String text = StringUtils2.stringForTime(Math.max(0, position));
        if (duration > 0) {
            text = text + " / " + StringUtils2.stringForTime(duration);
        }
        mTextView.setText(text);
    }

    private void updateVisibility() {
        if (mTextView != null) {
            mTextView.setVisibility(mShowProgress && mActive ? View.VISIBLE : View.GONE);
        }
    }
}
