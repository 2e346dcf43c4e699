/*
 * Shows a single video container as a full-size overlay above the pull-to-refresh content and
 * keeps it lined up with the video frame it is given. addVideoView and
 * updateVideoViewFrameLocation pass a Rect to setTop, which resizes the container, moves it by
 * translation plus the current pull offset, and stores the unshifted rect in videoRect. The pull
 * callbacks registered in setCardVideoWindowManagerParent keep mPullTop in step with the content
 * view's top and move the container again. Drawing and touch handling are both gated on videoRect,
 * so the overlay draws nothing and passes touches through until a frame is set.
 */
package org.velreren.basecard.common.video.view.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.basecore.widget.ptr.internal.SimplePtrUICallback;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleLayout;

/**
 * 视频浮窗的view manager
 */

public class CardVideoFloatWindowManager extends CardVideoWindowManager {
    /**
     * Log tag used by the pull-position callback below.
     */
    private final static String TAG = "CardVideoPlayer-CardVideoFloatWindowManager";
    //下拉时内容区域的top偏移
    private int mPullTop;

    public CardVideoFloatWindowManager(@NonNull Context context) {
        super(context);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardVideoFloatWindowManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 下拉时，下拉到的距离
     */
    private void onContentViewPull() {
        //获取下拉刷新区域的的高度
        mPullTop = parentLayout.getContentView().getTop();
        // A copy is shifted so that videoRect keeps its unshifted coordinates and the offset is
        // not added twice on later pulls, e.g. videoRect top 300 with content top 120 gives
        // translationY 420.
        if (!videoRect.isEmpty()) {
            Rect newRect = new Rect(videoRect);
            newRect.top += mPullTop;
            setTranslationTop(newRect);
        }
    }

    /**
     * With mPullTop reset to 0 the copy equals videoRect, so the container goes back to its
     * unpulled position.
     */
    private void onContentViewReset() {
        mPullTop = 0;
        if (!videoRect.isEmpty()) {
            Rect newRect = new Rect(videoRect);
            newRect.top += mPullTop;
            setTranslationTop(newRect);
        }
    }

    /**
     * Resizes first, then translates, then records the rect; a null rect leaves the size alone,
     * resets translation to (0,0) and clears videoRect.
     */
    private void setTop(Rect videoRect) {
        if (videoRect != null) {
            View videoContainerLayout = getVideoContainerLayout();

            // The container's layout params are cast, so they must be MarginLayoutParams or null.
            MarginLayoutParams tmpParams = (MarginLayoutParams) videoContainerLayout.getLayoutParams();
            //先修改宽高, 再修改top和left, 避免在边缘位置可能导致的View顶起来的问题
            boolean paramsChanged = false;
            // When the container has no params, defaults from this ViewGroup are used, and they
            // are applied only if the size below differs.
            tmpParams = tmpParams == null ? generateDefaultLayoutParams() : tmpParams;
            if (tmpParams.width != videoRect.width()) {
                tmpParams.width = videoRect.width();
                paramsChanged = true;
            }
            if (tmpParams.height != videoRect.height()) {
                tmpParams.height = videoRect.height();
                paramsChanged = true;
            }

            // setLayoutParams is called only when the width or height really changed, so an
            // unchanged size does not trigger another layout pass.
            if (paramsChanged) {
                videoContainerLayout.setLayoutParams(tmpParams);
            }
        }
        // The current pull offset is added on top of the new frame, e.g. top 300 and mPullTop 120
        // gives 420; with no pull the rect, or null, is used directly.
        if (mPullTop != 0 && videoRect != null) {
            Rect newRect = new Rect(videoRect);
            newRect.top += mPullTop;
            setTranslationTop(newRect);
        } else {
            setTranslationTop(videoRect);
        }
        // Stores the frame without the pull offset, so the pull callbacks can add the latest
        // offset themselves.
        updateCurrentLocation(videoRect);
    }

    /**
     * Positions the container only by translation, not by margins; left comes from rect.left, and
     * a null rect puts it at (0,0).
     */
    private void setTranslationTop(Rect videoRect) {
        View videoContainerLayout = getVideoContainerLayout();
        float left = 0;
        if (videoRect != null) {
            videoContainerLayout.setTranslationY(videoRect.top);
            left = videoRect.left;
        } else {
            videoContainerLayout.setTranslationY(0);
        }

        videoContainerLayout.setTranslationX(left);
    }

    /**
     * Copies the given rect into videoRect; a null rect clears it and redraws only if it was
     * non-empty, so dispatchDraw stops drawing the video.
     */
    private void updateCurrentLocation(Rect videoRect) {
        if (videoRect != null) {
            this.videoRect.set(videoRect);
        } else {
            if (!this.videoRect.isEmpty()) {
                this.videoRect.setEmpty();
                this.invalidate();
            }
        }
    }

    @Override
    public void addVideoView(View view, Rect rect) {
        super.addVideoView(view, rect);
        // After the superclass adds the view, the view is sized and placed at the given frame.
        setTop(rect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // With no frame set, no children are drawn, which keeps the full-size overlay invisible.
        if (!videoRect.isEmpty()) {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is hit-tested, in this view's own coordinates against the stored
        // videoRect; returning false outside it means this view does not take the gesture, so
        // later events of that gesture are not sent here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (videoRect.contains(x, y)) {
                return super.dispatchTouchEvent(event);
            }
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean floatNormalWindow() {
        return super.floatNormalWindow();
    }

    /**
     * 当前为浮窗，视频view不从视图树移除。
     *
     * @see CardVideoWindowManager#removeVideoView(View)
     */
    @Override
    public void removeVideoView(View view) {
        //DO NOT REMOVE,
    }

    /**
     * Adds this view to the pull layout at the content view's child index with full-size params,
     * then follows the layout's pull position.
     */
    @Override
    public void setCardVideoWindowManagerParent(PtrSimpleLayout ptrSimpleLayout) {
        super.setCardVideoWindowManagerParent(ptrSimpleLayout);

        // MATCH_PARENT makes the overlay cover the whole pull layout, the same space that the
        // video rects are given in.
        PtrAbstractLayout.LayoutParams params = new PtrAbstractLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        //添加悬浮
        ptrSimpleLayout.addSpecialToLayoutList(this, ptrSimpleLayout.indexOfChild(ptrSimpleLayout.getContentView()),
                params);

        //跟随下拉刷新移动
        ptrSimpleLayout.addPtrCallback(new SimplePtrUICallback() {
            @Override
            public void onPositionChange(boolean isUnderTouch, PtrAbstractLayout.PtrStatus status) {
                // Runs for every pull position change and reads the content top again, so the
                // offset always matches the current pull.
                onContentViewPull();
                CardLog.d(TAG, "onPositionChange  ", isUnderTouch, "  status: ",
                        status);
            }

            @Override
            public void onReset() {
                super.onReset();
                // Once the pull has been reset, the offset is dropped and the container goes back
                // to its stored frame.
                onContentViewReset();
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        //始终铺满父布局
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Whatever size the caller passes is replaced with MATCH_PARENT, and the caller's params
        // object is changed in place.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    @Override
    public void updateVideoViewFrameLocation(Rect viewFrameLocation) {
        updateVideoViewFrameLocationInternal(viewFrameLocation);
    }

    /**
     * Ignored unless the window mode is PORTRAIT.
     */
    public void updateVideoViewFrameLocationInternal(Rect viewFrameLocation) {
        if (windowMode != CardVideoWindowMode.PORTRAIT) {
            return;
        }

        // Nothing to clear when there is no stored frame and none is given; a null with a stored
        // frame goes on to setTop and clears it.
        if (videoRect.isEmpty() && viewFrameLocation == null) {
            return;
        }

        // Rect.equals returns false for null, so this only skips a frame identical to the stored
        // one, avoiding a needless relayout.
        if (videoRect.equals(viewFrameLocation)) {
            return;
        }
        setTop(viewFrameLocation);
    }
}
