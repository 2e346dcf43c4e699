/*
 * Wraps a RelativeLayout as a row that reports each layout pass and vertical offset to listeners
 * through a RowHelper, and keeps the screen position of the last touch. The constructors chain
 * into the three-argument form, so the helper and the copy delegate are created exactly once
 * whichever constructor is used. onMeasure catches one exception type from the RelativeLayout
 * measure pass and logs it. copyOf is served by a CopyableDelegate bound to this view. Focus
 * reporting follows the CardFloatUtil switch.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CopyableDelegate;

public class RelativeRowLayout extends RelativeLayout implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    CopyableDelegate<RelativeLayout> mViewCopyableDelegate;

    /**
     * Start at -1 and change only when a non-null touch event passes through dispatchTouchEvent.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;


    public RelativeRowLayout(Context context) {
        // Chains with null attributes, and the next constructor supplies defStyleAttr 0.
        this(context, (AttributeSet) null);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeRowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
            // Captured before RelativeLayout dispatches to its children, so every touch that
            // reaches this row is recorded.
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
        // No event time is stored, so the result is always 0.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // If the switch is off, the layout reports false even when a child is focusable.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // An offset does not run onLayout, so without this call listeners would miss the move.
        super.offsetTopAndBottom(offset);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs after RelativeLayout has positioned its children, so listeners see the updated
        // bounds.
        super.onLayout(changed, l, t, r, b);
        rowHelper.notifyRowChanged();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a failing measure pass is logged instead of crashing
        try {
            // Only ArrayIndexOutOfBoundsException is caught and logged; any other exception still
            // propagates to the caller of measure.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (ArrayIndexOutOfBoundsException e) {
            CardLog.e("RelativeRowLayout.onMeasure", e);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }
}
