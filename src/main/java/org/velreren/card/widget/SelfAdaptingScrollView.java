/*
 * A scroll view whose height grows with its content up to maxHeight and no further.
 */
package org.velreren.card.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import org.velreren.video.card.R;

public class SelfAdaptingScrollView extends ScrollView
{

    private int maxHeight;

    public SelfAdaptingScrollView(Context context)
    {
        this(context, null);
    }

    public SelfAdaptingScrollView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SelfAdaptingScrollView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SelfAdaptingScrollView, defStyleAttr, 0);

        // When the attribute is absent, the default of 364 is taken in pixels.
        maxHeight = array.getDimensionPixelSize(R.styleable.SelfAdaptingScrollView_self_adapte_max_height,364);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The AT_MOST spec replaces the parent's height spec entirely, so maxHeight caps the
        // height whatever the parent offers.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }


}
