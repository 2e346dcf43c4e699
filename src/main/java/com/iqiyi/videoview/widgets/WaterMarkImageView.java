/*
 * Shows a player watermark that alternates between two slots: slot 0 at the top right and slot 1
 * at the bottom right of the video, with margins derived from the stored video size and the screen
 * size. WaterMarkHandler delivers delayed messages that call onPositionChanged with the next
 * position, and each showWatermark with rescheduling on queues the following message, so positions
 * run 0, then 1, 2, 1, 2. The current position is kept in the view tag; a change fades out, and
 * the fade-out listener redisplays from the tag and fades in. Orientation, video size and model
 * come from setters and are read on each show.
 */
package com.iqiyi.videoview.widgets;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.video.qyplayersdk.player.data.utils.PlayerInfoUtils;
import com.iqiyi.videoview.R;

import java.lang.ref.WeakReference;


import org.teldetix.video.utils.ScreenUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.mode.AppMode;

import com.iqiyi.videoview.player.VideoPlayerModel;

public class WaterMarkImageView extends AppCompatImageView
{
    /**
     * Drives the slot cycle on the looper of the thread that built the view; message what is the
     * slot whose delay just ran out.
     */
    static class WaterMarkHandler extends Handler
    {

        @Override
        public void handleMessage(Message message)
        {
            int what = message.what;
            // Message 0 advances to position 1 and message 1 to position 2; other codes, or a
            // collected view, are ignored.
            if ((what == 0 || what == 1) && viewRef.get() != null)
            {
                viewRef.get().onPositionChanged(message.what + 1);
            }
        }

        /**
         * Weak, so a delayed message queued for minutes does not keep the view alive.
         */
        private WeakReference<WaterMarkImageView> viewRef;

        public WaterMarkHandler(WaterMarkImageView watermarkimageview)
        {
            super();
            viewRef = new WeakReference<>(watermarkimageview);
        }
    }


