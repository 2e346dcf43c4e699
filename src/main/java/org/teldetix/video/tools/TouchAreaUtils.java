/*
 * Enlarges the tappable area of a view by installing a custom TouchDelegate on its parent.
 * expandTouchAreaEdges posts the installation to the parent's queue. The delegate then recomputes
 * a screen-space hit rectangle on every event, uses the down event to decide whether the gesture
 * belongs to the view, and rewrites event coordinates before dispatching them to the view. A
 * parent holds one delegate, so expanding a second child of the same parent replaces the first.
 */
package org.teldetix.video.tools;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchAreaUtils {


    public static void expandTouchArea(final View view, final int size) {
        expandTouchAreaEdges(view, size,size,size,size);
    }

    //扩大touch area
    public static void expandTouchAreaEdges(final View view, final int left,final int top,final int right,final int bottom) {

        if (view == null) {
            return;
        }
        // Nothing happens when the parent is not a View. Posting defers building the delegate to
        // the parent's message queue instead of doing it during this call.
        if (view.getParent() instanceof View) {
            final View parent = (View) view.getParent();
            parent.post(new Runnable() {
                @Override
                public void run() {
                    if (parent != null && view != null) {
                        ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(view, left,top,right,bottom);
                        parent.setTouchDelegate(touchDelegate);
                    }

                }
            });
        }
    }


    /**
     * Works in raw screen coordinates: the view's visible rect on screen grown by the margins, with
     * forwarded events rescaled into the view's own coordinates.
     */
    public static class ExpandedTouchDelegate extends TouchDelegate {

        private View delegateView;

        private Rect hitRect;

        private Rect touchSlopBounds;

        /**
         * touch 起始点是否落在 {@code hitRect} 内
         */
        private boolean pressedInside = false;

        private int touchSlop;

        private int extraLeft;

        private int extraTop;

        private int extraRight;

        private int extraBottom;

        public ExpandedTouchDelegate(View delegateView, int extraLeft,int extraTop,int extraRight,int extraBottom) {
            // The base class gets an empty Rect; its own bounds go unused because onTouchEvent is
            // fully overridden without calling super.
            super(new Rect(), delegateView);
            this.delegateView = delegateView;
            this.hitRect = new Rect();

            this.touchSlop = ViewConfiguration.get(delegateView.getContext()).getScaledTouchSlop();
            this.extraLeft = extraLeft;
            this.extraTop = extraTop;
            this.extraRight = extraRight;
            this.extraBottom = extraBottom;

            updateHitRect();
        }

        private void updateHitRect() {
            delegateView.getGlobalVisibleRect(hitRect);
            int[] rootLocation = new int[2];
            delegateView.getRootView().getLocationOnScreen(rootLocation);
            // getGlobalVisibleRect is relative to the root view, so adding the root's screen
            // location puts hitRect in the same raw screen coordinates as getRawX and getRawY.
            hitRect.offset(rootLocation[0], rootLocation[1]);
            hitRect.left -= extraLeft;
            hitRect.right += extraRight;
            hitRect.top -= extraTop;
            hitRect.bottom += extraBottom;

            // touchSlopBounds is hitRect grown by the touch slop on every side: a slop of 24 turns
            // a 100x100 rect into 148x148.
            touchSlopBounds = new Rect(hitRect);

            // 扩大 touch 域，超出这个域内的 touch 事件就不处理了
            touchSlopBounds.inset(-touchSlop, -touchSlop);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Recomputed on every event so the area follows the view if it moves or scrolls.
            updateHitRect();

            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            // 只有在 hitRect 内部按下才会执行 delegate 事件
            boolean delegateEvent = true;

            // 扩大 tough 域，当手指在这个区域 up 时，可以视为点击事件
            boolean hitSlopBounds = true;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the down event decides ownership. pressedInside then routes the rest of
                    // the gesture, even after the finger leaves hitRect.
                    delegateEvent = hitRect.contains(x, y);
                    pressedInside = delegateEvent;
                    hitSlopBounds = true;
                    break;

                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    delegateEvent = pressedInside;
                    if (delegateEvent) {
                        // Owned moves and ups outside the slop bounds are still delivered, but at
                        // an off-view location so that the view drops the press.
                        hitSlopBounds = touchSlopBounds.contains(x, y);
                    }
                    break;

                // Cancel is forwarded if the gesture was owned, and it clears ownership for the
                // next gesture.
                case MotionEvent.ACTION_CANCEL:
                    delegateEvent = pressedInside;
                    pressedInside = false;
                    hitSlopBounds = true;
                    break;

                default:
                    // Any other action, such as a secondary pointer going down or up, is never
                    // forwarded.
                    delegateEvent = false;
                    hitSlopBounds = true;
                    break;

            }

            if (delegateEvent) {
                //进入处理事件流程
                View eventView = delegateView;
                if (hitSlopBounds) {
                    // Scales the position proportionally from the expanded rect onto the view, so
                    // every point of the enlarged area lands inside it. With hitRect spanning
                    // 0..200 and a view 100 px wide, raw x 150 gives 0.75 and a local x of 75.
                    float x1 = (x - hitRect.left) * 1.0f / (hitRect.right - hitRect.left);
                    float y1 = (y - hitRect.top) * 1.0f / (hitRect.bottom - hitRect.top);

                    event.setLocation(eventView.getWidth() * x1, eventView.getHeight() * y1);
                } else {
                    // 只用于 delegate view 将事件标记为取消（比如 touch up 时超出控件外，不会执行点击事件）
                    // 这里给一个超出 view tough 域外的坐标点即可
                    float delta = -touchSlop * 2;
                    // At minus twice the slop, the point lies outside the view by more than the
                    // slop, so the view treats the pointer as having left it.
                    event.setLocation(delta, delta);
                }

                // setLocation has already changed this same event object before it is dispatched.
                return eventView.dispatchTouchEvent(event);
            }

            return false;
        }

    }


}
