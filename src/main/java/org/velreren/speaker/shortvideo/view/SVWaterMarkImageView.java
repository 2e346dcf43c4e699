/*
 * Shows a player watermark that alternates between two slots on a timer. Slot 0 sits at the top
 * right for 299500 ms and slot 1 at the bottom right for 119500 ms, then the cycle repeats. The
 * index now due is kept in the view's tag. The Handler's delayed messages call update with the
 * next index, which fades the view out; the fade-out end re-enters showWatermark to lay out, pick
 * and set the image, then fades in. The image set depends on orientation, a mode check and the
 * channel of the bound VideoModel, and margins come from the size given to setVideoSize.
 */
package org.velreren.speaker.shortvideo.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iqiyi.video.qyplayersdk.player.data.utils.AlbumInfoUtils;
import com.iqiyi.videoview.R;

import java.lang.ref.WeakReference;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.LogUtils;
import org.velreren.speaker.shortvideo.model.VideoModel;

public class SVWaterMarkImageView extends ImageView {

    /**
     * Delay in milliseconds before leaving each slot, indexed by index % imageCount: slot 0 waits
     * 299500 ms, slot 1 waits 119500 ms.
     */
    private static final int[] showDurations         = {299500, 119500};
    /**
     * Every image array is read at index % imageCount, so entry 0 is drawn in the top slot and
     * entry 1 in the bottom slot.
     */
    private static int[]       defaultImages         = {R.drawable.player_watermark_zh, R.drawable.player_watermark_en};

    private static int[]       landscapeImages       = {R.drawable.player_watermark_zh_land_speaker, R.drawable.player_watermark_en_land};

    private static int[]       landscapeHalfImages   = {R.drawable.player_watermark_zh_land_speaker_half, R.drawable.player_watermark_en_land};

    private static int[]       childrenImages        = {R.drawable.player_watermark_zh_children, R.drawable.player_watermark_en};

    private static int[]       landscapeChildrenImages  = {R.drawable.player_watermark_zh_land_children, R.drawable.player_watermark_en_land};

    private static int[]       landscapeChildrenHalfImages = {R.drawable.player_watermark_zh_land_children_half, R.drawable.player_watermark_en_land};

    private static int[]       sportImages            = {R.drawable.player_watermark_zh_sport, R.drawable.player_watermark_en};

    private static int[]       landscapeSportImages   = {R.drawable.player_watermark_zh_land_sport, R.drawable.player_watermark_en_land};

    /**
     * Number of slots; each image array needs at least this many entries.
     */
    private static final int   imageCount            = SVWaterMarkImageView.showDurations.length;
    private              int   type                 = 0;

    private int               videoWidth      = 0;
    private int               videoHeight     = 0;
    private int               hashCode        = 0;
    private boolean           isLand          = false;
    /**
     * Compared by reference against the static arrays to detect an orientation mismatch, so it
     * must point at one of them.
     */
    private int[]             currentImages   = defaultImages;
    private ObjectAnimator    fadeInAnimator;
    private ObjectAnimator    fadeOutAnimator;
    private WaterMarkHandler  handler;
    private Context           mContext;
    private VideoModel videoModel;
    /**
     * -1 until the first show; in Java -1 % 2 is -1, so updateLayoutParams then takes the top
     * branch.
     */
    private int               currentIndex;

    public SVWaterMarkImageView(Context context){
        super(context);
        currentIndex = -1;
        mContext = context;
        handler = new WaterMarkHandler(this);
    }

