package com.velreren.qyui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of the style library: the views that css styles render into.
 */
public class QyUiTextView extends TextView {

    /** Whether the end-truncate indicator shows when the text is cut at its end. */
    private boolean mEndTruncateVisible = true;

    public QyUiTextView(Context context) {
        this(context, null);
    }

    public QyUiTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QyUiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean getEndTruncateVisible() {
        return mEndTruncateVisible;
    }

    public void setEndTruncateVisible(boolean visible) {
        if (mEndTruncateVisible != visible) {
            mEndTruncateVisible = visible;
            invalidate();
        }
    }
}
