/*
 * Overlay layer that shows remaining play time as text. init reads the video data's end time and
 * shows the layer. Player actions then hide, show or update it, with action 76100 carrying the
 * position in arg1 and the duration in arg2.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;

public class CardVideoCountdownProgressBar extends AbsVideoLayerView {

    private TextView mTextView;
    protected int mDuration = -1;
    private int endTime;

    public CardVideoCountdownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoCountdownProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    protected void updateCountdown(int currentPosition, int duration) {

        // A zero or negative duration hides the layer and leaves the text as it was.
        if (duration <= 0) {
            setViewVisibility(View.GONE);
            return;
        }

        // A positive end time replaces the duration. Example: endTime 60000 with position 15000
        // passes 45000 to stringForTime. With endTime 0 and duration 30000, 15000 is passed.
        mDuration = endTime > 0 ? endTime : duration;

        if (mTextView != null) {
            mTextView.setText(StringUtils.stringForTime(mDuration - currentPosition));
        }
    }

    protected void handleCountdownAction(CardVideoPlayerAction action) {
        if (action != null) {
            updateCountdown(action.arg1, action.arg2);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_countdown_progress;
    }

    @Override
    public void init() {
        // Reset on each init so an end time from earlier video data does not carry over.
        mDuration = 0;
        endTime = 0;
        if (mVideoView != null && mVideoView.getVideoData() != null) {
            endTime = mVideoView.getVideoData().getEndTime();
        }
        setViewVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(View contentView) {
        mTextView = (TextView) contentView.findViewById(R.id.counttime);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 767:
            case 76101:
                setViewVisibility(View.GONE);
                break;
            case 768:
                setViewVisibility(View.VISIBLE);
                break;
            // Falls through into default, which only breaks.
            case 76100:
                handleCountdownAction(action);
            default:

                break;
        }

    }
}
