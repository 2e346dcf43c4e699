/*
 * Moves one player view between three hosts: the inline videoContainer inside this FrameLayout, a
 * landscape window appended on top of the activity's content view, and a floating "tiny" placement
 * added directly to that content view. changeWindMode dispatches to floatNormalWindow,
 * floatTinyWindow or floatLandscapWindow, and it records the new windowMode only when the move
 * returns true. addVideoView must run first, because it sets videoView, which every move
 * relocates. The content view and the landscape window are looked up lazily and cached in fields,
 * so later calls reuse them.
 */
package org.velreren.basecard.common.video.view.impl;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.player.impl.CardVideoTrace;
import org.velreren.basecard.common.video.utils.CardVideoUtils;
import org.velreren.basecard.common.video.view.abs.ICardVideoWindowManager;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

public class CardVideoWindowManager extends FrameLayout implements ICardVideoWindowManager {

    private static final String TAG = "CardVideoPlayer-CardVideoWindowManager";
    /** 视频窗口模式 */
    protected CardVideoWindowMode windowMode = CardVideoWindowMode.PORTRAIT;

    /**
     * Assigned only through setCardVideoWindowManagerParent.
     */
    protected PtrSimpleLayout parentLayout;
    /** 0:不转换 1:向上移动 2:全屏向上移动 */
    protected int tinyMode = 0;
    /**
     * The player view last passed to addVideoView; every float method moves this view.
     */
    protected View videoView;

    /**
     * Created at most once by addTinyBgLayer; removeTinyBgLayer clears it so a later call builds a
     * fresh layer.
     */
    protected FrameLayout tinyBgLayer;

    /**
     * Passed as the window rect when floatNormalWindow re-adds the view; nothing in this class
     * writes to it.
     */
    protected Rect videoRect = new Rect();
    /**
     * Inline host for the player view, created in the constructor and returned by
     * getVideoContainerLayout.
     */
    protected FrameLayout videoContainer;
    /**
     * Full-screen host inside the activity content view; its height switches between 0 (collapsed)
     * and MATCH_PARENT (landscape playback).
     */
    protected FrameLayout landscapeWindow;

