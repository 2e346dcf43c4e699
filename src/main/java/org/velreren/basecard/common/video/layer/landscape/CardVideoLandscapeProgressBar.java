/*
 * Hides the duration view and the inner seek bar and drives outSeekBar instead, writing progress
 * and duration together as one text in currentTimeView. Its seek listener only swaps in landscape
 * thumb drawables for the normal and pressed states.
 */
package org.velreren.basecard.common.video.layer.landscape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;

public class CardVideoLandscapeProgressBar extends CardVideoProgressBar {
    public CardVideoLandscapeProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoLandscapeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SeekBar.OnSeekBarChangeListener initSeekListener() {
        return new LandSeekChangedListener();
    }

    @Override
    protected void initViews(View root) {
        super.initViews(root);
        goneViews(durationView, mSeekBar);
    }

    @Override
    protected void refreshViews() {
        // The buffered mark is set to progress plus secondaryProgress only when that value is
        // positive and not past the end. With duration 60, progress 30 plus 20 gives 50, while
        // progress 50 plus 20 leaves the earlier mark.
        if (outSeekBar != null) {
            outSeekBar.setProgress(mProgress);
            outSeekBar.setMax(mDuration);
            if (secondaryProgress > 0 && (mProgress + secondaryProgress) <= mDuration) {
                outSeekBar.setSecondaryProgress(mProgress + secondaryProgress);
            }
        }
        // The label reads progress/duration, each part formatted by StringUtils.stringForTime.
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtils.stringForTime(mProgress))
                .append("/")
                .append(StringUtils.stringForTime(mDuration));
        currentTimeView.setText(builder);
    }

    /**
     * Reuses the base seek handling; only the thumb images differ.
     */
    class LandSeekChangedListener extends SeekChangedListener {
        @Override
        protected int getNormalThumbRes() {
            return R.drawable.video_player_progress_seekbar_land_normal;
        }

        @Override
        protected int getActiveThumbRes() {
            return R.drawable.video_player_progress_seekbar_land_pressed;
        }
    }
}
