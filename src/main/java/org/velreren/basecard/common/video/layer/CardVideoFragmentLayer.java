/*
 * Overlay layer for the card video player that manages three controls: an operator logo, a
 * landscape danmaku-send button and a speed-change button. Layer actions arrive through
 * onVideoLayerEvent and player state actions through onVideoStateEvent; each either hides the
 * controls or re-checks, for the current window mode, network and video data, whether each control
 * should show. Clicks are routed by view id. The logo forwards layer action 20, the send button
 * opens a lazily created send panel whose callbacks become video events, and the speed button
 * cycles the speed and then announces the change. Speed state is kept in the CardVideoSpeed object
 * of the video data, not in this layer; the speed button's tag only records which entry its icon
 * shows.
 */
package org.velreren.basecard.common.video.layer;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.baselib.cutout.CutoutCompat;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.danmaku.CardVideoSendDanmakuPanel;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoSpeed;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoSpeedPolicyUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

public class CardVideoFragmentLayer extends AbsVideoLayerView implements View.OnClickListener {
    protected ImageView logoView;
    protected TextView landscapeDanmakuSend;
    /**
     * Set only by the type-based constructor. When true, mStatusHeight holds the status bar
     * height, which is used as side padding in landscape.
     */
    private boolean mIsCutout;
    private int mStatusHeight;
    private CardVideoSendDanmakuPanel mCardVideoSendDanmakuPanel;
    private ImageView mChangeSpeed;

