/*
 * Exposes a list widget's visible positions, adapter data, children, padding, section indexer and
 * base-class touch, drawing and long-click hooks through one interface. Callers can query and
 * drive the list through it without casting to its concrete class.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SectionIndexer;

public interface ListViewAccessor {

    int getFirstVisiblePosition();

    int getLastVisiblePosition();

    int getItemCount();

    long getItemId(int position);

    int getItemViewType(int position);

    View getChildView(int index, View view);

    View getChildAt2(int index);

    boolean drawChild(Canvas canvas, View child, long drawingTime);

    boolean isItemSelectable(int position);

    boolean isAtTop();

    boolean isAtBottom();

    int getListPaddingLeft();

    int getListPaddingRight();

    int getListPaddingTop();

    int getListPaddingBottom();

    SectionIndexer getSectionIndexer();

    void superDispatchTouchEvent(MotionEvent ev);

    boolean onItemLongClick(View v, int itemPosition, long itemId);

    ViewGroup.LayoutParams generateDefaultLayoutParams();
}
