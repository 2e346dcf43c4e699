/*
 * Portrait seek overlay that inflates the same gesture seek layout, centers it in the parent, and
 * shows only elapsed and total time as text, with no progress bar. setDuration and updatePosition
 * each just format their value with StringUtils.stringForTime; the forward flag is ignored.
 */
package com.iqiyi.videoview.playerpresenter.gesture;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.videoview.R;
import com.iqiyi.videoview.util.VideoViewContextUtils;
import com.velreren.baselib.utils.StringUtils;

public class PortraitPlayerSeekView extends BasePlayerSeekView {

    private TextView mCurrentPostionTxt;
    private TextView mSplitTxt;
    private TextView mDurationTxt;

    public PortraitPlayerSeekView(ViewGroup parentView) {
        super(parentView);
        initUI();
    }

    private void initUI() {
        Context originContext = VideoViewContextUtils.getBaseContext(mParentView.getContext());
        // Inflating with mParentView as the root without attaching gives the XML root layout
        // params of the parent's type, which the cast below relies on.
        mContentView = LayoutInflater.from(originContext).inflate(R.layout.player_module_gesture_seek, mParentView, false);
        mCurrentPostionTxt = (TextView) mContentView.findViewById(R.id.play_progress_time);
        mSplitTxt = (TextView) mContentView.findViewById(R.id.play_progress_time_split);
        mDurationTxt = (TextView) mContentView.findViewById(R.id.play_progress_time_duration);
        Typeface tf = createTypeface("avenirnext-medium");
        mCurrentPostionTxt.setTypeface(tf);
        mSplitTxt.setTypeface(tf);
        mDurationTxt.setTypeface(tf);
        // The cast requires mParentView to be a RelativeLayout; CENTER_IN_PARENT then centers the
        // overlay within it.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mContentView.getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mParentView.addView(mContentView, lp);
    }

    @Override
    public void setDuration(int duration) {
        String time = StringUtils.stringForTime(duration);
        mDurationTxt.setText(time);
    }

    @Override
    public void updatePosition(int position, boolean forward) {
        String curr = StringUtils.stringForTime(position);
        mCurrentPostionTxt.setText(curr);
    }

}
