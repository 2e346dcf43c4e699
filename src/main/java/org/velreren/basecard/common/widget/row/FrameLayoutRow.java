/*
 * Wraps a FrameLayout so that changes to its geometry reach registered row listeners and the last
 * touch position can be read back. Each layout pass, vertical offset and detach ends with a
 * notifyRowChanged call on the RowHelper, and that same helper holds the listeners added or
 * removed here. dispatchTouchEvent stores the touch coordinates before the children handle the
 * event, and the ITouchInfo getters return them. Copies come from a CopyableDelegate bound to this
 * view, and the CardFloatUtil switch controls whether the row reports focusable content.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CopyableDelegate;

public class FrameLayoutRow extends FrameLayout implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    /**
     * Built in every constructor with this view as its source, and copyOf returns whatever it
     * creates.
     */
    CopyableDelegate<FrameLayout> mViewCopyableDelegate;

    /**
     * Raw screen coordinates of the most recent touch. Both stay -1 until the first non-null event
     * is dispatched, so -1 means no touch has been seen yet.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;

    public FrameLayoutRow(Context context) {
        super(context);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public FrameLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public FrameLayoutRow(Context context, AttributeSet attrs, int defStyle) {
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
            // A null event leaves the stored position unchanged. Raw values are screen
            // coordinates, not positions inside this view.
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
        // No event time is recorded, so callers always get 0 here.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // When the switch is off, the row reports no focusable content even if a child could take
        // focus.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // An offset moves the view without a layout pass, so onLayout will not run; listeners must
        // be told here too.
        super.offsetTopAndBottom(offset);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching also counts as a row change, and listeners hear of it after the view has left
        // the window.
        super.onDetachedFromWindow();
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Notifying after super means the children are already placed, so listeners see the final
        // bounds of this pass.
        super.onLayout(changed, left, top, right, bottom);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
