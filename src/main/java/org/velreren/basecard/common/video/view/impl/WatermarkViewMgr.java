/*
 * Overlays a watermark image on a player's parent view, choosing the image from the playing
 * channel and the window mode, and positioning it from the top-right corner. The constructor adds
 * the image view, and initWatermarkView must then be called to bind the player and decide
 * visibility from the watermark rules. After that, onConfigurationChanged re-lays the watermark
 * out, but only while it is enabled.
 */
package org.velreren.basecard.common.video.view.impl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.constants.CardVideoWatermarkInfo;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;

/**
 * 视频播放中的水印管理
 */
public class WatermarkViewMgr {
    private final static String TAG = "WatermarkViewMgr";
    private boolean mShowMark;
    private ImageView mWatermark;
    private ViewGroup mParentView;
    private ICardVideoPlayer mVideoPlayer;

    /**
     * Channel 15 selects the children images and 17 the sport images; any other channel uses the
     * default pair.
     */
    private final static int CHANNEL_ID_CHILDREN = 15;
    private final static int CHANNEL_ID_SPORT = 17;

    /**
     * Index 0 is shown in portrait and index 1 in every other mode; the resource ids are resolved
     * once, when the class loads.
     */
    private static int[] DEF_IMG = {
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh"),
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh_land")};
    private static int[] CHILDREN_IMG = {
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh_children"),
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh_land_children")};
    private static int[] SPORT_IMG = {
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh_sport"),
            CardContext.getResourcesTool().getResourceIdForDrawable("player_watermark_zh_land_sport")};

    public WatermarkViewMgr(ViewGroup parent) {
        mParentView = parent;
        mWatermark = new ImageView(parent.getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The parent must accept FrameLayout params, because they are cast back to
        // FrameLayout.LayoutParams when the margins are set.
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        parent.addView(mWatermark, layoutParams);
    }

    /**
     * 根据频道id和窗口模式就改变水印图片
     */
    private void changeWatermarkBg(CardVideoWindowMode mode) {
        int channelId = mVideoPlayer.getPlayingCid();
        int index = mode == CardVideoWindowMode.PORTRAIT ? 1 : 0;

        int[] channelImgs;
        switch (channelId) {
            case CHANNEL_ID_CHILDREN:
                channelImgs = CHILDREN_IMG;
                break;
            case CHANNEL_ID_SPORT:
                channelImgs = SPORT_IMG;
                break;
            default:
                channelImgs = DEF_IMG;
        }
        // PORTRAIT gives index 1 and so reads element 0; LANDSCAPE or TINY gives index 0 and reads
        // element 1.
        mWatermark.setImageResource(channelImgs[1 - index]);
    }

    private boolean checkWatermarkSwitch() {
        // No player hides the watermark, a player without watermark info shows it, and otherwise
        // rule 16 or rule 1 hides it.
        if (mVideoPlayer == null) return false;
        CardVideoWatermarkInfo watermarkInfo = mVideoPlayer.getVideoWatermarkInfo();
        if (watermarkInfo == null) return true;
        return !watermarkInfo.containRule(16)
                && !watermarkInfo.containRule(1);
    }

    private void initWatermarkParam(CardVideoWindowMode mode) {
        if (mVideoPlayer == null || mParentView == null) {
            return;
        }
        changeWatermarkBg(mode);

        int videoViewWidth, videoViewHeight;
        int videoHeight = mVideoPlayer.getVideoHeight();
        int videoWidth = mVideoPlayer.getVideoWidth();
        CardLog.i(TAG, "video-Param ", "h--", videoHeight, " w--", videoWidth);

        //水印距离右侧和顶部的距离
        int marginRight, marginTop;
        //竖向视频水印样式
        if (videoWidth <= videoHeight) {
            // Tall or square videos, including a 0x0 size, use fixed dp margins: 17.5/20 in
            // portrait, 29/35 in other modes.
            marginTop = UIUtils.dip2px(mode == CardVideoWindowMode.PORTRAIT ? 17.5f : 29.0f);
            marginRight = UIUtils.dip2px(mode == CardVideoWindowMode.PORTRAIT ? 20.0f : 35.0f);

        } else {
            int top = 0, left = 0;
            //按父布局的尺寸计算视频画面居中后的偏移
            int width = mParentView.getMeasuredWidth();
            int height = mParentView.getMeasuredHeight();
            // The longer side is taken as the width, so the view is treated as landscape whatever
            // its measured orientation.
            videoViewWidth = width > height ? width : height;
            videoViewHeight = height < width ? height : width;
            CardLog.i(TAG, "videoView-Param ", "h--", videoViewHeight, " w--", videoViewWidth);
            if (videoViewHeight > videoHeight) {
                top = (videoViewHeight - videoHeight) / 2;
            }

            if (videoViewWidth > videoWidth) {
                left = (videoViewWidth - videoWidth) / 2;
            }
            // Letterbox offset plus a proportional inset; e.g. view 1920x1080, video 1280x720: top
            // 180 + 720*29/350 (59) = 239, and right 320 + 1280*35/667 (67) = 387.
            marginTop = top + videoHeight * 29 / 350;
            marginRight = left + videoWidth * 35 / 667;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mWatermark.getLayoutParams();
        params.topMargin = marginTop;
        params.rightMargin = marginRight;
        mWatermark.setLayoutParams(params);
        mWatermark.setVisibility(View.VISIBLE);
    }

    public void initWatermarkView(ICardVideoPlayer videoPlayer, CardVideoWindowMode mode) {
        mVideoPlayer = videoPlayer;
        // The result is cached so onConfigurationChanged can skip layout while the watermark is
        // off.
        mShowMark = checkWatermarkSwitch();
        if (!mShowMark) {
            mWatermark.setVisibility(View.GONE);
        } else {
            initWatermarkParam(mode);
        }
    }

    public void onConfigurationChanged(CardVideoWindowMode mode) {
        if (!mShowMark) return;
        initWatermarkParam(mode);
    }
}
