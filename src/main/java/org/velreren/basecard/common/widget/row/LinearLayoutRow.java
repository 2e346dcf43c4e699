/*
 * Wraps a LinearLayout as a row that tells its listeners when its position or layout changes, and
 * remembers where it was last touched. Listener registration and change notices both go through a
 * private RowHelper. Layout passes and vertical offsets each end with notifyRowChanged. Detaching
 * from the window sends no notice. The touch position is taken in dispatchTouchEvent and returned
 * by getRawX and getRawY. copyOf delegates to a CopyableDelegate that wraps this view. Focus
 * reporting depends on the CardFloatUtil switch.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CopyableDelegate;

public class LinearLayoutRow extends LinearLayout implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    CopyableDelegate<LinearLayout> mViewCopyableDelegate;

    /**
     * Holds -1 until a non-null touch event arrives, then the event's screen X. The Y field works
     * the same way.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;

    public LinearLayoutRow(Context context) {
        super(context);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public LinearLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public LinearLayoutRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    @Override
    public void addRowListener(RowListener listener) {
        rowHelper.addRowListener(listener);
    }

    @Override
    public void removeRowListener(RowListener listener) {
        rowHelper.removeRowListener(listener);
    }

    @Override
    public Object copyOf() {
        return mViewCopyableDelegate.createCopy();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // remember the last raw touch position
        if (ev != null) {
            // Recorded before super dispatches, so the position is kept even when no child
            // consumes the event.
            lastRawX = ev.getRawX();
            lastRawY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public float getRawX() {
        return lastRawX;
    }

    @Override
    public float getRawY() {
        return lastRawY;
    }

    @Override
    public long getTimeStamp() {
        // Always 0, because dispatchTouchEvent keeps no event time.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // If focusable support is disabled, the answer is false no matter what the children
        // report.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Offsetting bypasses layout, so without this notice listeners would miss a vertical move.
        super.offsetTopAndBottom(offset);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout pass notifies after the children have been positioned by LinearLayout.
        super.onLayout(changed, l, t, r, b);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