    /**
     * The hosting activity's android.R.id.content view, resolved on first use.
     */
    protected ViewGroup activityContentView;
    public CardVideoWindowManager(@NonNull Context context) {
        this(context, null);
    }

    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The container is the only child added at construction, so the inline video fills this
        // layout.
        videoContainer = new FrameLayout(context);
        addView(videoContainer);
    }

    /**
     * 添加全屏向上移动模式时的半透明背景
     */
    private void addTinyBgLayer(ViewGroup animateLayout) {
        // The null check makes repeated mode-2 tiny calls reuse one layer instead of stacking
        // several.
        if (tinyBgLayer == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tinyBgLayer = new FrameLayout(getContext());
            // ARGB colour with alpha 0xCC (204/255, about 80%), giving a mostly opaque white veil
            // over the page.
            tinyBgLayer.setBackgroundColor(0xCCFFFFFF);
            // The layer is added before the video view in floatTinyWindow, so the later-added
            // video draws above it.
            animateLayout.addView(tinyBgLayer, layoutParams);
        }
    }

    /**
     * 初始化横屏模式下, 要显示的播放器窗口.
     */
    private void initLanscapVideoWindow() {
        if (activityContentView == null) {
            activityContentView = (ViewGroup) CardVideoUtils.scanForActivity(getContext()).findViewById(android.R.id.content);
        }

        if (landscapeWindow == null) {
            // Reusing an existing child with this id lets several managers in one activity share a
            // single landscape window.
            landscapeWindow = (FrameLayout) activityContentView.findViewById(R.id.card_landscap_video_window);
            if (landscapeWindow == null) {
                landscapeWindow = new FrameLayout(getContext());
                landscapeWindow.setId(R.id.card_landscap_video_window);
                // Height 0 keeps the window from taking space or covering content until
                // floatLandscapWindow expands it.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, 0);
                activityContentView.addView(landscapeWindow, layoutParams);
            }
        }

        // 防止不在activity根布局的最上层.
        if (activityContentView.indexOfChild(landscapeWindow) != (activityContentView.getChildCount() - 1)) {
            // Re-appending makes it the last child, so it draws above its siblings; addView
            // without params keeps the window's existing layout params and height.
            ViewUtils.removeFormParent(landscapeWindow);
            activityContentView.addView(landscapeWindow);
        }
    }

    /**
     * 移除小窗口模式时的背景
     */
    private void removeTinyBgLayer() {
        if (tinyBgLayer != null) {
            ViewUtils.removeFormParent(tinyBgLayer);
            // Clearing the field lets addTinyBgLayer build a new layer next time.
            tinyBgLayer = null;
        }
    }

    /**
     * 设置小窗口模式的方式.
     */
    public void setTinyMode(int type) {
        // 1 animates the view to a small bottom-right box, 2 animates it to a full-width top strip
        // over a white veil, and any other value places it at bottom-right without animation; it
        // takes effect on the next floatTinyWindow call.
        tinyMode = type;
    }

    /**
     * 将播放器的view布置到正常模式的Window中.
     */
    public boolean floatNormalWindow() {
        ViewGroup windowLayout = getVideoContainerLayout();
        // Already portrait returns false; in every other mode the method returns true, even when
        // videoView is null or already sits in the container.
        if (windowMode == CardVideoWindowMode.PORTRAIT) {
            return false;
        }

        View view = videoView;
        if (view != null) {
            ViewParent videoViewParent = view.getParent();
            if (windowLayout != videoViewParent) {
                if (videoViewParent == landscapeWindow) {
                    ViewGroup.LayoutParams layoutParams = landscapeWindow.getLayoutParams();
                    // Collapses the landscape window to zero height so the empty window no longer
                    // covers the page.
                    layoutParams.height = 0;
                }

                ViewUtils.removeFormParent(view);
                CardVideoUtils.showActionBar(getContext());
                // addVideoView re-parents the view into videoContainer, makes it visible and
                // reassigns videoView.
                addVideoView(view, videoRect);
            }
        }

        CardLog.e("CardVideoPlayer", "floatNormalWindow  ");
        return true;
    }

    /**
     * 将播放器的view布置到横屏播放的Window中.
     */
    public boolean floatLandscapWindow() {
        // Refuses when already in landscape or when no view has been added yet.
        if (windowMode == CardVideoWindowMode.LANDSCAPE || videoView == null) {
            return false;
        }

        View view = videoView;

        ViewParent videoViewParent = view.getParent();
        // Ensures the window exists and is the topmost child before the view is inserted.
        initLanscapVideoWindow();
        if (landscapeWindow != videoViewParent) {
            ViewUtils.removeFormParent(view);
            try {
                ViewGroup.LayoutParams layoutParams = landscapeWindow.getLayoutParams();
                // The window is expanded before the view is added. On failure the error is logged
                // and rethrown only in debug builds; otherwise the action bar is still hidden and
                // true is returned.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                landscapeWindow.addView(view);
            } catch (Exception e) {
                CardLog.e(TAG, e);
                if (CardContext.isDebug()) {
                    throw e;
                }
            }
            CardVideoUtils.hideActionBar(getContext());
        }
        CardLog.e("CardVideoPlayer", "floatLandscapWindow  ");
        return true;
    }

    /**
     * 将播放器的view布置到tiny Window中.
     */
    public boolean floatTinyWindow() {
        // The view is not null-checked here; changeWindMode checks videoView before calling.
        if (windowMode == CardVideoWindowMode.TINY) {
            return false;
        }

        final View view = videoView;
        // Target box of 160x90 dp, a 16:9 size used by modes 1 and the default placement.
        int width = UIUtils.dip2px(160.0f);
        int height = UIUtils.dip2px(90.0f);

        final Rect rect = new Rect();
        // The on-screen rect is captured before detaching and becomes the starting margins, so the
        // animation begins where the view was.
        view.getGlobalVisibleRect(rect);

        if (activityContentView == null) {
            activityContentView = (ViewGroup) CardVideoUtils.scanForActivity(getContext()).findViewById(android.R.id.content);
        }

        ViewParent parent = view.getParent();
        // 1: 向上移动
        if (tinyMode == 1) {
            /**
             * 窗口移动的方式
             */
            if (parent == activityContentView) {
                // A view already floating in the content view counts as success and is not
                // re-animated.
                return true;
            }

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            // The starting size comes from the view's last measured size, and the starting
            // position from the captured rect.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
            layoutParams.topMargin = rect.top;
            layoutParams.leftMargin = rect.left;

            activityContentView.addView(view, layoutParams);

            AnimatorSet animatorSet = new AnimatorSet();
            // The set's duration applies to every child animator, so all four run for 500 ms.
            animatorSet.setDuration(500);

            /**
             * y坐标变化.
             */
            ValueAnimator valueAnimator = new ValueAnimator();
            // The target top leaves the box just above the navigation bar; e.g. screen 1920, nav
            // bar 144, box 270 px (90 dp at 3x): 1920 - 144 - 270 = 1506.
            valueAnimator.setIntValues(layoutParams.topMargin, ScreenTool.getHeight(getContext()) - UIUtils.getNaviHeight(getContext()) - height);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated Integer is parsed from its string form, and each update
                    // reassigns the shared params to trigger a relayout.
                    layoutParams.topMargin = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });

            /**
             * 宽度变化
             */
            ValueAnimator widthAnimator = new ValueAnimator();
            widthAnimator.setIntValues(layoutParams.width, width);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.width = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });


            /**
             * 高度变化
             */
            ValueAnimator heightAnimator = new ValueAnimator();
            heightAnimator.setIntValues(layoutParams.height, height);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.height = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });


            /**
             * X轴坐标变化
             */
            ValueAnimator xAnimator = new ValueAnimator();
            // The target left puts the box flush with the right edge; e.g. 1080 - 480 = 600.
            xAnimator.setIntValues(layoutParams.leftMargin, ScreenTool.getWidth(getContext()) - width);
            xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.leftMargin = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });

            // All four animators run in parallel; the listener is attached after start and its
            // callbacks are empty.
            animatorSet.playTogether(valueAnimator, widthAnimator, heightAnimator, xAnimator);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {}
            });
        } else if (tinyMode == 2) {
            // 2: 全屏向上移动
            addTinyBgLayer(activityContentView);
            // The veil is added before the parent check, so it is added even when the method
            // returns early. The strip height is 16:9 of the screen width; e.g. 1080 * 9 / 16.0 =
            // 607.5, truncated to 607.
            int widthTiny = ScreenTool.getWidth(getContext());
            int heightTiny = (int)(widthTiny * 9 / 16.0f);
            if (parent == activityContentView) {
                return true;
            }

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
            layoutParams.topMargin = rect.top;
            layoutParams.leftMargin = rect.left;

            activityContentView.addView(view, layoutParams);

            AnimatorSet animatorSet = new AnimatorSet();
            // Mode 2 animates for 800 ms.
            animatorSet.setDuration(800);

            /**
             * y坐标变化.
             */
            ValueAnimator valueAnimator = new ValueAnimator();
            // The view slides up to the top edge of the content view.
            valueAnimator.setIntValues(layoutParams.topMargin, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.topMargin = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });

            /**
             * 宽度变化
             */
            ValueAnimator widthAnimator = new ValueAnimator();
            widthAnimator.setIntValues(layoutParams.width, widthTiny);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.width = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });


            /**
             * 高度变化
             */
            ValueAnimator heightAnimator = new ValueAnimator();
            heightAnimator.setIntValues(layoutParams.height, heightTiny);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    layoutParams.height = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    view.setLayoutParams(layoutParams);
                }
            });

            /**
             * CARD变换.
             */
            ValueAnimator vShadowAnimator = new ValueAnimator();
            vShadowAnimator.setIntValues(layoutParams.height, ScreenTool.getHeight(getContext()));
            vShadowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = StringUtils.parseInt(String.valueOf(animation.getAnimatedValue()));
                    setLayoutParams(params);
                }
            });

            // Only the position, width and height animators are played.
            animatorSet.playTogether(valueAnimator, widthAnimator, heightAnimator);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {}
            });
        } else {
            /**
             * 直接放到右下角的方式
             */
            if (parent == activityContentView) {
                return true;
            }

            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }

            // No animation is used: a fixed 160x90 dp box is placed at the bottom-right from the
            // screen size; e.g. 1080x1920 at 3x gives top 1650 and left 600.
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.topMargin = ScreenTool.getHeight(getContext()) - height;
            layoutParams.leftMargin = ScreenTool.getWidth(getContext()) - width;

            activityContentView.addView(view, layoutParams);
        }
        // Every tiny-mode branch reports success.
        return true;
    }

    @Override
    public ViewGroup getVideoContainerLayout() {
        return videoContainer;
    }

    @Override
    public void addVideoView(View view, Rect windowRect) {
        try {
            // The view is re-parented only if it is not already in the container; the container is
            // emptied first so it holds a single view.
            if (videoContainer != view.getParent()) {
                // Timing trace logs bracket the detach and attach steps.
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
                if (videoContainer.getChildCount() > 0) {
                    videoContainer.removeAllViews();
                }

                ViewUtils.removeFormParent(view);
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
                videoContainer.addView(view);
                CardLog.e("CardVideoPlayer-CardVideoTrace", "time: ", CardVideoTrace.traceDoPlaytime());
            } else {
                CardLog.e(TAG, "addVideoView mVideoViewGroup == view.getParent() ", videoContainer == view.getParent());
            }
            // Forces the view visible in case it was hidden while in another host.
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CardLog.e(TAG, e);
        }
        videoView = view;
    }

    @Override
    public void removeVideoView(View view) {
        try {
            // Detaches the view from its parent; the videoView field still refers to it
            // afterwards.
            ViewUtils.removeFormParent(view);
        } catch (Exception e) {
            // Failures rethrow in debug builds only, and that path skips the log line.
            if (CardContext.isDebug()) {
                throw e;
            }
            CardLog.e(TAG, e);
        }
    }

    /**
     * Empty: window-rect updates have no effect on placement.
     */
    @Override
    public void updateVideoViewFrameLocation(Rect windowRect) {
    }

    @Override
    public boolean changeWindMode(CardVideoWindowMode mode) {
        // windowMode changes only when the move reports success. TINY also requires a video view,
        // because floatTinyWindow dereferences it without checking.
        switch (mode) {
            case PORTRAIT:
                if (floatNormalWindow()) {
                    windowMode = mode;
                    return true;
                }
                break;
            case TINY:
                if (videoView != null && floatTinyWindow()) {
                    windowMode = mode;
                    return true;
                }
                break;
            case LANDSCAPE:
                if (floatLandscapWindow()) {
                    windowMode = mode;
                    return true;
                }
                break;
        }
        // Reached when the target mode equals the current one or landscape has no view to move.
        return false;
    }

    @Override
    public void setCardVideoWindowManagerParent(PtrSimpleLayout parent) {
        // Stores the parent layout; no other code in this class reads it.
        parentLayout = parent;
    }
}
