/*
 * Block 365 plays a video block with a mute toggle laid over the player. The holder creates a 30dp
 * ImageView once, adds it to the player container when playback starts and removes it on interrupt
 * or finish. The button's selected state means muted and mirrors the "1"/"0" mute flag kept in the
 * bound video data. Each toggle sets the player's mute, updates that flag and reports an event
 * through the video view's listener. The model builds its video data with a hotspot policy, and
 * when auto-play is allowed and the block has a click event, it also attaches the block click to
 * the poster and the play button.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecard.common.viewmodel.LifecycleEvent;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.v3.video.policy.HotspotVideoPolicy;
import org.velreren.video.card.R;

/**
 * block_id:365
 */
public class Block365Model<VH extends Block365Model.ViewHolder> extends Block177Model<VH> {
    public static class ViewHolder extends Block177Model.ViewHolder {
        /**
         * Created in the constructor and reused for every playback; it is attached to the
         * container only while the video is playing.
         */
        ImageView muteButton;

        /**
         * @param convertView 渲染view
         */
        public ViewHolder(View convertView, int blockId) {
            super(convertView, blockId);

            muteButton = new ImageView(convertView.getContext());

            FrameLayout.LayoutParams lp =
                    new FrameLayout.LayoutParams(ScreenUtils.dipToPx(30), ScreenUtils.dipToPx(30));
            // The gravity and margins apply when the container lays out its children as a
            // FrameLayout, placing the button 10dp from the left and 12dp from the bottom.
            lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
            lp.leftMargin = ScreenUtils.dipToPx(10);
            lp.bottomMargin = ScreenUtils.dipToPx(12);
            muteButton.setLayoutParams(lp);
            muteButton.setImageResource(R.drawable.sound_on_off_selector);

            muteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
                    boolean isMute;
                    // Selected means currently muted, so a click on a selected button unmutes.
                    // With no player, the click changes nothing: neither the flag nor the
                    // selection.
                    if (v.isSelected()) {
                        isMute = false;
                        if (cardVideoPlayer == null) {
                            return;
                        }
                        cardVideoPlayer.setMute(isMute);
                        mCardV3VideoData.data.mute = "0";
                    } else {
                        isMute = true;
                        if (cardVideoPlayer == null) {
                            return;
                        }
                        cardVideoPlayer.setMute(isMute);
                        mCardV3VideoData.data.mute = "1";
                    }
                    // The selection is updated only after the player and the flag, so all three
                    // agree.
                    muteButton.setSelected(isMute);
                    videoMuteEvent(cardVideoPlayer, v, isMute);
                }
            });
        }

        /**
         * 需要上报静音状态
         */
        private void videoMuteEvent(ICardVideoPlayer cardVideoPlayer, View v, boolean isMute) {
            // The caller guarantees cardVideoPlayer is non-null; without a video view or a
            // listener, nothing is reported.
            ICardVideoView videoView = cardVideoPlayer.getCardVideoView();
            if (videoView != null) {
                ICardVideoEventListener actionListener = videoView.getVideoEventListener();
                if (actionListener != null) {
                    //利用type=11746，新增参数，来模拟事件
                    CardVideoEventData data = actionListener.newInstance(11746);
                    // rseat carries the new state: voice_off after muting and voice_on after
                    // unmuting.
                    data.addParams("rseat", isMute ? "voice_off" : "voice_on");
                    data.setCardVideoData(cardVideoPlayer.getVideoData());
                    actionListener.onVideoEvent(videoView, v, data);
                }
            }
        }

        @Override
        public void bindVideoData(CardVideoData videoData) {
            super.bindVideoData(videoData);

            //bind初始化时，不管用户是否静音都进行按钮初始化
            boolean isMute = "1".equals(mCardV3VideoData.data.mute);
            // Any flag value other than "1", including a missing one, shows the unmuted state.
            muteButton.setSelected(isMute);
        }

        @Override
        public void onEvent(LifecycleEvent event) {
            // Auto-play is checked every time the block becomes visible to the user, after the
            // parent has handled the event.
            super.onEvent(event);
            //如果展示给用户时，需要进行autoplay判断
            if (event == LifecycleEvent.ON_VISIBLETOUSER) {
                checkAutoPlay();
            }
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            ICardVideoWindowManager manager = getCardVideoWindowManager();
            if (manager != null) {
                ViewGroup container = manager.getVideoContainerLayout();
                if (container != null) {
                    // Added on every onPlaying call and removed in onInterrupted and onFinished.
                    ViewUtils.addViewSafe(container, muteButton);
                }
            }
        }

        @Override
        public void onInterrupted(boolean isError) {
            super.onInterrupted(isError);
            ViewUtils.removeFormParent(muteButton);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction action, boolean requestFocus) {
            super.onFinished(action, requestFocus);
            ViewUtils.removeFormParent(muteButton);
        }

        @Override
        protected void onStart() {
            super.onStart();
        }
    }

    public Block365Model(AbsRowModel rowModel, CardLayout.CardRow cardRow, Block block, BlockParams blockParams){
        super(rowModel,cardRow,block,blockParams);
    }

    @Override
    protected CardV3VideoData obtainVideoData(Video video) {
        // Built once per model and cached. Later calls return the cached data even for another
        // Video, and the result is null while video is null and nothing is cached yet.
        if (mVideoData == null && video != null) {
            mVideoData = new CardV3VideoData(video, new HotspotVideoPolicy(video), 18);
        }
        return mVideoData;
    }

    /**
     * 绑定播放按钮的点击事件
     */
    @Override
    public void bindPlayButton(AbsVideoBlockViewHolder viewHolder, ButtonView button, Video video) {
        super.bindPlayButton(viewHolder, button, video);
        bindBlockEvent(viewHolder, button);
    }

    @Override
    protected void bindPosterVideoEvent(AbsVideoBlockViewHolder viewHolder, ImageView posterView, Video video) {
        super.bindPosterVideoEvent(viewHolder, posterView, video);
        bindBlockEvent(viewHolder, posterView);
    }

    /**
     * The block's own click is bound to the target only when auto-play is allowed and the block
     * has a click event; otherwise only the bindings made by the parent call apply.
     */
    private void bindBlockEvent(BlockViewHolder viewHolder, View target) {
        //如果允许自动播放，且点击事件不为空，则为图片或者按钮绑定打开点击事件
        if (CardV3VideoUtils.canAutoPlay(video) && getClickEvent(mBlock) != null) {
            bindBlockEvent(viewHolder, target, mBlock);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_365;
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(View convertView) {
        // The unchecked cast holds only while VH is this ViewHolder, so a subclass with its own
        // holder type overrides this method, as Block366Model does.
        return (VH) new ViewHolder(convertView, getLayoutId(mBlock));
    }
}
