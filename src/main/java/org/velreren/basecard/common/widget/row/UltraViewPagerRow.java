/*
 * Wraps an UltraViewPager as a package-private row that tells listeners about layout passes and
 * vertical offsets, and records where it was last touched. Registration and notices go through a
 * RowHelper created in the three-argument constructor, which the two-argument constructor chains
 * to with defStyle 0. There is no context-only constructor, so instances need an AttributeSet
 * argument. Horizontal offsets and detaching send no notice. onMeasure logs one exception type
 * from the pager's measure pass. Copies and focus behave as in the other row views.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CopyableDelegate;
import org.velreren.basecore.widget.ultraviewpager.UltraViewPager;

class UltraViewPagerRow extends UltraViewPager implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    CopyableDelegate<UltraViewPager> mViewCopyableDelegate;

    /**
     * Screen coordinates of the newest touch; both stay -1 until the first non-null event.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;

    public UltraViewPagerRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPagerRow(Context context, AttributeSet attrs, int defStyle) {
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
            // Stored before the pager handles the event, so swipes that the pager consumes are
            // still recorded.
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
        // The pager keeps no touch timestamp, so this always returns 0.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // With the switch off, the pager reports no focusable content, whatever its pages contain.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetLeftAndRight(int offset) {
        // Unlike offsetTopAndBottom, a horizontal shift sends no row-changed notice to listeners.
        super.offsetLeftAndRight(offset);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // A vertical offset skips layout, so listeners are told here rather than through onLayout.
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Listeners are notified once the pager has laid out its children in this pass.
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // a failing measure pass is logged instead of crashing
        try {
            // Only ArrayIndexOutOfBoundsException is caught and logged, and the pass then returns
            // normally; other exceptions are thrown on.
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
