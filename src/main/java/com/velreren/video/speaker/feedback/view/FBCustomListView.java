/*
 * A ListView that measures its height against an AT_MOST limit far larger than any screen, so it
 * reports the full height of all its rows rather than a scrolled window.
 */
package com.velreren.video.speaker.feedback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FBCustomListView extends ListView{

    public FBCustomListView(Context context) {
        super(context);
    }

    public FBCustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FBCustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is used because a MeasureSpec keeps its size in the low 30 bits;
        // the unshifted value would spill into the two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
