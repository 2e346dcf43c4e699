/*
 * Text view from the UI library's QyUiTextView that opts out of hover events.
 */
package org.velreren.basecard.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velreren.qyui.view.QyUiTextView;

@Deprecated
public class SpanClickableTextView extends QyUiTextView {

    public SpanClickableTextView(Context context) {
        this(context, null);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanClickableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // Returning false reports every hover event as unhandled and skips the superclass hover
        // handling.
        return false;
    }
}
