/*
 * Renders a video block whose player has a mute toggle, and sends taps on the poster or play
 * button to the block's own click event when auto-play is allowed. The nested holder owns the mute
 * button. A click flips the player's mute state, stores "1" or "0" in the video data's mute field,
 * updates the button's selected state and reports an event to the video view's listener. Playback
 * callbacks show the button while playing and hide it on error or finish. On the model side,
 * poster binding goes through a step that also renders the video area at the root view's layout
 * size.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsVideoBlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.video.policy.ADVideoPolicy;
import org.velreren.video.card.R;

public class Block416Model extends AbsVideoBlockModel {

    public static class ViewHolder extends AbsVideoBlockViewHolder {

        /**
         * Looked up in initViews. It is rendered into only when the layout has it and the block
         * has a poster.
         */
        ViewGroup videoArea;
        /**
         * A selected state means muted. The click handler and bindVideoData keep it in step with
         * the data's mute field.
         */
        View muteButton;

        public ViewHolder(View view) {
            super(view);
        }


        @Override
        protected boolean videoMultiLayer() {
            return true;
        }

        @Override
        protected void initViews() {
            videoArea = (ViewGroup) findViewById(R.id.video_area);
            muteButton = findViewById(R.id.mute);
            // The layout may lack the mute view, and then no click handling is set up at all.
            if (muteButton != null) {
                muteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ICardVideoPlayer iCardVideoPlayer = getCardVideoPlayer();
                        boolean isMute;
                        // The current selected state decides the direction: selected (muted) turns
                        // sound on, and unselected turns it off. With no player attached the click
                        // is ignored, so neither the button nor the stored value changes.
                        if (v.isSelected()) {
                            //取消静音状态
                            if (iCardVideoPlayer == null) {
                                return;
                            }
                            isMute = false;
                            iCardVideoPlayer.setMute(isMute);
                            mCardV3VideoData.data.mute = "0";
                        } else {
                            //设置为静音状态
                            if (iCardVideoPlayer == null) {
                                return;
                            }
                            isMute = true;
                            iCardVideoPlayer.setMute(isMute);
                            mCardV3VideoData.data.mute = "1";
                        }
                        // This runs only after the player was updated, so the button shows what
                        // was actually sent to the player.
                        muteButton.setSelected(isMute);
                        videoMuteEvent(iCardVideoPlayer, v, isMute);
                    }
                });
            }
        }

        @Override
        protected void onStart() {
            visibileView(muteButton);
        }

        @Override
        protected void onResumePlay(CardVideoPlayerAction action) {
            super.onResumePlay(action);
            visibileView(muteButton);
        }

        @Override
        protected void onError(CardVideoPlayerAction action) {
            super.onError(action);
            goneView(muteButton);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean result, CardVideoWindowMode mode) {
            // Shows the poster instead of calling the base handler, then hides the mute button
            // until onStart or onResumePlay shows it again.
            showPoster();
            goneView(muteButton);
        }

        /**
         * 点击静音按钮的回调
         */
        private void videoMuteEvent(ICardVideoPlayer videoPlayer, View view, boolean isMute) {
            // The event is sent only when the player has a view with a listener. The rseat param
            // is voice_off when muting and voice_on when unmuting, and the event carries the
            // player's current video data.
            ICardVideoView cardVideoView = videoPlayer.getCardVideoView();
            if (cardVideoView != null) {
                ICardVideoEventListener iCardVideoEventListener = cardVideoView.getVideoEventListener();
                if (iCardVideoEventListener != null) {
                    CardVideoEventData cardVideoEventData = iCardVideoEventListener.newInstance(11746);
                    cardVideoEventData.addParams("rseat", isMute ? "voice_off" : "voice_on");
                    cardVideoEventData.setCardVideoData(videoPlayer.getVideoData());
                    iCardVideoEventListener.onVideoEvent(cardVideoView, view, cardVideoEventData);
                }
            }
        }

        @Override
        public void bindVideoData(CardVideoData videoData) {
            super.bindVideoData(videoData);
            // When the view is recycled, the button is reselected from the newly bound data: a
            // stored mute of "1" selects it, and any other value, including null, leaves it
            // unselected.
            if (muteButton == null) {
                return;
            }
            muteButton.setSelected("1".equals(mCardV3VideoData.data.mute));
        }
    }


    public Block416Model(AbsRowModel model, CardLayout.CardRow cardRow, Block block, BlockParams blockParams) {
        super(model, cardRow, block, blockParams);
    }

    @Override
    protected CardV3VideoData obtainVideoData(@NonNull Video video) {
        // Built once per model from the first Video passed, then returned on every later call
        // whatever Video is given.
        if (mVideoData == null) {
            mVideoData = new CardV3VideoData(video, new ADVideoPolicy(video), 18);
        }
        return mVideoData;
    }

    private void bindBlockEvent(BlockViewHolder holder, View view) {
        // The block's click event is attached to the view only when the video can auto-play and
        // the block defines a click event. Otherwise the base class binding is left as it is.
        if (CardV3VideoUtils.canAutoPlay(video) && getClickEvent(mBlock) != null) {
            bindBlockEvent(holder, view, mBlock);
        }
    }

    @Override
    public void bindPlayButton(AbsVideoBlockViewHolder holder, ButtonView button, Video video) {
        // The base binding runs first, so the block event, when attached, is set after it.
        super.bindPlayButton(holder, button, video);
        bindBlockEvent(holder, button);
    }

    @Override
    protected void bindPosterVideoEvent(AbsVideoBlockViewHolder holder, ImageView imageView, Video video) {
        // Same order as the play button: base poster event first, then the optional block event.
        super.bindPosterVideoEvent(holder, imageView, video);
        bindBlockEvent(holder, imageView);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_416;
    }

    protected ViewHolder createBlockViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    protected BlockViewHolder onCreateViewHolder(View view) {
        return createBlockViewHolder(view);
    }

    @Override
    protected void bindPoster(AbsVideoBlockViewHolder holder, Image poster, ICardHelper helper) {
        // Casts to this model's ViewHolder, which onCreateViewHolder produces here.
        bindPosterVideoArea((ViewHolder) holder, poster, helper);
    }

    protected void bindPosterVideoArea(ViewHolder holder, Image poster, ICardHelper helper) {
        super.bindPoster(holder, poster, helper);
        // Skips rendering when there is no poster or no video_area view. The root view's layout
        // height and width are passed in that order, so the root must already have layout params.
        if (poster != null && holder.videoArea != null) {
            renderVideoArea(helper, theme, poster.item_class, holder.videoArea, holder.mRootView.getLayoutParams().height, holder.mRootView.getLayoutParams().width);
        }
    }
}