    public WaterMarkImageView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        unusedFlag = 0;
        videoWidth = 0;
        videoHeight = 0;
        hashCode = 0;
        isLandscape = false;
        // Starts in portrait with the default set; currentPosition -1 means nothing has been laid
        // out yet.
        currentImageIds = defaultImageIds;
        currentPosition = -1;
        this.context = context;
        handler = new WaterMarkHandler(this);
    }

    private void scheduleNext(int position)
    {
        // Slots repeat every CYCLE_LENGTH (2) positions: position 2 maps to slot 0 and waits
        // 299500 ms, position 1 maps to slot 1 and waits 119500 ms.
        int slot = position % CYCLE_LENGTH;
        // A pending message for the slot is left as is, so repeated shows neither queue duplicates
        // nor restart its timer.
        if (!handler.hasMessages(slot))
        {
            handler.sendEmptyMessageDelayed(slot, DELAYS[position % CYCLE_LENGTH]);
        }
    }

    private void clearTagIfEmpty(int position)
    {
        // A zero image id marks an empty slot; the tag is reset to position 0 so the next show
        // starts there.
        if (currentImageIds[position % CYCLE_LENGTH] == 0)
        {
            setTag(Integer.valueOf(0));
        }
    }

    private void refreshFromTag()
    {
        int position = 0;
        if (getTag() != null)
        {
            position = ((Integer)getTag()).intValue();
        }
        // Runs at the end of the fade-out: shows the tagged position, defaulting to 0, then fades
        // it back in.
        showAt(position);
    }

    private void showAt(int position)
    {
        showWatermark(position, true);
        clearAnimation();
        if (fadeInAnimator != null)
        {
            fadeInAnimator.start();
        }
    }

    private int getCurrentChannelId()
    {
        // Any missing link in model, player info or album info gives -1, which falls through to
        // the default sets in updateImageIds and to the non-children branch in
        // setImageForPosition.
        if (videoModel != null && videoModel.getCurrentPlayerInfo() != null && videoModel.getCurrentPlayerInfo().getAlbumInfo() != null)
        {
            return videoModel.getCurrentPlayerInfo().getAlbumInfo().getCid();
        } else
        {
            return -1;
        }
    }

    private void updateImageIds()
    {
        // In alternate mode the channel is ignored and only orientation picks the set.
        if (AppMode.isAlternateMode())
        {
            if (isLandscape)
            {
                currentImageIds = landscapeImageIds;
                return;
            } else
            {
                currentImageIds = defaultImageIds;
                return;
            }
        }
        switch (getCurrentChannelId())
        {
        // Channels 15 and 17 change the set only in landscape; in portrait the current set is left
        // as it is.
        case 15:
            if (isLandscape)
            {
                currentImageIds = childrenImageIds;
            }
            return;

        case 17:
            if (isLandscape)
            {
                currentImageIds = sportImageIds;
            }
            return;

        default:
            if (isLandscape)
            {
                currentImageIds = landscapeImageIds;
                return;
            } else
            {
                currentImageIds = defaultImageIds;
                return;
            }
        }
    }

    private boolean isExclusivePlay()
    {
        boolean exclusive = false;
        if (videoModel != null)
        {
            if (videoModel.getCurrentPlayerInfo() != null)
            {
                exclusive = PlayerInfoUtils.isExclusivePlay(videoModel.getCurrentPlayerInfo().getAlbumInfo());
            }
        }
        return exclusive;
    }

    private boolean isNearDefaultSize(int width, int height)
    {
        // Within 5 px on both axes counts as default size. Landscape compares with the full screen
        // size, portrait with screen width and a 16:9 height; for example, width 1080 gives 607.5,
        // so a 1080 x 608 video matches.
        if (isLandscape)
        {
            if (Math.abs(width - ScreenUtils.getScreenWidth()) < 5 && Math.abs(height - ScreenUtils.getScreenHeight()) < 5)
            {
                return true;
            }
        } else
        if (Math.abs(width - ScreenUtils.getScreenWidth()) < 5 && Math.abs((double)height - (double)ScreenUtils.getScreenWidth() / 16D * 9D) < 5D)
        {
            return true;
        }
        return false;
    }

    private boolean isQiyiPro()
    {
        boolean flag = false;
        if (videoModel != null)
        {
            if (videoModel.getCurrentPlayerInfo() != null)
            {
                flag = PlayerInfoUtils.isQiyiPro(videoModel.getCurrentPlayerInfo().getAlbumInfo());
            }
        }
        return flag;
    }

    private boolean isDefaultLandscape()
    {
        // Sets are compared by reference: defaultImageIds and landscapeImageIds hold the same ids
        // but are different arrays, so this flags landscape paired with the portrait set.
        return isLandscape && currentImageIds == defaultImageIds;
    }

    private boolean isPortraitImageSet()
    {
        // Likewise flags portrait paired with any landscape-only set; showWatermark hides the view
        // in both mismatch cases.
        return !isLandscape && (currentImageIds == landscapeImageIds || currentImageIds == childrenImageIds || currentImageIds == sportImageIds);
    }

    private boolean isAlignedTop()
    {
        // This requires RelativeLayout params, otherwise the cast throws.
        return ((RelativeLayout.LayoutParams)getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP] == RelativeLayout.TRUE;
    }

    private void ensureFadeIn()
    {
        if (fadeInAnimator == null)
        {
            // Built once on the first visible call; before that, showAt skips the fade-in and
            // onPositionChanged only records the new tag without showing it.
            fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] {
                0.0F, 1.0F
            });
            fadeInAnimator.setInterpolator(new LinearInterpolator());
            fadeInAnimator.setDuration(500L);
        }
    }

    private void ensureFadeOut()
    {
        if (fadeOutAnimator == null)
        {
            fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", new float[] {
                1.0F, 0.0F
            });
            fadeOutAnimator.setInterpolator(new LinearInterpolator());
            fadeOutAnimator.setDuration(500L);
            // Its end callback is what shows the new tagged position and schedules the next step.
            fadeOutAnimator.addListener(new FadeOutListener());
        }
    }

    private void setImageForPosition(int position)
    {
        int imageResId;
        // Channel 15 always uses the set's own image; otherwise the two album checks pick a fixed
        // drawable first, with the set's image as the fallback.
        if (getCurrentChannelId() == 15)
        {
            imageResId = currentImageIds[position % CYCLE_LENGTH];
        } else
        {
            if (isQiyiPro())
            {
                imageResId = R.drawable.player_watermark_zh_homemade_land_new;
            } else
            {
                if (isExclusivePlay())
                {
                    imageResId = R.drawable.player_watermark_zh_dubo_land_new;
                } else
                {
                    imageResId = currentImageIds[position % CYCLE_LENGTH];
                }
            }
        }
        setImageResource(imageResId);
    }

    private void refreshCurrent()
    {
        int position = 0;
        if (getTag() != null)
        {
            position = ((Integer)getTag()).intValue();
        }
        showWatermark(position, true);
    }

    private void showWatermark(int position, boolean reschedule)
    {
        // A set that does not match the orientation hides the view and returns before scheduling,
        // so the cycle stops until another show.
        if (isDefaultLandscape() || isPortraitImageSet())
        {
            setVisibility(View.GONE);
            return;
        }
        // Must be stored before updateLayoutParams, which places the view by currentPosition.
        currentPosition = position;
        updateLayoutParams();
        try
        {
            updateImageIds();
            // The alignment just set decides: slot 0 is shown only when top-aligned and uses the
            // set's first image, and slot 1 only when not top-aligned, through
            // setImageForPosition. A mismatch hides the view without scheduling. Visibility is
            // only ever set to GONE here, never back to visible.
            if (position % CYCLE_LENGTH == 0)
            {
                if (!isAlignedTop())
                {
                    setVisibility(View.GONE);
                    return;
                } else
                {
                    setImageResource(currentImageIds[position % CYCLE_LENGTH]);
                }
            } else
            if (isAlignedTop())
            {
                setVisibility(View.GONE);
                return;
            } else
            {
                setImageForPosition(position);
            }
        }
        catch (Resources.NotFoundException notfoundexception)
        {
            // A missing drawable is only printed; the next step is still scheduled below.
            notfoundexception.printStackTrace();
        }
        if (reschedule)
        {
            scheduleNext(position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHashCode(int hashcode)
    {
        hashCode = hashcode;
    }

    public void setIsLandscape(boolean landscape)
    {
        try
        {
            // Pairs the orientation with its matching set so the mismatch checks in showWatermark
            // pass.
            if (landscape)
            {
                currentImageIds = landscapeImageIds;
                isLandscape = true;
                return;
            }
            currentImageIds = defaultImageIds;
            isLandscape = false;
            return;
        }
        catch (Exception exception)
        {
            if (DebugLog.isDebug())
            {
                throw exception;
            } else
            {
                exception.printStackTrace();
                return;
            }
        }
    }

    public void setVideoModel(VideoPlayerModel videoModel)
    {
        this.videoModel = videoModel;
    }

    public void showSecond()
    {
        cancelMessages();
        currentPosition = 1;
        // Clears pending messages and shows slot 1 without rescheduling, so the automatic cycle
        // stays stopped; the tag is not changed.
        showWatermark(1, false);
    }

    public void showFirst()
    {
        cancelMessages();
        currentPosition = 0;
        // Same as showSecond, for slot 0.
        showWatermark(0, false);
    }

    public void cancelMessages()
    {
        // Removes both slot messages; with CYCLE_LENGTH 2 these are the only codes scheduleNext
        // uses.
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    public void onPositionChanged(int position)
    {
        DebugLog.d("waterMark", "update");
        // With a tag and a non-empty target slot, the switch fades; with no tag or an empty
        // target, the tag is set and the position is shown at once with rescheduling.
        if (getTag() != null && currentImageIds[position % CYCLE_LENGTH] != 0)
        {
            // Coming from an empty slot there is nothing to fade out, so the new position is shown
            // directly.
            if (currentImageIds[((Integer)getTag()).intValue() % CYCLE_LENGTH] == 0)
            {
                setTag(Integer.valueOf(position));
                showWatermark(position, true);
                return;
            }
            // For the same position nothing is shown or scheduled. For a different position the
            // tag is updated first, so the fade-out listener reads the new one.
            if (position != ((Integer)getTag()).intValue())
            {
                setTag(Integer.valueOf(position));
                if (fadeOutAnimator != null)
                {
                    clearAnimation();
                    fadeOutAnimator.start();
                }
            }
            return;
        }
        setTag(Integer.valueOf(position));
        refreshCurrent();
    }

    // The last position sits at the bottom right of the video, the others at the top right.
    public void updateLayoutParams()
    {
        // Fresh params on each call, so rules and margins from the previous slot never carry over.
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int rule;
        // With CYCLE_LENGTH 2 this is slot 1, which the slot-1 branch in showWatermark expects to
        // be bottom-aligned.
        if (currentPosition % CYCLE_LENGTH == CYCLE_LENGTH - 1)
        {
            if (!isExclusivePlay())
            {
                isQiyiPro();
            }
            getCurrentChannelId();
            int rightMargin;
            int bottomMargin;
            if (!isLandscape)
            {
                // Portrait centers the video in a 16:9 box as wide as the screen and insets by
                // 35/667 of video width and 29/350 of video height. For a 1080 px screen and a
                // 1080 x 607 video, right is 0 + 37800/667 = 56 and bottom is (607 - 607)/2 +
                // 17603/350 = 50, all in integer division.
                rightMargin = (ScreenUtils.getScreenWidth() - videoWidth) / 2 + videoWidth * 35 / 667;
                bottomMargin = ((ScreenUtils.getScreenWidth() * 9) / 16 - videoHeight) / 2 + videoHeight * 29 / 350;
                // A video taller than it is wide uses fixed dp margins instead.
                if (videoHeight > videoWidth)
                {
                    rightMargin = ScreenUtils.dipToPx(20);
                    bottomMargin = ScreenUtils.dipToPx(30);
                }
            } else
            {
                int screenWidth = ScreenUtils.getScreenWidth();
                int screenHeight = ScreenUtils.getScreenHeight();
                // Landscape treats the longer screen side as width, whatever orientation the
                // screen reports.
                if (screenHeight > screenWidth)
                {
                    screenHeight = ScreenUtils.getScreenWidth();
                    screenWidth = ScreenUtils.getScreenHeight();
                }
                // A video larger than the screen on an axis takes its inset from the screen size
                // instead of centering.
                if (videoWidth > screenWidth)
                {
                    rightMargin = (screenWidth * 35) / 667;
                } else
                {
                    rightMargin = (screenWidth - videoWidth) / 2 + videoWidth * 35 / 667;
                }
                if (videoHeight > screenHeight)
                {
                    bottomMargin = (screenHeight * 29) / 350;
                } else
                {
                    bottomMargin = (screenHeight - videoHeight) / 2 + videoHeight * 29 / 350;
                }
                if (videoHeight > videoWidth)
                {
                    rightMargin = ScreenUtils.dipToPx(35);
                    bottomMargin = ScreenUtils.dipToPx(30);
                }
            }
            layoutparams.setMargins(0, 0, rightMargin, bottomMargin);
            rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        } else
        {
            // The top slot uses the same formulas, except that a video within 5 px of the default
            // size gets a fixed 30dp top margin while keeping the computed right margin.
            boolean nearDefaultSize = isNearDefaultSize(videoWidth, videoHeight);
            int rightMargin;
            int topMargin;
            if (!isLandscape)
            {
                rightMargin = (ScreenUtils.getScreenWidth() - videoWidth) / 2 + videoWidth * 35 / 667;
                topMargin = ((ScreenUtils.getScreenWidth() * 9) / 16 - videoHeight) / 2 + videoHeight * 29 / 350;
                if (videoHeight > videoWidth)
                {
                    int dipTop = ScreenUtils.dipToPx(30);
                    rightMargin = ScreenUtils.dipToPx(20);
                    layoutparams.setMargins(0, dipTop, rightMargin, 0);
                } else
                if (!nearDefaultSize)
                {
                    layoutparams.setMargins(0, topMargin, rightMargin, 0);
                } else
                {
                    layoutparams.setMargins(0, ScreenUtils.dipToPx(30), rightMargin, 0);
                }
            } else
            {
                int screenWidth = ScreenUtils.getScreenWidth();
                int screenHeight = ScreenUtils.getScreenHeight();
                if (screenHeight > screenWidth)
                {
                    screenHeight = ScreenUtils.getScreenWidth();
                    screenWidth = ScreenUtils.getScreenHeight();
                }
                if (videoWidth > screenWidth)
                {
                    rightMargin = (screenWidth * 35) / 667;
                } else
                {
                    rightMargin = (screenWidth - videoWidth) / 2 + videoWidth * 35 / 667;
                }
                if (videoHeight > screenHeight)
                {
                    topMargin = (screenHeight * 29) / 350;
                } else
                {
                    topMargin = (screenHeight - videoHeight) / 2 + videoHeight * 29 / 350;
                }
                if (videoHeight > videoWidth)
                {
                    int dipTop = ScreenUtils.dipToPx(30);
                    rightMargin = ScreenUtils.dipToPx(35);
                    layoutparams.setMargins(0, dipTop, rightMargin, 0);
                } else
                if (!nearDefaultSize)
                {
                    layoutparams.setMargins(0, topMargin, rightMargin, 0);
                } else
                {
                    layoutparams.setMargins(0, ScreenUtils.dipToPx(30), rightMargin, 0);
                }
            }
            rule = RelativeLayout.ALIGN_PARENT_TOP;
        }
        layoutparams.addRule(rule);
        clearAnimation();
        setLayoutParams(layoutparams);
    }

    public void setVideoSize(int width, int height)
    {
        // Only stored; the new size takes effect at the next updateLayoutParams.
        videoWidth = width;
        videoHeight = height;
    }

    public void onVisibilityChanged(int visibility)
    {
        // 0 is View.VISIBLE: the animators are created and the tagged position, default 0, is
        // shown with rescheduling, which starts the cycle.
        if (visibility == 0)
        {
            ensureFadeIn();
            ensureFadeOut();
            int position;
            if (getTag() != null)
            {
                position = ((Integer)getTag()).intValue();
            } else
            {
                position = 0;
            }
            showWatermark(position, true);
        } else
        {
            clearAnimation();
            int position;
            if (getTag() != null)
            {
                position = ((Integer)getTag()).intValue();
            } else
            {
                position = 0;
            }
            // When hidden, only the view animation is cleared and the tag is reset if it points at
            // an empty slot; pending messages stay queued.
            clearTagIfEmpty(position);
        }
    }

    /**
     * Set in the static block from DELAYS.length, which is 2.
     */
    private static final int CYCLE_LENGTH;
    // Delay in ms before moving on from each watermark position.
    private static final int DELAYS[] = {
        299500, 119500
    };
    private static int childrenHalfImageIds[];
    private static int childrenImageIds[];
    /**
     * defaultImageIds and landscapeImageIds must stay separate arrays even with equal contents,
     * since the mismatch checks compare references.
     */
    private static int defaultImageIds[] = {
        R.drawable.player_watermark_zh_land_new, R.drawable.player_watermark_en_land_new
    };
    private static int landscapeFallbackIds[] = {
        R.drawable.player_watermark_zh_land_new, R.drawable.player_watermark_en_land_new
    };
    private static int landscapeImageIds[] = {
        R.drawable.player_watermark_zh_land_new, R.drawable.player_watermark_en_land_new
    };
    private static int sportImageIds[];
    private VideoPlayerModel videoModel;
    private ObjectAnimator fadeInAnimator;
    private ObjectAnimator fadeOutAnimator;
    private int unusedFlag;
    private int videoWidth;
    private int videoHeight;
    private int hashCode;
    private boolean isLandscape;
    private int currentImageIds[];
    private int currentPosition;
    private Context context;
    private WaterMarkHandler handler;

    static 
    {
        childrenImageIds = (new int[] {
            R.drawable.player_watermark_zh_land_children_new, R.drawable.player_watermark_en_land_new
        });
        childrenHalfImageIds = (new int[] {
            R.drawable.player_watermark_zh_land_children_half, R.drawable.player_watermark_en_land_new
        });
        sportImageIds = (new int[] {
            R.drawable.player_watermark_zh_land_sport_new, R.drawable.player_watermark_en_land_new
        });
        // DELAYS is declared above this block, so it is already initialized when its length is
        // read.
        CYCLE_LENGTH = DELAYS.length;
    }

    private class FadeOutListener
        implements Animator.AnimatorListener
    {

        @Override
        public void onAnimationCancel(Animator animator)
        {
        }

        @Override
        public void onAnimationEnd(Animator animator)
        {
            // Shows the new tagged position and fades it in once the old one has faded out.
            refreshFromTag();
        }

        @Override
        public void onAnimationRepeat(Animator animator)
        {
        }

        @Override
        public void onAnimationStart(Animator animator)
        {
        }

        FadeOutListener()
        {
            super();
        }
    }

}
