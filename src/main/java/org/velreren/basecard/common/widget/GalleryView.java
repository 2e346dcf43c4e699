package org.velreren.basecard.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.math.BigDecimal;

/**
 * Remembers the current page change listener and removes it before adding a new one,
 * so the same kind of listener is not added multiple times.
 */
public class GalleryView extends ViewPager {


    protected OnPageChangeListener pageChangeListener;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener originListener) {
        // Only the listener added last through this method stays registered; the previous one is
        // removed first.
        removeOnPageChangeListener(this.pageChangeListener);
        this.pageChangeListener = originListener;
        super.addOnPageChangeListener(originListener);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {

        setChildrenDrawingOrderEnabled(true);

        // Holds the scroll offset, not a page index.
        int currentItem = getScrollX();
        int centerIndex = -1;
        for (int index = 0; index < childCount; index++) {
            //the child whose left edge is (nearly) at the scroll position plus left padding is the centered one
            if (Math.abs(BigDecimal.valueOf(getChildAt(index).getLeft())
                    .add(BigDecimal.valueOf(-currentItem - getPaddingLeft()))
                    .divide(BigDecimal.valueOf(getClientWidthNew()), 10, BigDecimal.ROUND_HALF_UP).floatValue()) < 0.1F) {
                centerIndex = index;
            }
        }
        if (centerIndex < 0) {
            return super.getChildDrawingOrder(childCount, i);
        }
        //move the selected view ,to the end of the layer
        if (i == childCount - 1) {
            return centerIndex;
        } else if (i >= centerIndex) {
            return (childCount - 1) - (i - centerIndex);
        }
        return i;
    }

    /**
     * Shows the centred page at full size and shrinks its neighbours by buffer (a fraction) per
     * page of distance, down to 1 - buffer.
     */
    public static class GalleryTransformer implements PageTransformer {
        private final float buffer;

        public GalleryTransformer(float buffer) {
            this.buffer = buffer;
        }

        @Override
        public void transformPage(android.view.View page, float position) {
            float distance = Math.min(Math.abs(position), 1f);
            float scale = 1f - buffer * distance;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    /**
     * Measured width minus horizontal padding.
     */
    int getClientWidthNew() {

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        return getMeasuredWidth() - paddingLeft - paddingRight;
    }
}
