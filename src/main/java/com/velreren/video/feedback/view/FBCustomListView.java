/*
 * List view that measures its full content height instead of a height bounded by its parent.
 */
package com.velreren.video.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FBCustomListView extends ListView {
    
    public FBCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public FBCustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    /**
     * Measures with the largest AT_MOST height (Integer.MAX_VALUE >> 2) so that every item is laid out.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a measure spec. The width spec passes through unchanged.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
