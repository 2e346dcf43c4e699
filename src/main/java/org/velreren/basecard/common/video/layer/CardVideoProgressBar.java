/*
 * Shows the playback position with a SeekBar and time texts, and can mirror it onto a second,
 * outside SeekBar. Progress arrives as player action 76100 or layer action 30 and goes through
 * updateProgress, which keeps only positive values, and then through refreshViews, which draws
 * them. When mSeekBar is hidden, currentTimeView shows current and total time together. Drag
 * handling comes from initSeekListener, which subclasses can override to return a
 * SeekChangedListener. That listener pauses the progress updater and sends layer events 18 and 27
 * around a drag, and on release sends event 1175 with the chosen position. init enables dragging
 * only when the video view has ability 11.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoProgressUpdater;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 视频进度层,显示时间<BR>
 * 包含内容:
 * <BR>1、拖动seekBar，改变播放进度
 * <BR>2、显示当前播放进度
 */
public class CardVideoProgressBar extends AbsVideoLayerView {
    protected TextView currentTimeView;
    protected TextView durationView;
    protected SeekBar mSeekBar;
    protected SeekBar outSeekBar;
    protected SeekBar.OnSeekBarChangeListener mSeekListener;
    /**
     * It starts at -1, but init sets it to 0; after that only positive durations replace it.
     */
    protected int mDuration = -1;
    protected int mProgress = 0;
    protected int secondaryProgress = 0;

    /**
     * A non-static inner class, so it reads and writes the outer layer's fields; subclasses supply
     * only the thumb drawables for idle and dragging.
     */
    public abstract class SeekChangedListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Holds the formatted total time, cached at drag start only while mSeekBar is hidden and
         * cleared on release; while it is empty, only the current time is shown.
         */
        private String duration = "";

        protected abstract int getNormalThumbRes();

