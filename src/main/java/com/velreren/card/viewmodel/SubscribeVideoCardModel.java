/*
 * Binds a subscription card that shows one video from the first item in mBList, with a poster,
 * title, play and comment counts, a reward strip with up to three rewarder avatars, and action
 * buttons. bindViewData fills the holder and wires click data. The holder's player callbacks
 * (preparing, playing, finished, interrupted, shared, recycled) toggle the title, completion tip,
 * play button and reward layout. Whether the reward layout counts as shown is tracked in the
 * holder's isRewardLayoutVisibile and isAnimating flags; onPlaying sets them when expanding and
 * hideRewardLayout clears them when collapsing, both through ExpandAnimation. updateRewardUser
 * rewrites the item's reward icon keys so the next updateRewardIcon shows a new reward locally.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.video.policy.SubscribeVideoPolicy;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.widget.textview.CombinedButtonView;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardItemVideo;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 订阅横版视频卡模型
 */
public class SubscribeVideoCardModel extends AbstractCardItemVideo<SubscribeVideoCardModel.ViewHolder> {

    public SubscribeVideoCardModel(CardStatistics cardStatistics, List<_B> blockItemModelList, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItemModelList, cardModelHolder);
    }


    /**
     * Looks up the event for eventKey, or null when the key is absent, and appends it with this
     * card's statistics to the list stored under key 1 of mEventData. If that list is missing, the
     * event is dropped.
     */
    private void addEvent(_B item, String eventKey) {
        EVENT event = item.extra_events.containsKey(eventKey) ? item.extra_events.get(eventKey) : null;
        EventData eventData = new EventData(this, item, event);
        eventData.setCardStatistics(mStatistics);
        if (mEventData.get(1) != null) {
            mEventData.get(1).add(eventData);
        }
    }

    /**
     * Attaches rseat "14" to the share button's click data. Only when position is non-zero and
     * dependence exists does it pull the playing object through GET_PLAY_OBJECT and forward it
     * under PLAYING_OBJECT. With position 0, as both calls in this class pass, only rseat is sent.
     */
    protected void bindShareButton(SubscribeVideoCardModel.ViewHolder holder, int position, IDependenceHandler dependence) {
        Bundle btnExtraData = new Bundle();
        btnExtraData.putString("rseat", "14");
        if (position != 0 && dependence != null) {
            Bundle args = new Bundle();
            args.putInt("INT", position);
            Bundle result = dependence.pull("GET_PLAY_OBJECT", args);
            if (result != null) {
                Serializable s = result.getSerializable("PLAYING_OBJECT");
                if (s != null) {
                    btnExtraData.putSerializable("PLAYING_OBJECT", s);
                }
            }
        }
        holder.bindClickData(holder.btnShare, getClickData(0), 30, btnExtraData);
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder holder, final ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {

        super.bindViewData(context, holder, resourceTool, dependence);

        // The spacer is shown only when the preceding card is also of this type, so consecutive
        // video cards are separated while a lone card gets no gap.
        if (getPrecedeModel() instanceof SubscribeVideoCardModel) {
            holder.topPaddingView.setVisibility(View.VISIBLE);
        } else {
            holder.topPaddingView.setVisibility(View.GONE);
        }

        final _B item = mBList.get(0);

        // Without meta nothing below is bound, and the holder keeps whatever state it had from
        // earlier binding.
        if (item == null || item.meta == null) {
            return;
        }

        holder.b = item;
        holder.posterLayout.setVisibility(View.VISIBLE);

        setPoster(item, holder.posterView);
        setMeta(item, resourceTool, new TextView[]{holder.videoTitle});
        setMarks(this, holder, item, holder.posterLayout, holder.posterView, resourceTool, dependence);

        holder.btnPlay.setVisibility(View.VISIBLE);
        holder.playCount.setVisibility(View.GONE);//先隐藏
        holder.commentCount.setVisibility(View.GONE);

        // Meta is read by position: index 0 is the title, 1 the play count and 2 the comment
        // count. A count that is empty or "0" leaves its view hidden, as set just above.
        if (!item.meta.isEmpty()) {
            TEXT text = item.meta.get(0);
            if (!TextUtils.isEmpty(text.text)) {
                holder.setVideoTitle(text.text);
            }
        }
        //播放量
        if (item.meta.size() > 1) {
            TEXT text = item.meta.get(1);
            if (!TextUtils.isEmpty(text.text) && !"0".equals(text.text)) {
                bindMeta(resourceTool, holder.playCount, text);
            }
        }
        //评论数量大于0才显示
        if (item.meta.size() > 2) {
            TEXT text = item.meta.get(2);
            if (!TextUtils.isEmpty(text.text) && !"0".equals(text.text)) {
                bindMeta(resourceTool, holder.commentCount, text);
            }
        }


        String album_id = "";
        String tv_id = "";
        if (item.click_event != null && item.click_event.data != null) {
            album_id = item.click_event.data.album_id;
            tv_id = item.click_event.data.tv_id;
        }

        // The reward layout is kept only when the holder is rebound to the same non-empty album.
        // E.g. a reused holder that showed album A and now gets album B hides it, while rebinding
        // album A leaves it as it was.
        if (TextUtils.isEmpty(album_id) || !album_id.equals(holder.albumId)) {
            //专辑id为空 或者 与holder里面的albumId不等的时候，隐藏打赏布局
            holder.rewardLayout.setVisibility(View.GONE);
        }

        holder.albumId = album_id;
        holder.tvId = tv_id;
        holder.rewarder1.setVisibility(View.GONE);
        holder.rewarder2.setVisibility(View.GONE);
        holder.rewarder3.setVisibility(View.GONE);
        holder.rewarderInfo.setVisibility(View.GONE);
        // The visible flag is cleared even when the layout was kept above, so the next onPlaying
        // runs the expand animation again.
        holder.isRewardLayoutVisibile = false;

        // Rewards are on only when other carries has_reward equal to "1". A missing other map
        // leaves them off, and onPlaying then forces the reward layout gone.
        boolean can_reward = false;
        if (item.other != null) {
            holder.updateRewardIcon(item);

            String reward_word = item.other.get("reward_word");

            if (!TextUtils.isEmpty(reward_word)) {
                holder.rewarderInfo.setText(reward_word);
                holder.rewarderInfo.setVisibility(View.VISIBLE);
            }

            String has_reward = item.other.get("has_reward");
            can_reward = "1".equals(has_reward);
        }


        holder.can_reward = can_reward;
        // mVideoData is the instance cached by obtainVideoData and is bound only once it exists.
        if (mVideoData != null) {
            holder.bindVideoData(mVideoData);
        }

        holder.bindClickData(holder.btnMenu, getClickData(0), 44); // 底部弹窗选择菜单
        holder.bindClickData(holder.btnReward, getClickData(0), 45); // 用户打赏
        holder.bindClickData(holder.btnPlayCount, getClickData(0));
        holder.bindClickData(holder.btnComment, getClickData(1)); //  跳评论
        bindPlayButton(holder, holder.btnPlay);
        bindShareButton(holder,0,dependence);

        // Replay uses the click data at index 2, the same entry getPlayClickData returns, tagged
        // with rseat "13".
        Bundle bundle = new Bundle();
        bundle.putString("rseat", "13");
        holder.bindClickData(holder.btnReplay, getClickData(2), bundle);

    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_subscribe_video");
    }

    @Override
    public int getModelType() {
        return 201;
    }


    @Override
    protected EventData getPlayClickData() {
        return getClickData(2);
    }

    @Override
    protected void initEventData() {
        // Super runs first, so the two extra events land after the entries it created, in the
        // order jump_to_play_comment then just_play.
        super.initEventData();
        if (CollectionUtils.valid(mBList)) {
            _B item = mBList.get(0);
            if (item.extra_events != null) {
                //跳转播放页，并跳转评论
                addEvent(item, "jump_to_play_comment");
                //直接播放
                addEvent(item, "just_play");
            }
        }
    }

    @Override
    protected CardV2VideoData obtainVideoData(_B item) {
        // Created on the first call and cached; later calls return the same object even when given
        // another item.
        if (mVideoData == null) {
            mVideoData = new CardV2VideoData(item, new SubscribeVideoPolicy(item), 17);
        }
        return mVideoData;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View parent, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(parent, resourceTool);
    }

    public static final String USER_ICON_1 = "reward_user_icon0";
    public static final String USER_ICON_2 = "reward_user_icon1";
    public static final String USER_ICON_3 = "reward_user_icon2";

    //将最新打赏的用户的个人图标加入列表，客户端本地更新
    public void updateRewardUser(String userIcon) {
        // An empty icon or a missing other map leaves the stored icons unchanged.
        if (TextUtils.isEmpty(userIcon)) {
            return;
        }

        _B item = mBList.get(0);

        if (item.other == null) {
            return;
        }

        //当前小红花榜上的三个用户的个人图标
        String user3 = item.other.get(USER_ICON_3);
        String user2 = item.other.get(USER_ICON_2);
        String user1 = item.other.get(USER_ICON_1);

        // Slots fill from left to right and, once full, shift left. E.g. icons a, b, c plus new d
        // become b, c, d; with only a set, d goes to the second slot; with a and b set, d goes to
        // the third.
        if (!TextUtils.isEmpty(user3)) {
            //已满：去掉最早的一个，新图标放在最后
            user1 = user2;
            user2 = user3;
            user3 = userIcon;
        } else if (!TextUtils.isEmpty(user2)) {
            user3 = userIcon;
        } else if (TextUtils.isEmpty(user1)) {
            user1 = userIcon;
        } else {
            user2 = userIcon;
        }

        // All three keys are written back, so updateRewardIcon on the next bind shows the new
        // order.
        item.other.put(USER_ICON_1, user1);
        item.other.put(USER_ICON_2, user2);
        item.other.put(USER_ICON_3, user3);
    }

    /**
     * Animates a view's layout height between 0 and targetHeight pixels, growing when expand is
     * true and shrinking otherwise.
     */
    static class ExpandAnimation extends Animation {

        private int targetHeight;
        private View target;
        private boolean expand;

        public ExpandAnimation(View target, int targetHeight, boolean expand) {
            this.target = target;
            this.targetHeight = targetHeight;
            this.expand = expand;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            int height;
            // E.g. targetHeight 100 at interpolatedTime 0.25 gives 25 when expanding and 75 when
            // shrinking; the cast truncates toward zero.
            height = (int) (expand ? (targetHeight * interpolatedTime) : (targetHeight * (1 - interpolatedTime)));
            target.getLayoutParams().height = height;
            target.requestLayout();
            // A view that starts gone is made visible on the first frame so the growing height is
            // drawn. Setting it gone is left to the collapse listener.
            if (target.getVisibility() == View.GONE) {
                target.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Holds the card's views and the reward layout flags that the player callbacks below read and
     * update.
     */
    public static class ViewHolder extends AbstractCardItemVideo.ViewHolder {
        public ViewGroup rewardLayout;
        public TextView videoTitle;
        public TextView playCount;
        public TextView commentCount;
        public TextView rewarderInfo;
        public View btnPlayCount;
        public View btnMenu;
        public View btnComment;
        public View btnReward;
        public QiyiDraweeView rewarder1;
        public QiyiDraweeView rewarder2;
        public QiyiDraweeView rewarder3;
        public View rewarderLayout;
        public View topPaddingView;
        public View tipLayout;
        public CombinedButtonView btnReplay;
        public CombinedButtonView btnShare;
        /**
         * True while an expand or collapse runs. Both start paths check it, so no second animation
         * starts until a listener clears it.
         */
        private boolean isAnimating = false;

        private Animation mAnimIn;
        private Animation mAnimOut;

        //是否有红花激励
        public boolean can_reward = false;
        //打榜布局是否可以见
        public boolean isRewardLayoutVisibile = false;

        //头部间距布局是否可见
        protected boolean isTopPaddingVisibile = false;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView, resourceTool);
            rewardLayout = (ViewGroup) findViewById("subscribe_reward_layout");
            videoTitle = (TextView) findViewById("video_title");
            playCount = (TextView) findViewById("subscribe_play_count");
            commentCount = (TextView) findViewById("subscribe_comment_count");
            rewarderInfo = (TextView) findViewById("subscribe_reward_count");
            btnPlayCount = findViewById("btn_subscribe_play_layout");
            btnMenu = findViewById("btn_subscribe_menu");
            btnComment = findViewById("btn_subscribe_comment");
            btnReward = findViewById("btn_subscribe_reward");
            rewarder1 = (QiyiDraweeView) findViewById("subscribe_reward_user1");
            rewarder2 = (QiyiDraweeView) findViewById("subscribe_reward_user2");
            rewarder3 = (QiyiDraweeView) findViewById("subscribe_reward_user3");
            rewarderLayout = findViewById("reward_user_layout");
            topPaddingView = findViewById("top_padding_layout");
            tipLayout = findViewById("video_completion_tip");
            btnReplay = (CombinedButtonView) findViewById("video_replay_btn");
            btnShare = (CombinedButtonView) findViewById("video_share_btn");

            //打榜布局入场动画
            mAnimIn = AnimationUtils.loadAnimation(ContextUtils.getOriginalContext(itemView.getContext()), resourceTool.getResourceForAnim("subscribe_reward_layout_in"));
            mAnimOut = AnimationUtils.loadAnimation(ContextUtils.getOriginalContext(itemView.getContext()), resourceTool.getResourceForAnim("subscribe_reward_layout_out"));
            // The listener fields come from field initializers, which run before this constructor
            // body, so they are non-null here.
            if (mAnimIn != null) {
                mAnimIn.setAnimationListener(mAnimInListner);
            }
            if (mAnimOut != null) {
                mAnimOut.setAnimationListener(mAnimOutListener);
            }
        }

        /**
         * Hides the view first, so an empty or missing key leaves it gone. Otherwise the value is
         * set as the view's tag, ImageLoader.loadImage is called on the view, and the view is
         * shown.
         */
        private void bindRewardUser(_B item, String key, QiyiDraweeView userView) {
            userView.setVisibility(View.GONE);

            String rewardInfo = item.other.get(key);
            if (!TextUtils.isEmpty(rewardInfo)) {
                userView.setTag(rewardInfo);
                ImageLoader.loadImage(userView);
                userView.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String getVideoPlayerLayoutId() {
            return "subscribe_video_container";
        }

        @Override
        public int getVideoViewType() {
            return 17;
        }

        /**
         * Listener for the expand: when it ends, isAnimating is cleared and the layout is marked
         * visible.
         */
        private Animation.AnimationListener mAnimInListner = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                rewardLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        /**
         * Listener for the collapse: when it ends, isAnimating is cleared and the layout is set
         * gone, since shrinking alone leaves it visible at its final height.
         */
        private Animation.AnimationListener mAnimOutListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                rewardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };


        /**
         * Without animation, the layout is removed at once and both flags are cleared. With
         * animation, the visible flag clears immediately, but the layout is gone only when
         * mAnimOutListener fires. A collapse is skipped while another animation is running.
         */
        protected void hideRewardLayout(boolean animation) {

            //若小红花激励布局不可见，则直接return
            if (!isRewardLayoutVisibile) {
                return;
            }

            if (!animation) {//不需要动画
                goneView(rewardLayout);
                isRewardLayoutVisibile = false;
                isAnimating = false;
                return;
            }

            //隐藏激励布局动画
            if (!isAnimating) {
                isAnimating = true;
                isRewardLayoutVisibile = false;//激励布局关闭

                // Posted with runOnUIThread so the view animation starts on the UI thread.
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ExpandAnimation expandAnimation = new ExpandAnimation(rewardLayout, 10, false);
                        expandAnimation.setDuration(200);
                        expandAnimation.setAnimationListener(mAnimOutListener);
                        rewardLayout.startAnimation(expandAnimation);
                    }
                });
            }

        }

        @Override
        protected void onError(CardVideoPlayerAction cardVideoPlayerAction) {
            super.onError(cardVideoPlayerAction);
            goneView(videoTitle);
        }

        @Override
        protected void onFinished(CardVideoPlayerAction cardVideoPlayerAction, boolean fromPreBind, CardVideoWindowMode windowMode) {
            // Only a landscape finish collapses the reward layout with animation; any other finish
            // removes it at once.
            reset(windowMode == CardVideoWindowMode.LANDSCAPE);
            // A pre-bind finish stops after the reset, without showing the completion tip or
            // sending the replay/share event.
            if (fromPreBind) {
                return;
            }
            ICardVideoPlayer cardVideoPlayer = getCardVideoPlayer();
            visibileView(tipLayout);
            // The tip is sized to the poster's measured width and height so it covers the poster
            // area.
            ViewGroup.LayoutParams lp = tipLayout.getLayoutParams();
            if (lp != null) {
                lp.width = posterLayout.getMeasuredWidth();
                lp.height = posterLayout.getMeasuredHeight();
                tipLayout.requestLayout();
            }
            goneView(btnPlay);

            //视频完播后发出重播分享浮层事件
            ICardVideoPlayer player = getCardVideoPlayer();
            if (player != null) {
                ICardVideoView videoView = player.getCardVideoView();
                if (videoView != null) {
                    ICardVideoEventListener listener = videoView.getVideoEventListener();
                    if (listener != null) {
                        CardVideoEventData data = listener.newInstance(11735);
                        data.setCardVideoData(cardVideoPlayer.getVideoData());
                        data.addParams("block", "replayshare");
                        listener.onVideoEvent(videoView, tipLayout, data);
                    }
                }
            }

        }

        @Override
        public void onInterrupted(boolean fromPreBind) {
            super.onInterrupted(fromPreBind);
            // Interruptions not from pre-bind collapse the reward layout with animation, while
            // pre-bind ones remove it at once.
            reset(!fromPreBind);
        }

        @Override
        protected void onPlayerShared(CardVideoPlayerAction cardVideoPlayerAction) {
            super.onPlayerShared(cardVideoPlayerAction);
            visibileView(videoTitle);

            // While the completion tip is showing, the play button stays hidden so it does not sit
            // over the tip.
            if (tipLayout.getVisibility() == View.VISIBLE) {
                goneView(btnPlay);
            }

            hideRewardLayout(false);
        }

        @Override
        protected void onPlaying() {
            super.onPlaying();
            goneViews(videoTitle, tipLayout);

            // Rebinding the share button at the end happens only when rewards are on and the
            // layout is not yet visible; both early returns skip it.
            if (!can_reward) {//不存在小红花激励
                rewardLayout.setVisibility(View.GONE);
                return;
            }

            //已经可见了，就不再执行后续代码
            if (isRewardLayoutVisibile) {
                return;
            }

            // Expands to 40dp converted to pixels. The visible flag is set before the animation,
            // so later onPlaying calls return early at the check above.
            if (!isAnimating) {
                isAnimating = true;
                isRewardLayoutVisibile = true;

                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        int height = UIUtils.dip2px(rewardLayout.getContext(), 40F);
                        ExpandAnimation expandAnimation = new ExpandAnimation(rewardLayout, height, true);
                        expandAnimation.setDuration(200);
                        expandAnimation.setAnimationListener(mAnimInListner);
                        rewardLayout.startAnimation(expandAnimation);
                    }
                });
            }

            //重新绑定分享按钮的点击事件
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    reBindShareButton();
                }
            });
        }

        @Override
        protected void onPreparing() {
            super.onPreparing();
            goneViews(tipLayout);
            //封面布局不可见时隐藏title
            if (null != posterLayout && posterLayout.getVisibility() != View.VISIBLE) {
                goneView(videoTitle);
            }
        }

        @Override
        protected void onRecycle(boolean isDetachedFromWindow) {
            super.onRecycle(isDetachedFromWindow);
            // Restores the idle look, with the title shown and the tip hidden, before the holder
            // is reused.
            visibileView(videoTitle);
            goneView(tipLayout);
        }

        @Override
        protected void onWarnBeforePlay(CardVideoPlayerAction cardVideoPlayerAction) {
            super.onWarnBeforePlay(cardVideoPlayerAction);
            goneViews(tipLayout, videoTitle);
        }

        protected void reBindShareButton() {
            // Rebinds only when a player is attached and the owning model is this card type,
            // delegating to the model with position 0 and the holder's dependence handler.
            if (getCardVideoPlayer() != null) {
                if (mCardModel instanceof SubscribeVideoCardModel) {
                    //使用card model的绑定方法
                    ((SubscribeVideoCardModel) mCardModel).bindShareButton(this, 0, mDependence);
                }
            }
        }

        /**
         * Returns the holder to its non-playing look; the animation argument only decides how the
         * reward layout is hidden.
         */
        protected void reset(boolean animation) {
            visibileView(videoTitle);
            goneView(tipLayout);
            //隐藏打赏布局
            hideRewardLayout(animation);
        }

        /**
         * Binds the three reward avatars from the item's icon keys and hides their container only
         * when all three end up gone. E.g. with only reward_user_icon0 set, one avatar and the
         * container are shown.
         */
        public void updateRewardIcon(_B item) {

            if (item == null || item.other == null) {
                return;
            }

            bindRewardUser(item, USER_ICON_1, rewarder1);
            bindRewardUser(item, USER_ICON_2, rewarder2);
            bindRewardUser(item, USER_ICON_3, rewarder3);

            rewarderLayout.setVisibility((
                    (rewarder1.getVisibility() == View.GONE)
                            && (rewarder2.getVisibility() == View.GONE)
                            && (rewarder3.getVisibility() == View.GONE)
            ) ? View.GONE : View.VISIBLE);

        }

    }
}
