/*
 * Wraps a RecyclerView as a row that reports position and layout changes to listeners kept in a
 * RowHelper, and records the screen position of the last touch. Both onLayout and
 * offsetTopAndBottom finish by calling notifyRowChanged. Detaching sends no notice.
 * dispatchTouchEvent stores the raw coordinates before the list handles the event. copyOf relies
 * on a CopyableDelegate built over this view. The CardFloatUtil switch decides whether focusable
 * children are reported.
 */
package org.velreren.basecard.common.widget.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.velreren.basecard.common.config.CardFloatUtil;
import org.velreren.basecard.common.interfaces.ICopyable;
import org.velreren.basecard.common.utils.CopyableDelegate;

public class RecyclerViewRow extends RecyclerView implements ICopyable, IRowView, ITouchInfo {
    private RowHelper rowHelper;
    CopyableDelegate<RecyclerView> mViewCopyableDelegate;

    /**
     * Screen coordinates of the latest touch; both fields read -1 before any touch is seen.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;

    public RecyclerViewRow(Context context) {
        super(context);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public RecyclerViewRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowHelper = new RowHelper();
        mViewCopyableDelegate = new CopyableDelegate<>(this);
    }

    public RecyclerViewRow(Context context, AttributeSet attrs, int defStyle) {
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // remember the last raw touch position
        if (ev != null) {
            // A null event skips the update, so the last known position remains.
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
        // No timestamp is tracked, so this is fixed at 0.
        return 0;
    }

    @Override
    public boolean hasFocusable() {
        // With the switch off, the list reports nothing focusable, even when items could take
        // focus.
        if (CardFloatUtil.isFocusableEnabled()) {
            return super.hasFocusable();
        }
        return false;
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        // A vertical offset changes where the row sits without calling onLayout, so listeners are
        // notified directly.
        super.offsetTopAndBottom(offset);
        rowHelper.notifyRowChanged();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Notifying after super lets listeners see the list's bounds once this pass is done.
        super.onLayout(changed, l, t, r, b);
        rowHelper.notifyRowChanged();
    }
}
