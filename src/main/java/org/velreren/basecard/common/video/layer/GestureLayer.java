/*
 * Base for a gesture overlay that turns slide gestures into a seek preview and commits it when the
 * gesture ends. Layer event 13 shows the layer, computes a target time from the event Bundle's
 * width, distance and velocity, stores it in pendingSeekPosition and broadcasts it as layer action
 * 30. Event 17 sends the pending position as event 1175 and resets it, while 14 and 15 simply drop
 * it. A pendingSeekPosition of -1 means no seek is in progress, so a new gesture starts from the
 * player's current position and further moves build on the pending target.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.calc.FloatUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public abstract class GestureLayer extends AbsVideoLayerView {
    protected String timeText;
    protected int mDuration;
    protected int pendingSeekPosition = -1;

    //#区分seek算法新旧
    private boolean newSeekStatus = true;

    /**
     * Sliding forward uses the forward icon and sliding backward uses the backward icon.
     */
    protected int getSeekIconRes(boolean isRight) {
        return isRight ? R.drawable.card_player_gesture_forward : R.drawable.card_player_gesture_backward;
    }

    protected void sendSeekEvent(int totalTime, float slideOffset, int toTime) {
        if (mVideoView != null) {
            // Action 30 carries the target in arg1 and the total in arg2, with this layer as both
            // source layer and view.
            CardVideoLayerAction seekAction = getLayerAction(30);
            seekAction.arg1 = toTime;
            seekAction.arg2 = totalTime;
            mVideoView.sendVideoLayerEvent(GestureLayer.this, GestureLayer.this, seekAction);
        }
    }

    protected void hideForWindowMode(CardVideoWindowMode windowMode) {
        this.setViewVisibility(View.GONE);
    }

    public GestureLayer(Context mContext, CardVideoLayerType layerType) {
        super(mContext, layerType);
    }

    protected void handleSeekAction(CardVideoLayerAction layerAction) {
        ICardVideoPlayer player = getVideoPlayer();
        // Without a live player that can start, the gesture is ignored, even though event 13 has
        // already made the layer visible.
        if (layerAction != null && player != null && player.isAlive() && player.canStartPlayer()) {
            int duration = player.getDuration();
            Bundle arg = layerAction.getData();
            if (arg == null) {
                return;
            }
            int width        = arg.getInt("width");
            float slideOffset = arg.getFloat("distance");
            float velocity    = arg.getFloat("velocity");
            // A zero distance or a zero width skips the seek, and the width check also keeps the
            // divisions below from dividing by zero.
            if (!FloatUtils.floatsEqual(slideOffset, 0f) && !FloatUtils.floatsEqual(width, 0)) {
                // Consecutive moves build on the pending target instead of the player's position,
                // so the preview keeps advancing during one gesture.
                int num          = pendingSeekPosition < 0 ? player.getCurrentPosition() : pendingSeekPosition;
                float fraction   = 0;
                float multiplier = 0;
                if (newSeekStatus) {
                    //速度越快快进越多
                    fraction = Math.abs(velocity) / ((float) width / 2);
                    if (fraction < 0.9) {
                        fraction = 0.9f;
                    }
                    if (fraction > 1.5) {
                        fraction = 1.5f;
                    }
                    multiplier = duration * slideOffset / 4f / width;
                } else {
                    // Here width/2 is integer division; width 1000 and distance 100 give 0.2, so
                    // the target moves by a fifth of the duration.
                    fraction = 1.0f * slideOffset / (width / 2);
                    multiplier = duration;
                }
                int toTime = (int) (multiplier * fraction) + num;
                // The target is clamped to the range 0 to duration.
                if (toTime >= duration) {
                    toTime = duration;
                }
                if (toTime < 0) {
                    toTime = 0;
                }
                pendingSeekPosition = toTime;
                sendSeekEvent(duration, slideOffset, pendingSeekPosition);
            }
        }
    }

    /**
     * 屏幕模式改变
     */
    protected void onWindowModeChanged(CardVideoWindowMode windowMode) {
    }

    @Override
    protected void initViews(View rootView) {
        this.setViewVisibility(View.GONE);
    }

    protected String getTimeText(int mConsume) {
        // The time is reformatted only when mConsume differs from mDuration; otherwise the last
        // formatted text is returned.
        if (mDuration != mConsume) {
            timeText = StringUtils.stringForTime(mConsume);
        }
        return timeText;
    }

    @Override
    public void init() {
        super.init();
        // mDuration is reset to 0, so getTimeText(0) returns the cached text instead of formatting
        // again.
        mDuration = 0;
        this.setViewVisibility(View.GONE);
    }

    /**
     * 发送拖动结束通知
     */
    protected void dispatchSeekCommit() {
        if (mVideoView != null && pendingSeekPosition >= 0) {
            int position = pendingSeekPosition;
            // The pending position is cleared before dispatch, so a repeated event 17 does not
            // commit the same seek twice.
            pendingSeekPosition = -1;

            ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
            if (videoEventListener != null) {
                CardVideoEventData eventData = createBaseEventData(1175);
                if (eventData != null) {
                    eventData.arg1 = position;
                    videoEventListener.onVideoEvent(mVideoView, this, eventData);
                }
            }
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer eventLayer, View eventRootView, CardVideoLayerAction action) {
        super.onVideoLayerEvent(eventLayer, eventRootView, action);
        // Event 16 hides the layer, 13 shows it and computes the seek, 14 and 15 discard the
        // pending seek, and 17 commits it.
        if (action.what == 16) {
            this.setViewVisibility(View.GONE);
        } else if (action.what == 13) {
            this.setViewVisibility(View.VISIBLE);
            handleSeekAction(action);
        } else if (action.what == 15 || action.what == 14) {
            pendingSeekPosition = -1;
        } else if (action.what == 17) {
            dispatchSeekCommit();
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // Orientation change (76104) goes to the onWindowModeChanged hook, and 76122 goes to
        // hideForWindowMode, which by default hides the layer in any mode.
        if (action.what == 76104) {
            onWindowModeChanged(mVideoView.getVideoWindowMode());
        } else if (action.what == 76122) {
            hideForWindowMode(this.mVideoView.getVideoWindowMode());
        }
    }
}
