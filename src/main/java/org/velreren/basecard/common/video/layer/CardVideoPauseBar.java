/*
 * Shows a single play/pause button over the video, with its icon following player state and its
 * visibility following layer events. Player state events set isPause and swap the icon, mark when
 * an ad starts or ends, and hide the button after an orientation change. Layer events show or hide
 * the button, and logicGone records that a hide event (13) removed it so that a later event 16 can
 * restore it. A click sends event 1174 to the video view's event listener while paused, and 1173
 * otherwise.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.video.actions.abs.ICardVideoEventListener;
import org.velreren.basecard.common.video.event.CardVideoEventData;
import org.velreren.basecard.common.video.model.CardVideoLayerAction;
import org.velreren.basecard.common.video.model.CardVideoLayerType;
import org.velreren.basecard.common.video.model.CardVideoPlayerAction;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoViewLayer;

/**
 * 视频暂停层<BR>
 * 包含内容：
 * <BR>播放、暂停按钮
 */
public class CardVideoPauseBar extends AbsVideoLayerView implements View.OnClickListener {

    protected ImageView playButton;

    /**
     * True after player event 7610, and false after 769, 7611 or init(); it decides both the click
     * event id and the icon that is drawn.
     */
    protected boolean isPause = false;
    /**
     * 当前是否正在播放广告
     */
    protected boolean mIsAdShow = false;
    /**
     * 暂停时显示的播放图标
     */
    private Drawable mBtnPlayDrawable;
    /**
     * 播放时显示的暂停图标
     */
    private Drawable mBtnPlayPauseDrawable;
    /**
     * 逻辑状态的隐藏状态,为了做判断再次显示时是否显示按钮
     * true 按钮随隐藏事件被隐藏,再次显示时需恢复按钮
     */
    private boolean logicGone;

    public CardVideoPauseBar(Context context, CardVideoLayerType layerType) {
        super(context, layerType);
    }

    public CardVideoPauseBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoPauseBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_video_pause_default_layer;
    }

    @Override
    public void init() {
        // Only the flag is reset here, not the icon, so the icon is set again by changePlayorPause
        // when event 16 or 26 next shows the button.
        isPause = false;
        goneView(playButton);
    }

    @Override
    protected void initViews(View view) {
        playButton = (ImageView) view.findViewById(R.id.btn_play);
        // The layer is its own click listener, and onClick filters by the button id.
        playButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == playButton.getId()) {
            if (mVideoView != null) {
                ICardVideoEventListener videoEventListener = mVideoView.getVideoEventListener();
                // The event id comes from the current state: paused sends 1174 and playing sends
                // 1173, both with fixed arg1 7004 and arg2 1; if createBaseEventData returns null,
                // nothing is sent.
                CardVideoEventData videoEventData = createBaseEventData(isPause ? 1174 : 1173);
                if (videoEventData != null) {
                    videoEventData.arg1 = 7004;
                    videoEventData.arg2 = 1;
                    videoEventListener.onVideoEvent(mVideoView, v, videoEventData);
                }
            }
        }
    }

    protected void onPause() {
        // The flag is set before the icon changes, so a click arriving afterwards already sends
        // the paused id.
        isPause = true;
        changePlayorPause(true);
    }

    protected void onResume() {
        isPause = false;
        changePlayorPause(false);
    }

    /**
     * 窗口方向切换完成后隐藏按钮
     */
    private void afterOrientationChanged() {
        goneView(playButton);
    }

    /**
     * 切换播放暂停的图标
     */
    private void changePlayorPause(boolean isPause) {
        // Each drawable is loaded once on first need and then cached in its field, so later
        // toggles reuse the same instance; paused shows the play icon and playing shows the pause
        // icon.
        ImageView play;
        Drawable playDrawable;

        if (isPause) {
            if (mBtnPlayDrawable == null) {
                mBtnPlayDrawable = ContextCompat.getDrawable(getContext(),R.drawable.card_video_play_btn);
            }

            play = playButton;
            playDrawable = mBtnPlayDrawable;
        } else {
            if (mBtnPlayPauseDrawable == null) {
                mBtnPlayPauseDrawable = ContextCompat.getDrawable(getContext(),R.drawable.card_video_pause_btn);
            }

            play = playButton;
            playDrawable = mBtnPlayPauseDrawable;
        }

        play.setImageDrawable(playDrawable);
    }

    @Override
    public void onVideoStateEvent(CardVideoPlayerAction action) {
        switch (action.what) {
            case 7610:
                onPause();
                break;
            case 769:
            case 7611:
                onResume();
                break;
            // There is no break, so ad start sets mIsAdShow and then falls into case 7615, which
            // also hides the button.
            case 767:
                mIsAdShow = true;
            case 7615:
                goneView(playButton);
                break;
            case 76104:
                afterOrientationChanged();
                break;
            // 广告结束
            case 768:
                // Ad end only clears the flag, and the button stays hidden until a later layer
                // event shows it.
                mIsAdShow = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoLayerEvent(ICardVideoViewLayer eventLayer, View eventRootView, CardVideoLayerAction action) {
        switch (action.what) {
            // The button is shown again only if event 13 hid it; logicGone is cleared in either
            // case, so a second 16 does nothing.
            case 16:
                if (logicGone) {
                    changePlayorPause(isPause);
                    visibileView(playButton);
                }
                logicGone = false;
                break;
            case 13:
                // An already hidden button is left alone; a visible one is hidden unless the
                // window is LANDSCAPE, and a null mVideoView also counts as not landscape.
                if (playButton.getVisibility() != View.GONE) {
                    if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
                        goneView(playButton);
                        logicGone = true;
                        return;
                    }
                }
                break;
            case 10:
                // Only in PORTRAIT does this fall through to case 26 to refresh the icon and show
                // the button; in any other mode, or with no video view, it returns and does
                // nothing.
                if (mVideoView == null || mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
                    return;
                }
            case 26:
                changePlayorPause(isPause);
                visibileView(playButton);
                break;
            case 12:
                // Clearing logicGone makes this hide stick, so a later event 16 will not bring the
                // button back.
                goneView(playButton);
                logicGone = false;
                break;
            case 22:
                // Unlike 12, this leaves logicGone as it is, so a restore that event 13 set up
                // still happens on the next 16.
                goneView(playButton);
                break;
            default:
                break;
        }
    }

}
