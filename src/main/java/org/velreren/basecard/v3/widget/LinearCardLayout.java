/*
 * A vertical LinearLayout that follows a LinearCardAdapter through a DataSetObserver. A change
 * notice only redraws and re-lays out the layout, while an invalidation also removes every child.
 */
package org.velreren.basecard.v3.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import org.velreren.basecard.v3.adapter.LinearCardAdapter;

public class LinearCardLayout extends LinearLayout {

    public LinearCardAdapter mAdapter;
    /**
     * Registered only with the current adapter, so notices from an adapter that has been replaced
     * no longer reach this layout.
     */
    private final DataSetObserver mCardObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            invalidate();
            requestLayout();
        }

    };

    public LinearCardLayout(Context context) {
        super(context);
        init();
    }

    public LinearCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
    }

    public LinearCardAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(LinearCardAdapter adapter) {
        // Unregistering before the swap stops the old adapter from calling this layout. Passing
        // null detaches the layout, and it is still cleared.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mCardObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            mAdapter.registerDataSetObserver(mCardObserver);
        }
        reset();
    }
}
