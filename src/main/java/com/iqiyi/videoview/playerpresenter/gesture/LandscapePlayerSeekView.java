/*
 * Landscape seek overlay that inflates the gesture seek layout, fills the parent view with it, and
 * shows elapsed time, a separator, total time and a progress bar. All view setup happens in the
 * constructor. setDuration should run before updatePosition so that the bar's maximum matches the
 * positions. Both methods format their value with StringUtils.stringForTime and pass the raw
 * number to the bar.
 */
package com.iqiyi.videoview.playerpresenter.gesture;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;
import com.velreren.baselib.utils.StringUtils;

public class LandscapePlayerSeekView extends BasePlayerSeekView {

    private TextView mCurrentPostionTxt;
    private TextView mSplitTxt;
    private TextView mDurationTxt;
    private ProgressBar mSeekBar;

    public LandscapePlayerSeekView(ViewGroup parentView) {
        super(parentView);
        initUI();
    }

    private void initUI() {
        Context originContext = VideoViewContextUtils.getBaseContext(mParentView.getContext());
        // Inflated with no parent, so the XML root supplies no layout params. The explicit
        // MATCH_PARENT params at the addView below make it fill mParentView.
        mContentView = View.inflate(originContext, R.layout.player_module_gesture_seek, null);
        mCurrentPostionTxt = (TextView) mContentView.findViewById(R.id.play_progress_time);
        mSplitTxt = (TextView) mContentView.findViewById(R.id.play_progress_time_split);
        mDurationTxt = (TextView) mContentView.findViewById(R.id.play_progress_time_duration);
        mSeekBar = (ProgressBar) mContentView.findViewById(R.id.gesture_seekbar_progress);
        Typeface tf = createTypeface("avenirnext-medium");
        mCurrentPostionTxt.setTypeface(tf);
        mSplitTxt.setTypeface(tf);
        mDurationTxt.setTypeface(tf);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParentView.addView(mContentView, lp);
    }

    @Override
    public void setDuration(int duration) {
        String time = StringUtils.stringForTime(duration);
        mDurationTxt.setText(time);
        if (mSeekBar != null) {
            // Progress is the raw position measured against this maximum; for example, duration
            // 600000 and position 150000 fill a quarter of the bar.
            mSeekBar.setMax(duration);
        }
    }

    @Override
    public void updatePosition(int position, boolean forward) {
        String curr = StringUtils.stringForTime(position);
        mCurrentPostionTxt.setText(curr);
        if (mSeekBar != null) {
            mSeekBar.setProgress(position);
        }
    }
}
