/*
 * Portrait seek bar that reuses CardVideoProgressBar unchanged except for its seek listener, which
 * supplies portrait thumb drawables for the normal and pressed states.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.layer.CardVideoProgressBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;

public class CardVideoPortraitProgressBar extends CardVideoProgressBar {

    public CardVideoPortraitProgressBar(Context context, CardVideoLayerType type) {
        super(context, type);
    }

    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoPortraitProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SeekBar.OnSeekBarChangeListener initSeekListener() {
        return new PortraitSeekChangedListener();
    }

    /**
     * Overrides only the two thumb-resource hooks. When each one is used is decided by
     * SeekChangedListener.
     */
    class PortraitSeekChangedListener extends SeekChangedListener {

        @Override
        protected int getNormalThumbRes() {
            return R.drawable.video_player_progress_seekbar_normal;
        }

        @Override
        protected int getActiveThumbRes() {
            return R.drawable.video_player_progress_seekbar_pressed;
        }
    }
}
