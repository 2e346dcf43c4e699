/*
 * Adds a floating mute button to the Block177 video block and places it in the player's video
 * container while a video plays. The ViewHolder adds the button on start, on state action 76100
 * and after a window change. It removes the button from its parent on finish, on interruption, on
 * state action 767 and on rebinding. The mute choice lives in the static field muted, shared by
 * every instance; a click also writes it to CardSwitch and to the current video data, then reports
 * event 11746 to the video view's listener.
 */
package org.velreren.card.v3.block.blockmodel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.velreren.basecard.common.config.CardSwitch;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.video.card.R;

public class Block409Model extends Block177Model<Block409Model.ViewHolder> {

    public Block409Model(AbsRowModel card, CardLayout.CardRow cardRow, Block block, BlockParams params) {
        super(card, cardRow, block, params);
    }

    @Override
    public Block409Model.ViewHolder onCreateViewHolder(final View convertView) {
        return new Block409Model.ViewHolder(convertView, getLayoutId(mBlock));
    }

    public static class ViewHolder extends Block177Model.ViewHolder {
        ImageView soundBtn;
        /**
         * Static, so one value serves every holder of this class; it is read from CardSwitch once,
         * when the class loads, and written back to CardSwitch on each click.
         */
        static boolean muted = CardSwitch.isShortToLongMute();

        public ViewHolder(View itemView, int layoutId) {
            super(itemView, layoutId);
            soundBtn = new ImageView(itemView.getContext());
            // 30dp square, pinned to the bottom-left through FrameLayout params, 10dp in from the
            // left and 12dp up from the bottom.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenUtils.dipToPx(30), ScreenUtils.dipToPx(30));
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            lp.leftMargin = ScreenUtils.dipToPx(10);
            lp.bottomMargin = ScreenUtils.dipToPx(12);
            soundBtn.setLayoutParams(lp);
            soundBtn.setImageResource(R.drawable.sound_on_off_selector);
            soundBtn.setSelected(muted);
            soundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //noinspection PointlessBooleanExpression
                    boolean mute = v.isSelected() ? false : !false;
                    ICardVideoPlayer player = getCardVideoPlayer();
                    if (mute) {
                        // Without a player the click does nothing: the button state, the shared
                        // flag and CardSwitch all keep their old values.
                        if (player == null) {
                            return;
                        }
                        player.setMute(true);
                        mCardV3VideoData.data.mute = "1";
                    } else {
                        if (player == null) {
                            return;
                        }
                        player.setMute(false);
                        mCardV3VideoData.data.mute = "0";
                    }
                    soundBtn.setSelected(mute);
                    muted = mute;

                    CardSwitch.setShortToLongMute(mute);
                    // Reached only with a non-null player, so videoMuteEvent uses player without
                    // checking it.
                    videoMuteEvent(player, v, mute);
                }
            });
        }

        @Override
        protected void onFinished(CardVideoPlayerAction event, boolean isError) {
            super.onFinished(event, isError);
            ViewUtils.removeFormParent(soundBtn);
        }

        @Override
        public void onInterrupted(boolean saveInterrupt) {
            super.onInterrupted(saveInterrupt);
            ViewUtils.removeFormParent(soundBtn);
        }


        @Override
        public void onVideoStateEvent(CardVideoPlayerAction action) {
            super.onVideoStateEvent(action);
            // Only codes 767 and 76100 are handled here; every other code goes only to the
            // superclass.
            if (action.what == 767) {
                ViewUtils.removeFormParent(soundBtn);
            } else if (action.what == 76100) {
                updateMuteSetting();
            }
        }

        @Override
        protected void onStart() {
            super.onStart();
            updateMuteSetting();
        }

        @Override
        public void onVideoViewLayerEvent(View v, ICardVideoViewLayer layer, CardVideoLayerAction action) {
            super.onVideoViewLayerEvent(v, layer, action);
            float[] values;
            boolean show;
            // Action 10 fades alpha from 1 to 0 and ends with the button GONE; 12 fades from 0 to
            // 1 and leaves it VISIBLE; any other action leaves the button as it is.
            if (action.what == 10) {
                values = new float[]{1f, 0f};
                show = false;
            } else if (action.what == 12) {
                values = new float[]{0f, 1f};
                show = true;
            } else {
                return;
            }
            startSoundBtnAnim(show, values);
        }

        private void startSoundBtnAnim(final boolean show, float... values) {
            soundBtn.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(soundBtn, "alpha", values);
            animator.setDuration(700);
            animator.start();
            // Both cancel and end settle the final visibility, so an interrupted fade still ends
            // fully shown or fully gone.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    showOrHideSoundBtn(show);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    showOrHideSoundBtn(show);
                }
            });
        }

        private void showOrHideSoundBtn(boolean show) {
            soundBtn.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        /**
         * Applies the shared muted flag to both the button and the player, then adds the button to
         * the window manager's video container; each step is skipped when its target is null.
         */
        private void updateMuteSetting() {
            soundBtn.setVisibility(View.VISIBLE);
            soundBtn.setSelected(muted);
            ICardVideoPlayer player = getCardVideoPlayer();
            if (player != null) {
                player.setMute(muted);
            }
            ICardVideoWindowManager mCardVideoWindowManager = getCardVideoWindowManager();
            if (mCardVideoWindowManager != null) {
                ViewGroup videoContainer = mCardVideoWindowManager.getVideoContainerLayout();
                if (videoContainer != null) {
                    ViewUtils.addViewSafe(videoContainer, soundBtn);
                }
            }
        }

        /**
         * This muted parameter hides the static field; rseat is voice_off when muting and voice_on
         * when unmuting.
         */
        private void videoMuteEvent(ICardVideoPlayer player, View v, boolean muted) {
            ICardVideoView videoView = player.getCardVideoView();
            if (videoView == null) {
                return;
            }
            ICardVideoEventListener videoEventListener = videoView.getVideoEventListener();
            if (videoEventListener != null) {
                CardVideoEventData eventData = videoEventListener.newInstance(11746);
                eventData.addParams("rseat", muted ? "voice_off" : "voice_on");
                eventData.setCardVideoData(player.getVideoData());
                videoEventListener.onVideoEvent(videoView, v, eventData);
            }
        }

        @Override
        public void bindBlockModel(AbsBlockModel abstractCardModel) {
            super.bindBlockModel(abstractCardModel);
            soundBtn.setSelected(muted);
            // A rebound holder starts with the button in no container; onStart or state action
            // 76100 adds it back.
            ViewUtils.removeFormParent(soundBtn);
        }
        @Override
        protected void afterWindowChanged() {
            super.afterWindowChanged();
            // Resets the shared flag to unmuted for all holders but leaves the stored CardSwitch
            // value unchanged.
            muted = false;
            updateMuteSetting();
        }

        @Override
        protected void initViews() {
            super.initViews();
            if(titleLayout != null){
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

}
