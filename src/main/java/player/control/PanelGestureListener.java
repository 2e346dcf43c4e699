/*
 * Turns raw touches on the target view into direction-coded gesture calls on an
 * IPanelGestureOperator. GestureDetector drives onDown, onScroll, onLongPress and the tap
 * callbacks, while BasePlayerControl also passes every event to handleTouch, which ends scrolls on
 * UP or CANCEL. onDown re-measures the view and resets per-gesture state. onScroll picks the
 * dominant axis, and lastDirection then locks the gesture to volume, brightness or seeking until
 * the next down. An optional PlaybackFlags gate can switch off horizontal or vertical handling.
 */
package player.control;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.videoview.playerpresenter.IPanelGestureOperator;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

import player.gesture.GestureGateProvider;
import player.panel.PlaybackFlags;

public class PanelGestureListener extends GestureDetector.SimpleOnGestureListener {
    //单指滑动
    private float lastX = 0F;
    /**
     * Y of the last vertical step that was applied; the next step must move verticalStep pixels
     * away from it.
     */
    private float lastY = 0F;

    /**
     * Dead-zone thresholds, each 1% of the view's size, recomputed on every down.
     */
    private int horizontalStep;
    private int verticalStep;

    private int viewWidth;

    private int touchDown = 0;

    /**
     * Milliseconds after ACTION_DOWN before any vertical step may change volume or brightness.
     */
    private final static int MIN_SCROLL_INTERVAL = 80;

    /**
     * Wall-clock time of the last ACTION_DOWN, set in handleTouch.
     */
    private long lastTouchTime = 0;
    //方向：1/2 音量增/减，11/12 亮度增/减，21/22 快进/快退，35 长按
    private int lastDirection;
    /**
     * Signed vertical travel from the down point at the last volume or brightness step, positive
     * when the finger moved up; it is the reference for the next step's direction and the value
     * reported at the end.
     */
    private float lastDeltaY;
    private IPanelGestureOperator operator;
    private View targetView;

    //快进快退相关变量
    private float initialX = 0.0f;
    /**
     * Distance of the last seek step, reported by onStopSeekScroll.
     */
    private int seekDistance;
    private int scrollCount; // 连续滑动达到3次才调节音量或亮度

    /**
     * Finger spacing baseline for two-pointer moves; 0 means it has not been measured yet in this
     * touch.
     */
    private Double pinchDistance = 0.0d;
    private Context context;

    private MotionEvent lastUpEvent;

    //长按
    private boolean longPressed = false;

    //控制手势的开关
    private PlaybackFlags gestureGate;
    /**
     * Event time of the last horizontal sample, held as float and used as the base for swipe
     * speed.
     */
    private float lastEventTime;

    public PanelGestureListener(Context context, View targetView) {
        this.context = ContextUtils.getOriginalContext(context);
        this.targetView = targetView;
    }

    /**
     * Limits swipe speed to between 0.45 and 0.75 of the view width; for width 1000 the range is
     * 450 to 750.
     */
    private float clamp(float input) {
        return Math.max(0.9f * viewWidth / 2F, Math.min(1.5f * viewWidth / 2F, input));
    }

    /**
     * Integer division: a 1080 x 1920 view gives horizontalStep 10 and verticalStep 19.
     */
    private void measureView(View view) {
        int width = view.getWidth();
        int verticalHeight = view.getHeight();

        horizontalStep = width / 100;
        verticalStep = verticalHeight / 100;

        viewWidth = width;
    }

    /**
     * 通知长按取消，并重置方向
     */
    private void notifyLongPressCancel() {
        // lastDirection is reset only when an operator exists; without one, a long-press code
        // stays until the next onDown.
        if (operator != null) {
            operator.onLongPressCancel();
            lastDirection = 0;
        }
    }


    /**
     * 根据手指的滑动距离改变音量或者亮度
     */
    private void handleVerticalScroll(MotionEvent e1, MotionEvent e2) {
        boolean cancelState = false;

        final float curX = e1.getRawX();
        final float verticalY = e2.getY();
        float step = Math.abs(e2.getY() - lastY);
        // A move shorter than 1% of the view height since the last applied step is ignored.
        if (step < verticalStep) {
            cancelState = true;
        }

        long curt = System.currentTimeMillis();
        // A step also needs 80 ms since ACTION_DOWN, and the first two qualifying steps only count
        // toward scrollCount, so a brief vertical twitch changes nothing.
        if ((!cancelState) && (curt - lastTouchTime >= MIN_SCROLL_INTERVAL)) {
            ++scrollCount;
            if (scrollCount < 3) {
                return;
            }

            // The side comes from the down point's raw X: right of half the view width adjusts
            // volume, otherwise brightness, so one gesture never switches side.
            if (curX * 2 > viewWidth) {
                handleVolumeScroll(e1, e2);
            } else {
                handleBrightnessScroll(e1, e2);
            }

            // lastY advances only on an applied step, so skipped moves add up toward the next
            // threshold.
            lastY = verticalY;
        }

    }

