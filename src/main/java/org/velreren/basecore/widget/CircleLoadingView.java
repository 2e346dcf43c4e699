package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull headers' loading circle: the circle view of the pay module under this name, which
 * spins only once the pull has shown the header threshold.
 */
public class CircleLoadingView extends com.iqiyi.basepay.view.CircleLoadingView {

    private int headerThresh;

    public CircleLoadingView(Context context) {
        super(context);
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Visible height from which the circle spins; below it the circle only grows. 0: always. */
    public void setHeaderThresh(int thresh) {
        this.headerThresh = thresh;
    }

    @Override
    public void setVisibleHeight(int visibleHeight) {
        super.setVisibleHeight(visibleHeight);
        if (headerThresh > 0 && visibleHeight > 0) {
            if (visibleHeight < headerThresh) {
                reset();
            } else {
                startAnimation();
            }
        }
    }

    /** A new pull starts with a still circle. */
    public void onPullStart() {
        reset();
    }
}
