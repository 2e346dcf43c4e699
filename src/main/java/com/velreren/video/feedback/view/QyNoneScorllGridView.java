/*
 * Grid view that, when autoHeight is on and the adapter has items, sets its own exact height to
 * fit every row. It measures the first adapter item as the height of every row and caches that
 * value until the measured size or the column count changes.
 */
package com.velreren.video.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;

public class QyNoneScorllGridView extends GridView {
    /**
     * These hold the last width and height sizes taken from the specs, not the full specs.
     */
    int lastWidthSpec = -1;
    int lastHeightSpec = -1;
    protected boolean autoHeight = true;
    int cachedNumColumns;
    private int childHeight;

    public QyNoneScorllGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasSizeChanged(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec);
        int height = MeasureSpec.getSize(heightSpec);
        // A height of zero always counts as changed, so a zero-sized spec remeasures the first
        // item on every pass.
        if (height != 0 && lastHeightSpec == height && lastWidthSpec == width) {
            return false;
        } else {
            lastWidthSpec = width;
            lastHeightSpec = height;
            return true;
        }
    }

    @Override
    public int getVerticalSpacing() {
        return super.getVerticalSpacing();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Adapter listAdapter = this.getAdapter();
        int numColumns = this.getNumColumns();
        int specNew;
        if (this.autoHeight && numColumns > 0 && listAdapter != null && listAdapter.getCount() > 0) {
            int item0Height;
            boolean sizeChanged = this.hasSizeChanged(widthMeasureSpec, heightMeasureSpec);
            if (sizeChanged || this.cachedNumColumns != numColumns) {
                this.cachedNumColumns = numColumns;
                // A null convertView makes the adapter build a fresh view just for measuring; this
                // view is never added to the grid.
                View listItem = listAdapter.getView(0, (View)null, this);
                // measureChild reads the child's layout params, so a default is supplied when the
                // adapter gave none.
                if (listItem.getLayoutParams() == null) {
                    listItem.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                }

                this.measureChild(listItem, widthMeasureSpec, heightMeasureSpec);
                item0Height = listItem.getMeasuredHeight();
                if (listItem.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams)listItem.getLayoutParams();
                    // Vertical margins are added so that each row also holds the item's margins.
                    item0Height += marginLayoutParams.topMargin + marginLayoutParams.bottomMargin;
                }

                this.childHeight = item0Height;
            }

            // item0Height is reused here to hold the item count.
            item0Height = listAdapter.getCount();
            int rowCount = item0Height / numColumns + (item0Height % numColumns > 0 ? 1 : 0);
            int rowSpacing = this.getVerticalSpacing();
            // Example: 7 items in 3 columns give 2 full rows plus 1 partial row, so 3 rows. With a
            // 100-pixel item and 10-pixel spacing the height is 3*100 + 2*10 = 320.
            specNew = this.childHeight * rowCount + (rowCount - 1) * rowSpacing;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(specNew, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
