/*
 * Turns single-finger touches on a card video view into numbered Handler messages. Horizontal
 * drags send scroll messages carrying width, distance and velocity. Vertical drags outside
 * portrait mode send volume, brightness or recommend seeks. Taps, double taps and long presses
 * send plain gesture codes. onDown resets per-gesture state, records the touch point and measures
 * portrait bounds; onScroll then classifies each move, and the first message sent sets
 * gestureState so the gesture stays horizontal or vertical until the next down. The velocity
 * tracker lives from onDown until onUp recycles it.
 */
package org.velreren.basecard.common.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.model.CardVideoWindowMode;
import org.velreren.basecard.common.video.view.abs.ICardVideoView;
import org.velreren.basecard.common.video.view.impl.AbsCardVideoView;

public class CardVideoGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * Gates scroll, long press and show press, and double tap unless doubleClickEnabled is set;
     * single taps are sent regardless.
     */
    protected boolean mEnable = false;
    protected ICardVideoView mVideoView;
    protected Handler mHandler;
    protected ScreenParams portraitScreenParams;
    protected ScreenParams landscapeScreenParams;
    protected boolean doubleClickEnabled = false;
    /**
     * Raw screen point of the down or of the last move that sent a message; every slop check
     * measures from it.
     */
    protected float[] touchPosition;
    /**
     * What code of the last message sent, or 0 after onDown; it decides which scroll direction may
     * still fire within the current gesture.
     */
    protected int gestureState;
    private VelocityTracker mVelocityTracker;
    /**
     * Counts horizontal-dominant scroll callbacks since onDown so the first two can be dropped.
     */
    private int onScrollCount;

    public CardVideoGestureListener(ICardVideoView videoView, Handler handler) {
        this.mVideoView = videoView;
        this.mHandler = handler;
        initLandscapeParams();
    }

    /**
     * Scrolling needs a video view, its data and policy ability 32; otherwise onScroll falls back
     * to super.
     */
    private boolean canScroll() {
        if (mVideoView == null) {
            return false;
        }
        CardVideoData videoData = mVideoView.getVideoData();
        if (videoData == null) {
            return false;
        }
        return videoData.policy.hasAbility(32);
    }

    /**
     * Returns 1 when a message was sent and -1 otherwise. Direction compares the total offset from
     * e1: dx=40, dy=120 is vertical, handled only outside portrait mode and only while the state
     * is 0 or already a vertical seek.
     */
    private int checkScrollState(MotionEvent e1, MotionEvent e2) {
        int result = -1;
        boolean scrollVertically = (Math.abs(e1.getRawY() - e2.getRawY())) > Math.abs(e1.getRawX() - e2.getRawX());
        boolean scrollHorizontally = isHorizontalScroll(e1, e2);
        // A vertical drag in portrait mode falls to the horizontal test, which is the same
        // comparison reversed, so it sends nothing.
        if (scrollVertically && mVideoView.getVideoWindowMode() != CardVideoWindowMode.PORTRAIT) {
            if (gestureState == 0 || isVerticalEvent()) {
                result = onScrollVertically(e1, e2);
            }
        } else if (scrollHorizontally) {
            // Counts 1 and 2 return -1 without feeding the tracker; the third callback goes on.
            onScrollCount++;
            if (onScrollCount < 3) {
                return result;
            }
            if (gestureState == 0 || isHorizontalEvent()) {
                float velocity = 0;
                // Velocity stays 0 when no tracker exists. computeCurrentVelocity(1000) gives
                // pixels per second along X, from moves added since the third horizontal callback.
                if (mVelocityTracker != null) {
                    mVelocityTracker.addMovement(e2);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    velocity = mVelocityTracker.getXVelocity();
                }
                result = onScrollHorizontally(e2, velocity);
            }
        }
        return result;
    }

    /**
     * Landscape mode uses full-screen bounds; every other mode uses the measured view bounds,
     * which stay null if initPortraitParams returned early.
     */
    private ScreenParams getScreenParams() {
        if (mVideoView == null) {
            return null;
        }
        CardVideoWindowMode windowMode = mVideoView.getVideoWindowMode();
        ScreenParams screenParams;
        if (windowMode == CardVideoWindowMode.LANDSCAPE) {
            screenParams = landscapeScreenParams;
        } else {
            screenParams = portraitScreenParams;
        }
        return screenParams;
    }

    private boolean isVolumeScrollArea(int x) {
        ScreenParams screenParams = getScreenParams();
        if (screenParams == null) {
            return false;
        }
        // Right of the centre seeks volume, left seeks brightness; with center_x 960 a drag
        // starting at x=1200 seeks volume.
        boolean volume = (x > screenParams.center_x);
        return volume;
    }

    private int onScrollHorizontally(MotionEvent e2, float velocity) {
        // Offset is from the last sent point, not from e1, so each message carries only the
        // movement since the previous one.
        float v_x = e2.getRawX() - touchPosition[0];
        // disable small slide
        if (isWithinSlop(v_x)) {
            return -1;
        }
        ScreenParams screenParams = getScreenParams();
        if (screenParams != null) {
            sendScrollMessage(3, screenParams.width, v_x, velocity);
            return 1;
        }
        return -1;
    }

    /**
     * A view that asks for recommend seeking takes every vertical drag; otherwise the drag's
     * starting x picks volume or brightness.
     */
    private int onScrollVertically(MotionEvent e1, MotionEvent e2) {
        if (mVideoView instanceof AbsCardVideoView && ((AbsCardVideoView) mVideoView).isNeedDoRecommendSeek()) {
            return onSeekRecommends(e1, e2);
        }
        return isVolumeScrollArea((int) e1.getRawX()) ? onSeekVolume(e1, e2) : onSeekBrightness(e2);
    }

    private int onSeekBrightness(MotionEvent e2) {
        // Brightness sends the offset since the last sent point, while volume and recommend send
        // the total offset from e1.
        float v_y = e2.getRawY() - touchPosition[1];
        if (isWithinSlop(v_y)) {
            return -1;
        }
        ScreenParams screenParams = getScreenParams();
        if (screenParams != null) {
            sendSeekMessage(2, (int) v_y, screenParams.height);
            return 1;
        }
        return -1;
    }

    private int onSeekRecommends(MotionEvent e1, MotionEvent e2) {
        float v_y = e2.getRawY() - touchPosition[1];
        if (isWithinSlop(v_y)) {
            return -1;
        }
        int distance = (int) (e2.getRawY() - e1.getRawY());
        ScreenParams screenParams = getScreenParams();
        if (screenParams != null) {
            sendSeekMessage(9, distance, screenParams.height);
            return 1;
        }
        return -1;
    }

    private int onSeekVolume(MotionEvent e1, MotionEvent e2) {
        float v_y = e2.getRawY() - touchPosition[1];
        if (isWithinSlop(v_y)) {
            return -1;
        }
        int distance = (int) (e2.getRawY() - e1.getRawY());
        ScreenParams screenParams = getScreenParams();
        if (screenParams != null) {
            sendSeekMessage(1, distance, screenParams.height);
            return 1;
        }
        return -1;
    }

    /**
     * Reuses the array once allocated; onDown nulls it first, so each gesture starts with a new
     * one.
     */
    private void updateLocation(MotionEvent e) {
        if (touchPosition == null) {
            touchPosition = new float[2];
        }
        touchPosition[0] = e.getRawX();
        touchPosition[1] = e.getRawY();
    }

    /**
     * Records message.what as gestureState before sending, so direction checks see the new state
     * even before the Handler runs; with no Handler the state is left unchanged.
     */
    protected void dispatchMessage(Message message, long delayMillis) {
        if (mHandler == null || message == null) {
            return;
        }
        gestureState = message.what;
        if (delayMillis > 0) {
            mHandler.sendMessageDelayed(message, delayMillis);
        } else {
            mHandler.sendMessage(message);
        }
    }

    /**
     * Scroll payload goes in the data Bundle under width, distance and velocity keys, whereas seek
     * messages use arg1 and arg2.
     */
    protected void sendScrollMessage(int action, int width, float v_x, float velocity) {
        if (mHandler == null) {
            return;
        }
        Message message = mHandler.obtainMessage(action);
        if (message != null) {
            Bundle bundle = message.getData();
            bundle.putInt("width", width);
            bundle.putFloat("distance", v_x);
            bundle.putFloat("velocity", velocity);
            dispatchMessage(message, 0);
        }
    }

    /**
     * Like dispatchMessage, sets gestureState at send time, even for delayed messages.
     */
    protected void sendStateMessage(int action, long delayMillis) {
        if (mHandler == null) {
            return;
        }
        gestureState = action;
        if (delayMillis > 0) {
            mHandler.sendEmptyMessageDelayed(action, delayMillis);
        } else {
            mHandler.sendEmptyMessage(action);
        }
    }

    protected void sendGestureMessage(int action) {
        sendStateMessage(action, 0);
    }

    /**
     * Offsets under 10 pixels either way count as noise: -9.5 gives true, 10 gives false.
     */
    protected boolean isWithinSlop(float v_y) {
        return Math.abs(v_y) - 10 < 0;
    }

    /**
     * arg1 carries the signed distance and arg2 the area height.
     */
    protected void sendSeekMessage(int action, int distance, int height) {
        if (mHandler == null) {
            return;
        }
        Message msg = mHandler.obtainMessage(action, distance, height);
        if (msg != null) {
            dispatchMessage(msg, 0);
        }
    }

    public boolean isHorizontalEvent() {
        return gestureState == 3;
    }

    public boolean isHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        return e1 != null && e2 != null
                && Math.abs(e1.getRawX() - e2.getRawX()) > Math.abs(e1.getRawY() - e2.getRawY());
    }

    /**
     * Runs from the constructor and needs the view to be a View for its Context. Height takes
     * screenSize[0] and width screenSize[1], and centres are half of each with no screen offset.
     * When either size is not positive, landscape bounds stay null.
     */
    protected void initLandscapeParams() {
        if (!(mVideoView instanceof View)) {
            return;
        }
        int[] screenSize = ScreenUtils.getScreenSize(((View) mVideoView).getContext());
        if (screenSize != null && screenSize[0] > 0 && screenSize[1] > 0) {
            if (landscapeScreenParams == null) {
                landscapeScreenParams = new ScreenParams();
                landscapeScreenParams.height = screenSize[0];
                landscapeScreenParams.width = screenSize[1];
                landscapeScreenParams.center_x = landscapeScreenParams.width / 2;
                landscapeScreenParams.center_y = landscapeScreenParams.height / 2;
            }
        }
    }

    /**
     * Measures the view once; later calls return early, so the bounds reflect the view at the
     * first non-landscape down. Centres add the on-screen offset so they compare with raw event
     * coordinates: left 100 and width 1080 give center_x 640.
     */
    protected void initPortraitParams() {
        if (portraitScreenParams != null) {
            return;
        }
        if (mVideoView.getVideoWindowMode() == CardVideoWindowMode.LANDSCAPE) {
            return;
        }
        if (!(mVideoView instanceof View)) {
            return;
        }
        View videoView = (View) mVideoView;
        portraitScreenParams = new ScreenParams();
        portraitScreenParams.width = videoView.getMeasuredWidth();
        portraitScreenParams.height = videoView.getMeasuredHeight();
        int[] location = new int[2];
        videoView.getLocationOnScreen(location);
        portraitScreenParams.center_x = location[0] + portraitScreenParams.width / 2;
        portraitScreenParams.center_y = location[1] + portraitScreenParams.height / 2;
    }

    // volume (1), brightness (2) or recommend (9) seeking is in progress
    protected boolean isVerticalEvent() {
        return gestureState == 1
                || gestureState == 2
                || gestureState == 9;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Passes when either the general switch or the double-click switch is on.
        if (!mEnable && !doubleClickEnabled) {
            return false;
        }
        sendGestureMessage(5);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Clears per-gesture state first so a new gesture may take either scroll direction.
        touchPosition = null;
        gestureState = 0;
        if (mVideoView.getVideoWindowMode() != CardVideoWindowMode.LANDSCAPE) {
            initPortraitParams();
        }
        updateLocation(e);
        // Obtained here when none exists and kept until onUp recycles it.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        onScrollCount = 0;
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (!mEnable) {
            return;
        }
        sendGestureMessage(6);
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Bails out before classification when disabled, without a view, or while the screen is
        // locked.
        if (e1 == null || e2 == null || !mEnable || mVideoView == null || mVideoView.isScreenLocked()) {
            return false;
        }
        // Moves with more than one pointer are ignored here.
        if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) {
            return false;
        }
        if (!canScroll()) {
            return false;
        }
        int result = checkScrollState(e1, e2);
        if (result == -1) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
        // Only a move that sent a message becomes the new reference point, so sub-slop moves add
        // up until they pass 10 pixels.
        updateLocation(e2);
        return result == 1;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (!mEnable) {
            return;
        }
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        sendGestureMessage(4);
        return super.onSingleTapConfirmed(e);
    }

    /**
     * Not a detector callback, so it runs only when called directly; it sends code 8 and recycles
     * the tracker, which the next onDown obtains anew.
     */
    public boolean onUp() {
        sendGestureMessage(8);
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return true;
    }

    public void switchDoublicClickEnable(boolean enable) {
        doubleClickEnabled = enable;
    }

    public void switchEnable(boolean enable) {
        this.mEnable = enable;
    }

    /**
     * Bounds in raw pixels used to split the area for volume or brightness and sent with seeks;
     * centres default to 0.
     */
    static class ScreenParams {
        protected int center_x = 0;
        protected int center_y = 0;
        protected int height;
        protected int width;
    }
}