        protected abstract int getActiveThumbRes();

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags update mProgress here; setProgress calls from refreshViews arrive
            // with fromUser false and so do not feed back into the state.
            if (fromUser && mVideoView != null) {
                mProgress = progress;
                String current = StringUtils.stringForTime(progress);
                // With the main bar hidden and the total cached, the text becomes current + "/" +
                // total, which matches the combined format refreshViews uses in that state.
                if (mSeekBar.getVisibility() != View.VISIBLE && !TextUtils.isEmpty(duration)) {
                    currentTimeView.setText(current + "/" + duration);
                } else {
                    currentTimeView.setText(current);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mVideoView == null) {
                return;
            }
            SeekBar seek = seekBar;
            // While the bar is being dragged, the active thumb replaces the normal one, and
            // onStopTrackingTouch puts the normal one back.
            seek.setThumb(ContextCompat.getDrawable(getContext(), getActiveThumbRes()));
            if (mSeekBar.getVisibility() != View.VISIBLE) {
                this.duration = StringUtils.stringForTime(mDuration);
            }
            // 拖动中暂停时间更新任务
            ICardVideoProgressUpdater updater = mVideoView.getVideoProgressUpdater();
            if (updater != null) {
                updater.pause();
            }
            // Layer action 18 tells the other layers that a drag has started on this bar.
            mVideoView.sendVideoLayerEvent(CardVideoProgressBar.this,
                    seekBar,
                    getLayerAction(18));
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mVideoView == null) {
                return;
            }
            seekBar.setThumb(ContextCompat.getDrawable(seekBar.getContext(), getNormalThumbRes()));
            this.duration = "";
            // Layer action 27 is sent first, and then event 1175 carries the progress of the bar
            // that was actually dragged, which may be outSeekBar.
            mVideoView.sendVideoLayerEvent(CardVideoProgressBar.this,
                    seekBar,
                    getLayerAction(27));
            ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
            if (videoEventListener != null) {
                CardVideoEventData videoEventData = createBaseEventData(1175);
                if (videoEventData != null) {
                    videoEventData.arg1 = ((seekBar).getProgress());
                    videoEventListener.onVideoEvent(mVideoView, seekBar, videoEventData);
                }
            }
        }
    }

    /**
     * 更新播放进度
     */
    protected void updateProgressFromLayerAction(CardVideoLayerAction action) {
        // A null action is ignored; arg1 is the position, arg2 the total, and arg3 is cast to int
        // as the secondary amount.
        if (action != null) {
            int progress = action.arg1;
            int duration = action.arg2;
            updateProgress(progress, (int) action.arg3, duration);
        }
    }

    /**
     * 更新播放进度
     */
    protected void updateProgressFromPlayerAction(CardVideoPlayerAction action) {
        // This reads the player action's arguments the same way as the layer-action version above.
        if (action != null) {
            int progress = action.arg1;
            int duration = action.arg2;
            updateProgress(progress, (int) action.arg3, duration);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_seek_progress;
    }

    /**
     * 更新播放进度并刷新视图
     *
     * @param progress        当前播放时间
     * @param secondProgress  第二进度条进度
     * @param duration        播放总时间
     */
    protected void updateProgress(int progress, int secondProgress, int duration) {
        // Each value is kept only if it is positive. For example, updateProgress(0, 0, 60000) sets
        // the total to 60000 but keeps the old position and secondary amount, so only init can
        // reset them to zero.
        if (duration > 0) {
            mDuration = duration;
        }
        if (progress > 0) {
            mProgress = progress;
        }
        if (secondProgress > 0) {
            this.secondaryProgress = secondProgress;
        }
        refreshViews();
    }

    @Override
    public void init() {
        // Without ability 11, or with no video view, the bar is disabled and its listener removed,
        // so it does not react to touch.
        if ((mVideoView != null) && mVideoView.hasAbility(11)) {
            mSeekBar.setEnabled(true);
            mSeekBar.setOnSeekBarChangeListener(mSeekListener);
        } else {
            mSeekBar.setEnabled(false);
            mSeekBar.setOnSeekBarChangeListener(null);
        }
        // The fields are reset without redrawing, so the old texts and bar positions stay until
        // the next progress update.
        mDuration = 0;
        mProgress = 0;
        secondaryProgress = 0;
    }

    /**
     * SeekBar的拖动监听器
     */
    protected SeekBar.OnSeekBarChangeListener initSeekListener() {
        // The base version returns null, so the bars have no drag handling unless a subclass
        // overrides this.
        return null;
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initViews(View rootView) {
        currentTimeView = (TextView) rootView.findViewById(R.id.currentTime);
        durationView = (TextView) rootView.findViewById(R.id.durationTime);
        // The listener is created here, before it is attached to mSeekBar, and setOutSeekBar later
        // attaches the same instance.
        mSeekListener = initSeekListener();
        mSeekBar = (SeekBar) rootView.findViewById(R.id.play_progress);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    /**
     * 更新进度
     */
    protected void updateCurrentTimeViews() {
        mSeekBar.setProgress(this.mProgress);
        // The secondary amount is relative to the current position. With progress 30000, secondary
        // 10000 and total 60000, the bar draws it at 40000; with secondary 40000 the sum 70000
        // passes the total, so the secondary mark is not moved.
        if (secondaryProgress > 0 && secondaryProgress + mProgress <= mDuration) {
            this.mSeekBar.setSecondaryProgress(secondaryProgress + mProgress);
        }
        if (outSeekBar != null) {
            outSeekBar.setProgress(this.mProgress);
        }
        // In this branch the text holds only the current time, because durationView shows the
        // total separately.
        currentTimeView.setText(StringUtils.stringForTime(this.mProgress));
    }

    protected void updateDurationViews() {
        mSeekBar.setMax(this.mDuration);
        if (outSeekBar != null) {
            outSeekBar.setMax(mDuration);
        }
        durationView.setText(StringUtils.stringForTime(this.mDuration));
    }

    protected void refreshViews() {
        // When visible, both texts and the secondary mark are updated. When hidden, only the bars
        // and the combined "current/total" text change, and durationView is not touched.
        if (mSeekBar.getVisibility() == View.VISIBLE) {
            updateDurationViews();
            updateCurrentTimeViews();
        } else {
            mSeekBar.setProgress(this.mProgress);
            mSeekBar.setMax(this.mDuration);
            if (outSeekBar != null) {
                outSeekBar.setProgress(this.mProgress);
                outSeekBar.setMax(this.mDuration);
            }
            currentTimeView.setText(StringUtils.stringForTime(this.mProgress) + "/" + StringUtils.stringForTime(mDuration));
        }
    }

    public void setOutSeekBar(SeekBar outSeekBar) {
        // The outside bar shares mSeekListener, so dragging it goes through the same flow as
        // dragging mSeekBar; passing null drops the mirror.
        this.outSeekBar = outSeekBar;
        if (this.outSeekBar != null) {
            this.outSeekBar.setOnSeekBarChangeListener(mSeekListener);
        }
    }

    public CardVideoProgressBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public CardVideoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Only player action 76100 carries progress; all other player states are ignored by this
        // layer.
        if (action.what == 76100) {
            updateProgressFromPlayerAction(action);
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer eventLayer, View eventRootView, CardVideoLayerAction action) {
        super.onVideoLayerEvent(eventLayer, eventRootView, action);
        // GestureLayer sends action 30 with the seek target in arg1 and the total in arg2, so a
        // gesture seek is previewed on this bar before it is committed.
        if (action.what == 30) {
            updateProgressFromLayerAction(action);
        }
    }

}