    public SVWaterMarkImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        currentIndex = -1;
        mContext = context;
        handler = new WaterMarkHandler(this);
    }

    /**
     * currentIndex is set before updateLayoutParams because that method chooses top or bottom from
     * it, and isTopPlaced reads the new params back. Even indexes need top placement and odd ones
     * bottom; a mismatch hides the view and skips scheduling.
     */
    private void showWatermark(int index, boolean needSendMessage){
        if (!isPortraitImagesInLandscape()) {
            if (!isLandscapeImagesInPortrait()) {
                currentIndex = index;
                updateLayoutParams();
                try {
                    selectImagesForChannel();
                    if (index % imageCount == 0) {
                        if(isTopPlaced()) {
                            setImageResource(currentImages[index % imageCount]);
                        } else {
                            setVisibility(View.GONE);
                            return;
                        }
                    } else if (!isTopPlaced()) {
                        setChannelImage(index);
                    } else {
                        setVisibility(View.GONE);
                        return;
                    }
                } catch (Resources.NotFoundException e) {
                    // A missing drawable is only logged; the next switch is still scheduled below.
                    e.printStackTrace();
                }

                // showFirstImage and showSecondImage pass false, so no timer starts.
                if (needSendMessage) {
                    scheduleNextMessage(index);
                }
                return;
            }
        }
        setVisibility(View.GONE);
    }

    private void ensureFadeOutAnimator() {
        if (fadeOutAnimator == null) {
            // Opaque to transparent in 500 ms; the end listener swaps in the tag's image and fades
            // back in.
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0F);
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500L);
            fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    onFadeOutFinished();
                }
            });
        }
    }

    private void ensureFadeInAnimator() {
        if (fadeInAnimator == null) {
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500L);
        }
    }

    private void onFadeOutFinished() {
        // update stored the new index in the tag before starting the fade-out, so the image is
        // replaced while the view is transparent.
        showAndFadeIn(getTag() == null ? 0 : (Integer) getTag());
    }

    private void showCurrentTag() {
        showWatermark(getTag() == null ? 0 : (Integer) getTag(), true);
    }

    private boolean isTopPlaced() {
        // The cast holds because showWatermark calls updateLayoutParams, which installs
        // RelativeLayout params, just before this.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        return layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    private boolean isPortraitImagesInLandscape() {
        // In that case showWatermark hides the view instead of drawing a portrait image in
        // landscape.
        return isLand && (currentImages == defaultImages || currentImages == childrenImages || currentImages == sportImages);
    }

    private boolean isLandscapeImagesInPortrait() {
        return !isLand && (currentImages == landscapeImages || currentImages == landscapeChildrenImages || currentImages == landscapeSportImages);
    }

    private void selectImagesForChannel() {
        // When isTaiwanMode is true the channel is ignored; otherwise channel 15 picks the
        // children sets, 17 the sport sets, and anything else, including -1 for no album, the
        // default sets.
        if (org.velreren.context.mode.ModeContext.isTaiwanMode()) {
            if (isLand) {
                currentImages = landscapeImages;
            } else {
                currentImages = defaultImages;
            }
        } else {
            int cid = getCurrentChannelId();
            switch (cid) {
                case 15:
                    currentImages = isLand ? landscapeChildrenImages : childrenImages;
                    break;
                case 17:
                    currentImages = isLand ? landscapeSportImages : sportImages;
                    break;
                default:
                    currentImages = isLand ? landscapeImages : defaultImages;
                    break;
            }
        }
    }

    private boolean isDubo() {
        boolean result = false;
        if (videoModel != null) {
            if (videoModel.getPlayerInfo() != null) {
                result = AlbumInfoUtils.isDubo(videoModel.getPlayerInfo().getAlbumInfo());
            }
        }
        return result;
    }

    private boolean isHomemade() {
        boolean result = false;
        if (videoModel != null) {
            if (videoModel.getPlayerInfo() != null) {
                result = AlbumInfoUtils.isHomemade(videoModel.getPlayerInfo().getAlbumInfo());
            }
        }
        return result;
    }

    private boolean isFullScreenSize(int width, int height) {
        boolean result = false;
        // Tolerance is 5 px. In portrait the expected height is a 16:9 box of the screen width:
        // 1080 / 16 * 9 = 607.5, so a 1080x607 video counts as full size.
        if (isLand) {
            if (Math.abs(width - ScreenUtils
                    .getScreenWidth()) < 5 && Math
                    .abs(height - ScreenUtils.getScreenHeight()) < 5) {
                result = true;
            }
        } else if (Math.abs(width - ScreenUtils.getScreenWidth()) < 5
                && Math.abs(height - (double) ScreenUtils
                .getScreenWidth() / 16d * 9d) < 5) {
            result = true;
        }
        return result;
    }

    private int getCurrentChannelId() {
        if (videoModel != null) {
            if (videoModel.getPlayerInfo() != null && videoModel.getPlayerInfo().getAlbumInfo() != null) {
                return videoModel.getPlayerInfo().getAlbumInfo().getCid();
            }
        }
        // Returned when no model, player info or album info is bound.
        return -1;
    }

    private void showAndFadeIn(int index) {
        showWatermark(index, true);
        clearAnimation();
        // Only present once setWatermarkVisible(VISIBLE) has created it.
        if (fadeInAnimator != null) {
            fadeInAnimator.start();
        }
    }

    private static class WaterMarkHandler extends Handler {

        /**
         * Held weakly so pending delayed messages, which may wait about five minutes, do not keep
         * a detached view alive.
         */
        private WeakReference<SVWaterMarkImageView> weakView;

        public WaterMarkHandler(SVWaterMarkImageView watermarkImageView) {
            // The no-argument Handler constructor binds to the looper of the thread that
            // constructs the view.
            weakView = new WeakReference<>(watermarkImageView);
        }

        @Override
        public void handleMessage(Message msg) {
            // what is the slot just finished and update receives what + 1: after slot 0 comes
            // index 1, after slot 1 comes index 2, which is slot 0 again.
            switch (msg.what) {
                case 0:
                case 1:
                    if (weakView.get() != null) {
                        weakView.get().update(msg.what + 1);
                    }
                default:
                    break;
            }
        }
    }

    private void clearTagIfNoImage(int index) {
        if (currentImages[index % imageCount] == 0) {
            setTag(0);
        }
    }

    private void scheduleNextMessage(int index) {
        // At most one pending message per slot, so repeated shows do not stack timers. Example:
        // index 2 queues message 0 after 299500 ms.
        if (!handler.hasMessages(index % imageCount)) {
            handler.sendEmptyMessageDelayed(index % imageCount, showDurations[index % imageCount]);
        }
    }

    private void setChannelImage(int index) {
        int resId;
        int cid = getCurrentChannelId();
        // Channel 15 uses the set entry; other channels prefer the homemade drawable, then the
        // dubo drawable, then the set entry.
        if (cid != 15) {
            if (isHomemade()) {
                resId = isLand ? R.drawable.player_watermark_zh_homemade_land : R.drawable.player_watermark_zh_homemade;
            } else if (isDubo()) {
                resId = isLand ? R.drawable.player_watermark_zh_dubo_land : R.drawable.player_watermark_zh_dubo;
            } else {
                resId = currentImages[index % imageCount];
            }
        } else {
            resId = currentImages[index % imageCount];
        }
        setImageResource(resId);
    }

    public void updateLayoutParams() {
        // Anchors the view to the right edge, bottom for odd currentIndex and top otherwise, with
        // margins that follow the video rectangle inside the player area.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (currentIndex % imageCount == imageCount - 1) {
            if (!isDubo()) {
                isHomemade();
            }
            getCurrentChannelId();
            if (!isLand) {
                int marginTop;
                int marginRight;
                    // Gap between screen edge and centred video plus 35/667 of the video width.
                    // Screen 1080 and video width 1080 give 0 + 37800 / 667 = 56 px.
                    marginRight = (ScreenUtils.getScreenWidth() - videoWidth) / 2 + 35 * videoWidth
                            / 667;
                    // The portrait player height is screenWidth * 9 / 16, so 1080 gives 607; video
                    // height 607 gives 0 + 17603 / 350 = 50 px.
                    marginTop = (ScreenUtils.getScreenWidth() * 9 / 16 - videoHeight) / 2 + 29
                            * videoHeight / 350;
                    // Taller-than-wide video discards the computed margins for fixed dp values.
                    if (videoHeight > videoWidth) {
                        marginRight = ScreenUtils.dipToPx(20);
                        marginTop = ScreenUtils.dipToPx(30);
                    }
                lp.setMargins(0, 0, marginRight, marginTop);
            } else {
                int marginTop;
                int marginRight;
                int widthSize = ScreenUtils.getScreenWidth();
                int heightSize = ScreenUtils.getScreenHeight();
                    // keep the longer side as the width
                    if (heightSize > widthSize) {
                        widthSize = ScreenUtils.getScreenHeight();
                        heightSize = ScreenUtils.getScreenWidth();
                    }
                    // A video larger than the screen uses the screen size for the proportional
                    // term and drops the centring term.
                    if (videoWidth > widthSize) {
                        marginRight = 35 * widthSize / 667;
                    } else {
                        marginRight = (widthSize - videoWidth) / 2 + 35 * videoWidth / 667;
                    }
                    if (videoHeight > heightSize) {
                        marginTop = 29 * heightSize / 350;
                    } else {
                        marginTop = (heightSize - videoHeight) / 2 + 29 * videoHeight / 350;
                    }
                    if (videoHeight > videoWidth) {
                        marginRight = ScreenUtils.dipToPx(35);
                        marginTop = ScreenUtils.dipToPx(30);
                    }

                lp.setMargins(0, 0, marginRight, marginTop);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        } else {
            // Top slot: full-size video keeps the computed right margin but uses a fixed 30 dp top
            // margin.
            boolean isFullSize = isFullScreenSize(videoWidth, videoHeight);
            if (!isLand) {
                int marginTop;
                int marginRight;
                marginRight = (ScreenUtils.getScreenWidth() - videoWidth) / 2 + 35 * videoWidth
                    / 667;
                    marginTop = (ScreenUtils.getScreenWidth() * 9 / 16 - videoHeight) / 2 + 29
                            * videoHeight / 350;
                    if (videoHeight > videoWidth) {
                        marginRight = ScreenUtils.dipToPx(20);
                        marginTop = ScreenUtils.dipToPx(30);
                        lp.setMargins(0, marginTop, marginRight, 0);
                    } else if (!isFullSize) {
                        lp.setMargins(0, marginTop, marginRight, 0);
                    } else {
                        marginTop = ScreenUtils.dipToPx(30);
                        lp.setMargins(0, marginTop, marginRight, 0);
                    }
            } else {
                int marginTop;
                int marginRight;
                    int widthSize = ScreenUtils.getScreenWidth();
                    int heightSize = ScreenUtils.getScreenHeight();
                    // keep the longer side as the width
                    if (heightSize > widthSize) {
                        widthSize = ScreenUtils.getScreenHeight();
                        heightSize = ScreenUtils.getScreenWidth();
                    }
                    if (videoWidth > widthSize) {
                        marginRight = 35 * widthSize / 667;
                    } else {
                        marginRight = (widthSize - videoWidth) / 2 + 35 * videoWidth / 667;
                    }
                    if (videoHeight > heightSize) {
                        marginTop = 29 * heightSize / 350;
                    } else {
                        marginTop = (heightSize - videoHeight) / 2 + 29 * videoHeight / 350;
                    }
                    if (videoHeight > videoWidth) {
                        marginRight = ScreenUtils.dipToPx(35);
                        marginTop = ScreenUtils.dipToPx(30);
                        lp.setMargins(0, marginTop, marginRight, 0);
                    } else if (!isFullSize) {
                        lp.setMargins(0, marginTop, marginRight, 0);
                    } else {
                        marginTop = ScreenUtils.dipToPx(30);
                        lp.setMargins(0, marginTop, marginRight, 0);
                    }
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        clearAnimation();
        // getLayoutParams returns these right away, which isTopPlaced relies on.
        setLayoutParams(lp);
    }

    public void showFirstImage() {
        // Cancels both timers and shows slot 0 without starting a new one; the tag is left
        // unchanged.
        stop();
        currentIndex = 0;
        showWatermark(0, false);
    }

    public void showSecondImage() {
        stop();
        currentIndex = 1;
        showWatermark(1, false);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        // Read at the next updateLayoutParams; nothing is laid out again here.
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setWatermarkVisible(int visibility) {
        // Showing creates the animators once and shows the tag's index with a timer. Otherwise it
        // only clears view animation and resets the tag when that slot has no image; the view is
        // not hidden and queued timers keep running.
        if(visibility == View.VISIBLE) {
            ensureFadeInAnimator();
            ensureFadeOutAnimator();
            showWatermark(getTag() == null ? 0 : (Integer) getTag(), true);
        } else {
            clearAnimation();
            clearTagIfNoImage(getTag() == null ? 0 : (Integer) getTag());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }

    public void setIsLandscape(boolean isLandscape) {
        // Resets to the base set for the orientation so the mismatch checks in showWatermark pass;
        // selectImagesForChannel then refines it by channel. In debug builds an exception is
        // rethrown instead of logged.
        try {
            if (isLandscape) {
                currentImages = landscapeImages;
                isLand = true;
            } else {
                currentImages = defaultImages;
                isLand = false;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public void setVideoModel(VideoModel videoModel) {
        this.videoModel = videoModel;
    }

    public void stop() {
        // Removes queued messages for both slots; a fade already running is not affected.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * 更新水印信息。将对应时间对应的tag给imageView
     */
    public void update(int index) {
        LogUtils.i("waterMark", "update");
        // No tag, or no image for index, stores the index and shows it at once; a tag whose slot
        // has no image is replaced and shown at once; a different index is stored and applied
        // through fade-out and fade-in; the same index does nothing. Example: tag 1 and update(2)
        // store 2, and the fade end shows slot 0.
        if (getTag() != null && currentImages[index % imageCount] != 0) {
            if (currentImages[(Integer) getTag() % imageCount] == 0) {
                setTag(index);
                showWatermark(index, true);
            } else if (index != (Integer) getTag()) {
                setTag(index);
                // Without this animator, which setWatermarkVisible(VISIBLE) creates, the tag
                // changes but the image stays until the next show.
                if (fadeOutAnimator != null) {
                    clearAnimation();
                    fadeOutAnimator.start();
                }
            }
        } else {
            setTag(index);
            showCurrentTag();
        }
    }
}
