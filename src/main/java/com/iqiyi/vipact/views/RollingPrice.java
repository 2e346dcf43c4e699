package com.iqiyi.vipact.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The price text of the VIP price panel.
 */
public class RollingPrice extends TextView {

    public RollingPrice(Context context) {
        super(context);
    }

    public RollingPrice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RollingPrice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
