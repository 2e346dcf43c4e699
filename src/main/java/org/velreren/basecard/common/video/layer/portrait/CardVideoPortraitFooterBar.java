/*
 * Portrait footer bar built on the shared footer bar, adding a full-screen button and a danmaku
 * on/off toggle. Showing, hiding and the delayed hide while playing act only when the video window
 * is PORTRAIT. The toggle state is persisted through CardVideoDataUtils. Flipping it updates the
 * button's background and selected state and broadcasts layer action 24 (on) or 25 (off). The
 * toggle is shown only when the video data has danmaku enabled and supports single danmaku. Full
 * screen requests the LANDSCAPE window.
 */
package org.velreren.basecard.common.video.layer.portrait;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.layer.CardVideoFooterBar;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewHolder;

public class CardVideoPortraitFooterBar extends CardVideoFooterBar {

    /**
     * Also registered with the view holder under "full_screen" in init, and clicked
     * programmatically by performViewListener.
     */
    protected View fullScreenButton;


    protected ImageView danmakuSwitchView;

    public CardVideoPortraitFooterBar(Context context, CardVideoLayerType viewType) {
        super(context, viewType);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_footer_two_progress_portrait;
    }


    @Override
    protected void hideFooterBar() {
        // In any other window mode the call is ignored, so this bar does not react while the video
        // is in another window mode.
        if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            return;
        }
        super.hideFooterBar();
    }

    /**
     * The play-button hooks here and below are empty, so the base bar's play-button updates do not
     * run in portrait.
     */
    @Override
    protected void changePlayBtnSelector() {
        //do nothing here.
    }

    @Override
    protected void changePlayBtnAnimation() {
        //do nothing here.
    }

    @Override
    protected void changPlayBtnAnimationJsonFile() {
        //do nothing here.
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Both views are dereferenced right away, so the layout must contain both ids.
        danmakuSwitchView = (ImageView) view.findViewById(R.id.btn_player_danmaku_switch);
        fullScreenButton = view.findViewById(R.id.btn_full_screen);
        fullScreenButton.setOnClickListener(this);
        changeDanmakuSwitchBg();
        danmakuSwitchView.setOnClickListener(this);


    }

    protected void changeDanmakuSwitchBg() {
        if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
            danmakuSwitchView.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);
            danmakuSwitchView.setSelected(true);
        } else {
            danmakuSwitchView.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);
            danmakuSwitchView.setSelected(false);
        }
    }


    @Override
    protected void showFooterBar() {
        if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            return;
        }
        super.showFooterBar();
    }


    @Override
    public void init() {
        super.init();
        changeDanmakuAlpha(false);
        // On every init the listener is set again and the button is bound to the view holder with
        // the "full_screen" key.
        if (fullScreenButton != null) {
            fullScreenButton.setOnClickListener(this);
            if (mVideoView != null) {
                ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
                if (viewHolder != null) {
                    viewHolder.bindButtonEvent(fullScreenButton, "full_screen");
                }
            }
        }
    }

    protected void onVideoVplayBack() {
        // The same two flags control both the toggle's visibility and whether event 11744 is sent.
        // Its arg1 is 1 when the stored switch is on and 0 when off.
        if (mVideoView != null && mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() &&
                mVideoView.getVideoData().getSingleDanmakuSupport()) {
            visibileView(danmakuSwitchView);
        } else {
            goneView(danmakuSwitchView);
        }
        if (mVideoView != null && mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() &&
                mVideoView.getVideoData().getSingleDanmakuSupport()) {
            ICardVideoEventListener eventListener = mVideoView.getVideoEventListener();
            if (null != eventListener) {
                CardVideoEventData eventData = createBaseEventData(11744);
                if (null != eventData) {
                    eventData.arg1 = CardVideoDataUtils.getVideoDanmakuSwitch(getContext()) ? 1 : 0;
                    eventListener.onVideoEvent(mVideoView, null, eventData);
                }
            }
        }
    }

    @Override
    protected void onPlaying() {
        super.onPlaying();
        // super.onPlaying runs in every mode. Only the delayed hide and the background refresh are
        // limited to portrait.
        if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            return;
        }
        hideFooterBarDelay();
        // Re-reads the stored switch so the icon reflects a change made elsewhere while the toggle
        // is on screen.
        if (danmakuSwitchView.getVisibility() != View.GONE) {
            changeDanmakuSwitchBg();
        }
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        super.onVideoStateEvent(action);
        // Base handling runs first, then state 76112 re-evaluates the danmaku toggle.
        if (action.what == 76112) {
            onVideoVplayBack();
        }
    }

    @Override
    public boolean performViewListener() {
        if (fullScreenButton != null && mVideoView != null && mVideoView.getVideoViewHolder() != null) {
            ICardVideoViewHolder viewHolder = mVideoView.getVideoViewHolder();
            // The "ignorePingback" extra is "1" only during this programmatic click and is set
            // back to "0" afterwards. performClick's result is returned.
            viewHolder.changeViewEventExtra(fullScreenButton, "ignorePingback", "1");
            boolean result = fullScreenButton.performClick();
            viewHolder.changeViewEventExtra(fullScreenButton, "ignorePingback", "0");
            return result;
        }
        return false;
    }

    @Override
    protected void resetButtons() {
        super.resetButtons();
        if (mVideoView == null) {
            return;
        }
        // Ability 3 on the video view decides whether the full-screen button is shown.
        fullScreenButton.setVisibility(mVideoView.hasAbility(3) ? View.VISIBLE : View.GONE);
        if (mVideoView.getVideoData() != null && mVideoView.getVideoData().isDanmakuEnable() &&
                mVideoView.getVideoData().getSingleDanmakuSupport()) {
            changeDanmakuSwitchBg();
            visibileView(danmakuSwitchView);
        } else {
            goneView(danmakuSwitchView);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, so both fullScreenButton and danmakuSwitchView must be non-null here.
        if (v.getId() == (fullScreenButton.getId())) {
            if (this.mVideoView != null) {
                this.mVideoView.requestChangeWindow(CardVideoWindowMode.LANDSCAPE, v, 1);
            }
        } else if (v.getId() == danmakuSwitchView.getId()) {
            // Flips the stored switch: when on, it shows the close icon, stores false and sends
            // 25; when off, the reverse with 24. The icon and stored value change even without a
            // video view; only the broadcast is skipped.
            if (CardVideoDataUtils.getVideoDanmakuSwitch(getContext())) {
                danmakuSwitchView.setBackgroundResource(R.drawable.card_video_danmaku_portrait_close);
                danmakuSwitchView.setSelected(false);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), false);
                if (mVideoView == null) {
                    return;
                }
                mVideoView.sendVideoLayerEvent(this, v, 25);
            } else {
                danmakuSwitchView.setBackgroundResource(R.drawable.card_video_danmaku_portrait_open);
                danmakuSwitchView.setSelected(true);
                CardVideoDataUtils.setVideoDanmakuSwitch(getContext(), true);
                if (mVideoView == null) {
                    return;
                }
                mVideoView.sendVideoLayerEvent(this, v, 24);
            }
        }
    }

}
