package org.velreren.basecore.widget.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class UltraViewPager extends ViewPager {
    public UltraViewPager(Context context) {
        super(context);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
