/*
 * Wraps a YogaLayout flexbox container as a row that reports geometry changes to listeners and
 * remembers where it was last touched. A layout pass, a vertical offset and a detach from the
 * window each end with notifyRowChanged on the RowHelper that also stores the registered
 * listeners. Touch coordinates are saved in dispatchTouchEvent before the Yoga container handles
 * the event. copyOf delegates to a CopyableDelegate made in each constructor. The CardFloatUtil
 * switch controls whether focusable children are reported.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velreren.qyui.flexbox.yoga.YogaLayout;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CopyableDelegate;

public class YogaLayoutRow extends YogaLayout implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    /**
     * Created alongside the helper in all three constructors, with this view as the object to
     * copy.
     */
    CopyableDelegate<YogaLayout> mViewCopyableDelegate;

    /**
     * Hold -1 until a touch reaches the row, then the event's raw screen position.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;

    public YogaLayoutRow(Context context) {
        super(context);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public YogaLayoutRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public YogaLayoutRow(Context context, AttributeSet attrs, int defStyle) {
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
            // A null event leaves both values as they were, so the getters keep returning the last
            // real touch.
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
        // No timestamp is kept, so this is constant at 0.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // When focusable support is disabled, no descendant is reported as focusable.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // Offsetting moves the row without a layout pass, so this is the only notice listeners get
        // for such a move.
        super.offsetTopAndBottom(offset);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching is reported too, after the super call has finished.
        super.onDetachedFromWindow();
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Yoga has placed the children by the time super returns, so listeners see the final
        // bounds.
        super.onLayout(changed, l, t, r, b);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