    private void handleBrightnessScroll(MotionEvent e1, MotionEvent e2) {
        int direction;
        // Accepted only when no gesture type is set yet or it is already brightness, which keeps a
        // volume or seek gesture from turning into brightness.
        if (lastDirection == 0 || lastDirection == 12
                || lastDirection == 11) {

            // Direction follows the change in total travel: if lastDeltaY was 120 and travel is
            // now 100, the finger moved down and 12 is sent; equal or greater travel gives 11.
            if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                direction = 12;
            } else {
                direction = 11;
            }

            lastDeltaY = e1.getRawY() - e2.getRawY();
            if (operator != null) {
                operator.onGestureBrightnessScroll(direction, lastDeltaY);
            }
            lastDirection = direction;
        }
    }

    private void handleHorizontalScroll(MotionEvent e1, MotionEvent e2) {
        if (initialX == 0) {
            initialX = e2.getRawX();
        }
        // Until the finger leaves the dead zone around initialX, only lastX and the time are
        // updated, so the first counted step measures from a recent sample.
        if (Math.abs(e2.getRawX() - initialX) < horizontalStep) {
            lastX = e2.getRawX();
            lastEventTime = e2.getEventTime();
            return;
        }
        // 阻止父View拦截后续触摸事件
        if (targetView != null && targetView.getParent() != null) {
            // Once seeking starts, the parent is told not to intercept, so a scrolling ancestor
            // cannot take over the horizontal drag.
            targetView.getParent().requestDisallowInterceptTouchEvent(true);
        }

        int direction;
        if (lastDirection == 0 || lastDirection == 21
                || lastDirection == 22) {
            // Direction uses total travel from the down point: 22 when the finger is left of where
            // it started, else 21.
            if (e1.getRawX() > e2.getRawX()) {
                direction = 22;
            } else {
                direction = 21;
            }

            float currentEventX;
            // With no previous sample the step is 0, which gives a zero seek distance for that
            // event.
            if (lastX == 0) {
                lastX = e2.getRawX();
                currentEventX = e2.getRawX() - lastX;
            } else {
                currentEventX = e2.getRawX() - lastX;
            }
            // Speed is pixels per second since the last sample, then clamped. Example: width 1000
            // and a 20 px step in 16 ms give 1250, clamped to 750, so xChanged is 20 * 750 * 2 /
            // 1000 = 30. A nonzero step in zero elapsed time gives infinity in float arithmetic
            // and clamps to the top speed.
            float speed = clamp(Math.abs(currentEventX) / (e2.getEventTime() - lastEventTime) * 1000);
            int xChanged = (int) (currentEventX * speed * 2 / viewWidth);

            if (operator != null) {
                operator.onGestureSeekScroll(direction, xChanged);
            }
            lastDirection = direction;
            seekDistance = xChanged;
            lastX = e2.getRawX();
            lastEventTime = e2.getEventTime();
            touchDown = 0;
        }
    }

    /**
     * 滚动离开时停止操作，加入根据不同方向的停止操作
     */
    private void handleScrollEnd(String action) {
        if (operator != null) {
            // Codes 33 and 34 end with no stop callback; 35 from a long press matches no branch
            // either.
            if (lastDirection == 33 || lastDirection == 34) {
                return;
            }
            if (lastDirection == 11 || lastDirection == 12) {
                // Volume and brightness report their last total travel; seeking reports its last
                // step distance.
                operator.onStopBrightnessScroll(lastDirection, lastDeltaY);
            } else if (lastDirection == 1 || lastDirection == 2) {
                operator.onStopVolumeScroll(lastDirection, lastDeltaY);
            } else if (lastDirection == 22 || lastDirection == 21) {
                operator.onStopSeekScroll(lastDirection, seekDistance);
            }
        }

    }

    /**
     * 根据手指的滑动距离改变音量
     */
    private void handleVolumeScroll(MotionEvent e1, MotionEvent e2) {
        int direction;
        // Same scheme as brightness, with codes 2 (down) and 1 (up); a gesture already set to
        // brightness or seek is ignored.
        if (lastDirection == 0 || lastDirection == 2 || lastDirection == 1) {

            if (lastDeltaY > e1.getRawY() - e2.getRawY()) {
                direction = 2;
            } else {
                direction = 1;
            }
            lastDeltaY = e1.getRawY() - e2.getRawY();
            if (operator != null) {
                operator.onGestureVolumeScroll(direction, lastDeltaY);
            }
            lastDirection = direction;
        }

    }

    public boolean handleTouch(MotionEvent ev) {
        // Sees every event after the GestureDetector has handled it, and returns true in every
        // case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Starts the 80 ms window that handleVerticalScroll waits for.
                lastTouchTime = System.currentTimeMillis();
                pinchDistance = 0.0;
                // A long press still flagged from the previous touch is cancelled on the next
                // down.
                if (longPressed) {
                    longPressed = false;
                    notifyLongPressCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                lastUpEvent = ev;
                handleScrollEnd("ACTION_UP");
                // Clearing lastX makes the first counted step of the next horizontal gesture zero.
                lastX = 0F;
                // The long-press cancel goes out on every UP and CANCEL, whether or not a long
                // press happened, so the panel's onLongPressEnd also runs after ordinary taps.
                notifyLongPressCancel();
                resetLongPress();
                break;
            case MotionEvent.ACTION_CANCEL:
                handleScrollEnd("ACTION_CANCEL");
                notifyLongPressCancel();
                resetLongPress();
                break;
            case MotionEvent.ACTION_MOVE:
                // 双指操作时记录两指间距
                if (ev.getPointerCount() == 2) {
                    double distance = Math.sqrt((ev.getX(0) - ev.getX(1)) * (ev.getX(0) - ev.getX(1)) + (ev.getY(0) - ev.getY(1)) * (ev.getY(0) - ev.getY(1)));
                    // The first two-finger move sets the baseline, which is re-based once the
                    // spacing changes by more than 40 px; for example, baseline 300 and spacing
                    // 345 make 345 the new baseline.
                    if (pinchDistance.doubleValue() == 0) pinchDistance = distance;
                    double distanceDiff = distance - pinchDistance.doubleValue();
                    if (Math.abs(distanceDiff) > 40) { // 间距变化超过40像素
                        pinchDistance = distance;
                    }
                    return true;

                }
                break;
        }
        return true;
    }

    private void resetLongPress() {
        longPressed = false;
    }

    public void setGestureGate(GestureGateProvider<PlaybackFlags> gate) {
        // Stores the provider's current PlaybackFlags; the provider itself is not consulted again.
        this.gestureGate = gate.get();
    }

    public void setOperator(IPanelGestureOperator operator) {
        this.operator = operator;
    }

    public void clearGestureGate() {
        this.gestureGate = null;
    }

    public boolean onDoubleTap(MotionEvent e) {
        if (operator != null) {
            operator.onGestureDoubleTap();
        }
        return super.onDoubleTap(e);
    }

    public boolean onDown(MotionEvent e) {
        // Resets per-gesture state and re-measures the view, so size changes such as rotation
        // apply from the next touch.
        touchDown = 1;
        scrollCount = 0;
        lastDirection = 0;
        measureView(targetView);
        lastUpEvent = null;
        return super.onDown(e);
    }

    public void onLongPress(MotionEvent e) {
        longPressed = true;
        if (operator != null) {
            operator.onLongPress();
            // Code 35 blocks every scroll handler until the next onDown, so dragging after a long
            // press changes nothing.
            lastDirection = 35;
        }
        super.onLongPress(e);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Null events are rejected, and a gesture that began with more than one pointer is
        // consumed without handling.
        if (e1 == null || e2 == null) {
            return false;
        }
        if (e1.getPointerCount() > 1) {
            return true;
        }
        // Ties go horizontal, so 30 px across and 30 px down counts as a seek. A null gate allows
        // both axes; the first flag governs seeking and the second volume and brightness.
        if (Math.abs(e1.getRawY() - e2.getRawY()) <= Math.abs(e1.getRawX() - e2.getRawX())) {
            if (gestureGate == null || gestureGate.getFirstFlag()) {
                handleHorizontalScroll(e1, e2);
            }
        } else {
            if (gestureGate == null || gestureGate.getSecondFlag()) {
                // Vertical swipes that start in the top 5% of the screen are ignored; on a 2400 px
                // screen that is the first 120 px.
                int lowestY = (int) (ScreenUtils.getScreenHeight() * 0.05);
                if (e1.getRawY() > lowestY) {
                    handleVerticalScroll(e1, e2);
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * GestureDetector fires this only after it has ruled out a double tap, so a double tap does
     * not also toggle the controls.
     */
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (operator != null) {
            operator.onGestureSingleTap();
        }
        return super.onSingleTapConfirmed(e);
    }
}
