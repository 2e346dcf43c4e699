package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The page indicator of an UltraViewPager: one drawable per page, the focus drawable on the page
 * shown, set up with the setters (each returns the indicator) and build(). Inside, it is drawn
 * over the pages; outside, under them.
 */
public class UltraViewPagerIndicator extends View implements ViewPager.OnPageChangeListener {

    private UltraViewPager pager;
    private Drawable focusDrawable;
    private Drawable normalDrawable;
    private int spacing;
    private int offsetX;
    private int offsetY;
    private boolean outside;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int scrolledPosition = -1;

    public UltraViewPagerIndicator(Context context) {
        super(context);
    }

    void attach(UltraViewPager pager) {
        this.pager = pager;
        pager.getViewPager().addOnPageChangeListener(this);
    }

    public UltraViewPagerIndicator setFocusDrawable(Drawable drawable) {
        this.focusDrawable = drawable;
        return this;
    }

    public UltraViewPagerIndicator setNormalDrawable(Drawable drawable) {
        this.normalDrawable = drawable;
        return this;
    }

    public UltraViewPagerIndicator setIndicatorSpacing(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /** Moves the dots by x to the right and y away from the edge they sit at. */
    public UltraViewPagerIndicator setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
        return this;
    }

    public UltraViewPagerIndicator setOutside() {
        this.outside = true;
        return this;
    }

    public UltraViewPagerIndicator setInside() {
        this.outside = false;
        return this;
    }

    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Applies the settings. */
    public void build() {
        if (pager != null) {
            pager.applyIndicatorSpace();
        }
        requestLayout();
        invalidate();
    }

    /** A round dot of the given color and radius. */
    public Drawable initDotDrawable(int color, int radius) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(radius * 2, radius * 2);
        return dot;
    }

    boolean isOutside() {
        return outside;
    }

    /** Room the indicator needs under the pages when outside. */
    int getOutsideHeight() {
        return itemHeight() + Math.max(offsetY, 0) * 2;
    }

    private int itemWidth() {
        int w = 0;
        if (focusDrawable != null) {
            w = Math.max(w, focusDrawable.getIntrinsicWidth());
        }
        if (normalDrawable != null) {
            w = Math.max(w, normalDrawable.getIntrinsicWidth());
        }
        return Math.max(w, 0);
    }

    private int itemHeight() {
        int h = 0;
        if (focusDrawable != null) {
            h = Math.max(h, focusDrawable.getIntrinsicHeight());
        }
        if (normalDrawable != null) {
            h = Math.max(h, normalDrawable.getIntrinsicHeight());
        }
        return Math.max(h, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pager == null || pager.getAdapter() == null || normalDrawable == null && focusDrawable == null) {
            return;
        }
        int count = pager.getAdapter().getCount();
        if (count <= 0) {
            return;
        }
        int current = scrolledPosition >= 0 ? scrolledPosition % count : pager.getCurrentItem();
        int focusWidth = focusDrawable != null && focusDrawable.getIntrinsicWidth() > 0 ? focusDrawable.getIntrinsicWidth() : itemWidth();
        int normalWidth = normalDrawable != null && normalDrawable.getIntrinsicWidth() > 0 ? normalDrawable.getIntrinsicWidth() : itemWidth();
        int total = focusWidth + normalWidth * (count - 1) + spacing * (count - 1);
        int height = itemHeight();

        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int left;
        if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
            left = getPaddingLeft();
        } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
            left = getWidth() - getPaddingRight() - total;
        } else {
            left = (getWidth() - total) / 2;
        }
        left += offsetX;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        int top;
        if (outside) {
            top = getHeight() - getOutsideHeight() + Math.max(offsetY, 0);
        } else if (vertical == Gravity.TOP) {
            top = getPaddingTop() + offsetY;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2;
        } else {
            top = getHeight() - getPaddingBottom() - height - offsetY;
        }

        for (int i = 0; i < count; i++) {
            boolean focused = i == current;
            Drawable d = focused && focusDrawable != null ? focusDrawable : normalDrawable;
            int w = focused ? focusWidth : normalWidth;
            if (d != null) {
                int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : height;
                int y = top + (height - h) / 2;
                d.setBounds(left, y, left + w, y + h);
                d.draw(canvas);
            }
            left += w + spacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        scrolledPosition = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