    public CardVideoFragmentLayer(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CardVideoFragmentLayer(Context context, CardVideoLayerType type) {
        super(context, type);
        // The cutout check and the status bar height are read once here. The context must be an
        // Activity for the height lookup.
        mIsCutout = CutoutCompat.hasCutout(this);
        if (mIsCutout) {
            mStatusHeight = UIUtils.getStatusBarHeight((Activity) context);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_fragment_default_layer;
    }

    @Override
    public void init() {
        // All three controls start hidden. Only the handling of layer actions 10 and 23 brings any
        // of them back.
        goneView(logoView);
        goneView(landscapeDanmakuSend);
        goneView(mChangeSpeed);
    }

    @Override
    protected void initViews(View rootView) {
        logoView = (ImageView) rootView.findViewById(R.id.logo_view);
        landscapeDanmakuSend = (TextView) rootView.findViewById(R.id.landscape_danmaku_send);
        mChangeSpeed = (ImageView) rootView.findViewById(R.id.change_speed);
        logoView.setOnClickListener(this);
        landscapeDanmakuSend.setOnClickListener(this);
        mChangeSpeed.setOnClickListener(this);
    }

    /**
     * Hides the logo first, then shows it only if every check passes: the window mode is not
     * landscape, the network is mobile, no local video is playing, unSupportSubCondition does not
     * report true for the player, a data flow has been bought, and the resource name for the
     * window mode is not empty. Any failed check returns early and leaves the logo gone.
     */
    protected void updateOperatorLogo() {
        goneView(logoView);
        if (mVideoView != null && logoView != null) {

            if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
                return;
            }

            if (!NetworkUtils.isMobileNetwork(CardContext.currentNetwork())) {
                return;
            }
            if (CardVideoDataUtils.isPlayingLocalVideo(mVideoView)) {
                return;
            }
            if (CardVideoDataUtils.unSupportSubCondition(getVideoPlayer())) {
                return;
            }

            if (!CardVideoDataUtils.hasBuyCPDataFlow()) {
                return;
            }
            String resId = CardVideoDataUtils.getOperatorLogoResId(this.getContext(), mVideoView.getVideoWindowMode());
            if (TextUtils.isEmpty(resId)) {
                return;
            }

            // The logo is given as a drawable resource name, and mResourcesTool resolves it to an
            // id.
            logoView.setImageResource(mResourcesTool.getResourceIdForDrawable(resId));

            visibileView(logoView);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares view ids and null-checks its field first. A logo click is forwarded
        // to the video view as layer action 20, with this layer as the sender.
        if (logoView != null && v.getId() == logoView.getId()) {
            if (null == mVideoView) return;
            mVideoView.sendVideoLayerEvent(this, null, getLayerAction(20));
        } else if (landscapeDanmakuSend != null && v.getId() == landscapeDanmakuSend.getId()) {
            onSendDanmu(v);
        } else if (mChangeSpeed != null && v.getId() == mChangeSpeed.getId()) {
            changeVideoSpeed();
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer layer, View view, CardVideoLayerAction action) {
        switch (action.what) {
            // These four actions hide every control this layer owns.
            case 3:
            case 7:
            case 12:
            case 28:
                goneViews(mChangeSpeed, logoView, landscapeDanmakuSend);
                break;
            case 23:

                // For action 23 the send button shows only in landscape, with the danmaku switch
                // on and the video data allowing single danmaku sending.
                if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())
                        && mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE
                        && mVideoView.getVideoData() != null
                        && mVideoView.getVideoData().getSingleDanmakuSendSupport()) {
                    visibileView(landscapeDanmakuSend);
                } else {
                    goneView(landscapeDanmakuSend);
                }
                break;
            case 10:
                // Action 10 re-checks all three controls. Unlike action 23, the send button here
                // also needs danmaku to be enabled and single danmaku to be supported in the video
                // data.
                updateOperatorLogo();
                showChangeSpeed();
                if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE &&
                        CardVideoDataUtils.getVideoDanmakuSwitch(getContext()) && mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable()
                        && mVideoView.getVideoData().getSingleDanmakuSupport() && mVideoView.getVideoData().getSingleDanmakuSendSupport()) {
                    visibileView(landscapeDanmakuSend);
                } else {
                    goneView(landscapeDanmakuSend);
                }

                break;
        }

    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            //横竖屏切换监听
            case 76104:
                afterOrientationChanged();
                break;
            // Hides the send button and the logo, but leaves the speed button as it is.
            case 767:
                goneViews(landscapeDanmakuSend, logoView);
                break;
            // Hides only the logo.
            case 76105:
                goneView(logoView);
                break;
            case 76112:
                onVideoVplayBack();
                break;
            case 76108:
                onPlayerRecover();
                break;
            // notifySpeedChanged also produces this action. The icon is refreshed only when speed
            // play is supported and the button is not gone, so a hidden button stays hidden.
            case 76120:
                if (mVideoView == null || mVideoView.getVideoData() == null
                        || !mVideoView.getVideoData().policy.supportSpeedPlay()) {
                    return;
                }
                if (mChangeSpeed != null && mChangeSpeed.getVisibility() != GONE) {
                    showChangeSpeed();
                }

        }

    }

    /**
     * Closes the send panel and hides all controls; they come back only when a later action 10 or
     * 23 re-checks them. Padding is then set for the new window mode.
     */
    private void afterOrientationChanged() {
        if (mCardVideoSendDanmakuPanel != null) {
            mCardVideoSendDanmakuPanel.hide();
        }
        goneView(logoView);
        goneView(landscapeDanmakuSend);
        goneView(mChangeSpeed);
        changeContentPadding();
    }

    /**
     * Acts only on cutout devices. In landscape the content gets left and right padding equal to
     * the status bar height; in any other mode the padding is reset to zero.
     */
    private void changeContentPadding() {
        if (!mIsCutout) {
            return;
        }
        if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            mContentView.setPadding(mStatusHeight, 0, mStatusHeight, 0);
        } else {
            mContentView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Event 11742 is sent before the login check, so the tap is reported even for a logged-out
     * user, who gets no panel. The panel is created once and reused. If it is already showing
     * nothing more happens; otherwise it is shown and event 1173 with arg1 7002 is sent.
     */
    private void onSendDanmu(View mView) {
        if (mVideoView == null) return;
        ICardVideoEventListener actionListener = mVideoView.getVideoEventListener();
        if (actionListener == null) return;
        CardVideoEventData eventData = createBaseEventData(11742);
        if (eventData != null) actionListener.onVideoEvent(mVideoView, mView, eventData);
        if (!CardContext.isLogin()) {
            return;
        }
        if (mCardVideoSendDanmakuPanel == null) {
            mCardVideoSendDanmakuPanel = new CardVideoSendDanmakuPanel(getContext());
            mCardVideoSendDanmakuPanel.setISendPanelActionListener(mPanelActionListener);
        }
        if (mCardVideoSendDanmakuPanel.isShowing()) return;
        mCardVideoSendDanmakuPanel.show(null);
        eventData = CardVideoDataUtils.createBaseEventData(1173, mVideoView);
        if (eventData != null) {
            eventData.arg1 = 7002;
            actionListener.onVideoEvent(mVideoView, mView, eventData);
        }
    }


    /**
     * Turns each panel callback into a video event for the video view's listener. sendDanmaku
     * sends 11738 with the typed text in obj, onClickEdit sends 11739, and hidePanel sends 1174
     * with arg1 7002, matching the 1173 sent when the panel is shown.
     */
    private CardVideoSendDanmakuPanel.ISendPanelActionListener mPanelActionListener = new CardVideoSendDanmakuPanel.ISendPanelActionListener() {
        @Override
        public void sendDanmaku(String text) {
            if (mVideoView == null) return;
            ICardVideoEventListener actionListener = mVideoView.getVideoEventListener();
            if (actionListener == null) return;
            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11738, mVideoView);
            if (eventData != null) {
                eventData.obj = text;
                actionListener.onVideoEvent(mVideoView, null, eventData);
            }
        }

        @Override
        public void onClickEdit() {
            if (mVideoView == null) return;
            ICardVideoEventListener actionListener = mVideoView.getVideoEventListener();
            if (actionListener == null) return;
            CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(11739, mVideoView);
            if (eventData != null) {
                actionListener.onVideoEvent(mVideoView, null, eventData);
            }
        }

        @Override
        public void hidePanel() {
            if (mVideoView == null) return;
            ICardVideoEventListener actionListener = mVideoView.getVideoEventListener();
            if (actionListener != null) {
                CardVideoEventData eventData = CardVideoDataUtils.createBaseEventData(1174, mVideoView);
                if (eventData != null) {
                    eventData.arg1 = 7002;
                    actionListener.onVideoEvent(mVideoView, null, eventData);
                }
            }
        }
    };

    /**
     * Runs on action 76112. The send button is hidden when the video data lacks either single
     * danmaku support or single danmaku send support; otherwise its visibility is left as it is.
     */
    private void onVideoVplayBack() {
        if (mVideoView != null && mVideoView.getVideoData() != null
                && (!mVideoView.getVideoData().getSingleDanmakuSupport()
                || !mVideoView.getVideoData().getSingleDanmakuSendSupport())) {
            goneView(landscapeDanmakuSend);
        }
    }


    //切换倍速
    private void changeVideoSpeed() {
        // Moves to the next speed in the cycle. When no entry is current, the entry keyed 100 is
        // the starting point. Example: if that entry's next speed is 150, entry 150 becomes
        // current, its icon is set and 150 goes out as arg1 of event 11750. With no starting
        // entry, 0 is sent and the current entry becomes whatever a lookup of 0 returns.
        if (mVideoView == null) {
            return;
        }
        if (mVideoView.getVideoData() == null) {
            return;
        }
        CardVideoSpeed cardVideoSpeed = mVideoView.getVideoData().getCardVideoSpeed();
        if (cardVideoSpeed == null) return;
        CardVideoSpeed.CardVideoSpeedData videoSpeedData = cardVideoSpeed.getCurrentSpeedData();
        if (videoSpeedData == null) {
            videoSpeedData = cardVideoSpeed.getVideoSpeedData(100);
        }
        int nextSpeedValue = videoSpeedData == null ? 0 : videoSpeedData.getNextSpeed();
        videoSpeedData = cardVideoSpeed.getVideoSpeedData(nextSpeedValue);
        cardVideoSpeed.setCurrentSpeedData(videoSpeedData);
        if (videoSpeedData != null) {
            mChangeSpeed.setImageResource(videoSpeedData.getIconId());
        }
        //通知客户端倍速变化
        CardVideoEventData eventData;
        eventData = createBaseEventData(11750);
        if (eventData != null) {
            eventData.arg1 = nextSpeedValue;
            mVideoView.onVideoEvent(null, eventData);
        }
        //更新自己view 状态
        mVideoView.sendVideoLayerEvent(this, null, getLayerAction(16));
        // Runs after layer action 16, so the 76120 handling sees the entry that was just made
        // current.
        notifySpeedChanged();
    }

    /**
     * Builds player action 76120 and passes it to the video view's state-event path. Callers
     * change the current speed entry before calling, so handlers read the new entry.
     */
    private void notifySpeedChanged() {
        if (mVideoView == null) {
            return;
        }
        CardVideoPlayerAction playerAction = CardVideoDataUtils.createCardVideoPlayerAction(76120);
        mVideoView.onVideoStateEvent(playerAction);//需要自己接收一下
    }

    //恢复倍速
    private void onPlayerRecover() {
        // Runs on action 76108 and switches to the policy's second speed. Nothing changes if speed
        // play is unsupported, if the policy value is zero or below, or if no CardVideoSpeed
        // exists. The lookup result is made current before the change is announced.
        if (mVideoView == null || mVideoView.getVideoData() == null) return;
        if (!mVideoView.getVideoData().policy.supportSpeedPlay()) return;
        int secondSpeed = VideoSpeedPolicyUtils.getSecondVideoSpeed();
        if (secondSpeed <= 0) return;
        CardVideoSpeed cardVideoSpeed = mVideoView.getVideoData().getCardVideoSpeed();
        if (cardVideoSpeed == null) return;
        CardVideoSpeed.CardVideoSpeedData videoSpeedData = cardVideoSpeed.getCurrentSpeedData();
        //当前倍速与2次倍速相同就不需要切换了
        if (videoSpeedData != null && videoSpeedData.getSpeed() == secondSpeed) return;
        videoSpeedData = cardVideoSpeed.getVideoSpeedData(secondSpeed);
        cardVideoSpeed.setCurrentSpeedData(videoSpeedData);
        notifySpeedChanged();
    }


    /**
     * Shows the speed button outside landscape when the video supports speed play. A missing
     * CardVideoSpeed is created from policy and stored in the video data, so later clicks and
     * recoveries find it. The entry keyed 100 is used while nothing is current. The icon is
     * reloaded only when the tagged entry is not the same object as the one to show.
     */
    private void showChangeSpeed() {
        if (mVideoView == null || mChangeSpeed == null || mVideoView.getVideoData() == null
                || mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE
                || !mVideoView.getVideoData().policy.supportSpeedPlay()) {
            return;
        }
        CardVideoData data = mVideoView.getVideoData();
        CardVideoSpeed cardVideoSpeed = data.getCardVideoSpeed();
        if (cardVideoSpeed == null) {
            cardVideoSpeed = VideoSpeedPolicyUtils.initCardVideoSpeed(getContext());
            data.setCardVideoSpeed(cardVideoSpeed);
        }
        CardVideoSpeed.CardVideoSpeedData videoSpeedData;
        if (cardVideoSpeed.getCurrentSpeedData() != null) {
            videoSpeedData = cardVideoSpeed.getCurrentSpeedData();
        } else {
            videoSpeedData = cardVideoSpeed.getVideoSpeedData(100);
        }
        if (mChangeSpeed.getTag() == null || mChangeSpeed.getTag() != videoSpeedData) {
            mChangeSpeed.setTag(videoSpeedData);
            mChangeSpeed.setImageResource(videoSpeedData.getIconId());
        }
        visibileView(mChangeSpeed);
    }
}
