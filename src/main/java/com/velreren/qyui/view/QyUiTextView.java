package com.velreren.qyui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the style library: the views that css styles render into.
 */
public class QyUiTextView extends TextView {

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
