/*
 * Runs a slide-in speed picker for landscape video. Layer action 28 refreshes which option is
 * highlighted and then shows the picker. Action 8, the back key, or player states 76104 and 767
 * hide it. When an option is tapped, the new speed is stored in the shared CardVideoSpeed. It is
 * then reported as event 11750 and player action 76120, and after 200 ms layer action 29 is
 * broadcast. The cached mCardVideoSpeed is assigned only in initSpeedData, which runs on player
 * state 769 or from updateSpeedData when the video data has no speed object yet.
 */
package org.velreren.basecard.common.video.layer.landscape.poplayer;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.AbsVideoLayerView;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoSpeed;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoSpeedPolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoLandscapeSpeedLayer extends AbsVideoLayerView implements View.OnClickListener {

    /**
     * Speed settings shared with the video data. selectSpeed ignores taps while this is null.
     */
    private CardVideoSpeed mCardVideoSpeed;

    /**
     * Each direct child is one option. Its tag is parsed as an int speed and compared with the
     * current speed's value.
     */
    protected LinearLayout speedContainer;

    protected Animation showAnimation;


    protected Animation hideAnimation;

    /**
     * Set on hideAnimation so the layer turns GONE only when the slide-out finishes and stays
     * visible while it plays.
     */
    private Animation.AnimationListener mOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            setViewVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    /**
     * @param context  current context.
     * @param viewType the current layer type.
     */

    public CardVideoLandscapeSpeedLayer(Context context, CardVideoLayerType viewType) {
        super(context, viewType);
    }

    @Override
    public boolean onBackKeyPressed() {
        // While the picker is visible, back only closes it and is consumed, so the default back
        // handling does not run.
        if (getViewVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return super.onBackKeyPressed();
    }

    @Override
    public boolean onSingleTap(View v) {
        if (isShown()) {
            // A tap while shown goes through the same action-8 path as other layers, which hides
            // the picker and restores the header and footer.
            onVideoLayerEvent(this, v, getLayerAction(8));
            return true;
        }
        return super.onSingleTap(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.player_speed_layer;
    }


    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        // States 76104 and 767 close the picker. State 769 makes sure a speed object exists and
        // caches it.
        if (action.what == 76104
                || action.what == 767) {
            hide();
        } else if (action.what == 769) {
            initSpeedData();
        }
    }

    private void showHeadAndFooterLayer() {
        if (mVideoView == null) {
            return;
        }
        // Broadcasts layer action 10 to the other layers through the video view. It is skipped
        // when no video view is attached.
        mVideoView.sendVideoLayerEvent(this, null, getLayerAction(10));
    }

    @Override
    protected void initViews(View view) {
        showAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.video_right_pop_layer_in);
        hideAnimation = AnimationUtils.loadAnimation(view.getContext(), R.anim.video_right_pop_layer_out);
        // Both durations are forced to 200 ms, overriding the animation resources.
        // notifySpeedChanged waits the same 200 ms.
        hideAnimation.setDuration(200);
        showAnimation.setDuration(200);

        speedContainer = (LinearLayout) view.findViewById(R.id.speed_layer);
        if (null != speedContainer) {
            // Only direct children of the container get the click listener. Nested views inside an
            // option do not.
            for (int i = 0; i < speedContainer.getChildCount(); i++) {
                View childAt = speedContainer.getChildAt(i);
                if (childAt != null) {
                    childAt.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
        // Action 8 acts only while shown. Action 28 updates the selection before showing, so the
        // highlighted option matches the current speed on entry.
        if (action.what == 8) {
            if (isShown()) {
                hide();
                showHeadAndFooterLayer();
            }
        } else if (action.what == 28) {
            updateSpeedData();
            show();
        }
    }


    private void updateSpeedData() {
        if (mVideoView == null || mVideoView.getVideoData() == null) {
            return;
        }
        CardVideoData videoData = mVideoView.getVideoData();
        CardVideoSpeed speedData = videoData.getCardVideoSpeed();
        if (speedData == null) {
            // Creates and stores a speed object when the data has none, so later calls reuse it.
            speedData = initSpeedData();
        }

        if (speedContainer == null || speedData == null) {
            return;
        }

        for (int i = 0; i < speedContainer.getChildCount(); i++) {
            View childAt = speedContainer.getChildAt(i);
            if (childAt == null) {
                continue;
            }
            Object tag = childAt.getTag();
            // A tag that cannot be parsed becomes -1.
            int speedTag = StringUtils.toInt(tag, -1);
            // With no current speed entry, the option tagged 100 is treated as the default.
            // Otherwise only the option whose tag equals the current speed is selected: tags 75,
            // 100, 125 with current 125 select just the third.
            boolean selected = 100 == speedTag;
            CardVideoSpeed.CardVideoSpeedData currentSpeedData = speedData.getCurrentSpeedData();
            if (null != currentSpeedData) {
                selected = speedData.getCurrentSpeedData().getSpeed() == speedTag;
            }
            childAt.setSelected(selected);
        }
    }


    private CardVideoSpeed initSpeedData() {
        if (mVideoView == null || mVideoView.getVideoData() == null) {
            return null;
        }
        CardVideoData videoData = mVideoView.getVideoData();
        CardVideoSpeed speedData = videoData.getCardVideoSpeed();
        if (speedData == null) {
            // The new speed object is written back into the video data, so every layer reading it
            // sees the same instance.
            speedData = VideoSpeedPolicyUtils.initCardVideoSpeed(getContext());
            videoData.setCardVideoSpeed(speedData);
        }
        mCardVideoSpeed = speedData;
        return speedData;
    }

    @Override
    public void onClick(View v) {
        selectSpeed(v);
        hide();
    }

    protected void selectSpeed(View v) {
        if (mVideoView == null || mCardVideoSpeed == null) {
            return;
        }
        Object tag = v.getTag();
        // A tag that cannot be parsed becomes 0, which the check below rejects.
        int speed = StringUtils.toInt(tag, 0);
        CardVideoSpeed.CardVideoSpeedData currentSpeedData = mCardVideoSpeed.getCurrentSpeedData();
        // No change is made for speed 0, for the speed already current, or for 100 when no current
        // entry exists, since 100 is the implicit default.
        if ((currentSpeedData == null && 100 == speed) || (null != currentSpeedData && currentSpeedData.getSpeed() == speed) || speed == 0) {
            return;
        }
        CardVideoSpeed.CardVideoSpeedData videoSpeedData = mCardVideoSpeed.getVideoSpeedData(speed);
        mCardVideoSpeed.setCurrentSpeedData(videoSpeedData);
        notifySpeedChanged(speed);
    }

    protected void notifySpeedChanged(int speed) {
        if (mVideoView == null) {
            return;
        }
        // The event carries the chosen speed in arg1. The player action 76120 is sent right after,
        // whether or not the event could be built.
        CardVideoEventData eventData = createBaseEventData(11750);
        if (eventData != null) {
            eventData.arg1 = speed;
            mVideoView.onVideoEvent(null, eventData);
        }
        CardVideoPlayerAction switchRate = CardVideoDataUtils.createCardVideoPlayerAction(76120);
        mVideoView.onVideoStateEvent(switchRate);
        // The 200 ms delay equals the hide animation length set in initViews, and onClick starts
        // that hide right after selecting. The check inside covers the view being detached
        // meanwhile.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.sendVideoLayerEvent(null, null, getLayerAction(29));
                }
            }
        }, 200);
    }


    protected void show() {
        // Does nothing when already visible, so the slide-in does not restart.
        if (getViewVisibility() != VISIBLE) {
            setViewVisibility(View.VISIBLE);
            if (showAnimation != null) {
                startAnimation(showAnimation);
            }
        }
    }

    protected void hide() {
        // Does nothing unless visible. Without an animation the layer is set GONE at once.
        if (getViewVisibility() == VISIBLE) {
            if (null != hideAnimation) {
                hideAnimation.setAnimationListener(mOutListener);
                startAnimation(hideAnimation);
            } else {
                setViewVisibility(View.GONE);
            }
        }
    }
}
