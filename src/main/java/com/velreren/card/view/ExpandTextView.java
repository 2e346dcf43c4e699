package com.velreren.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

/**
 * A text that shows a few lines and expands on a click (see
 * {@link org.velreren.card.widget.ExpandTextView}), with room of its own around the text.
 */
public class ExpandTextView extends LinearLayout {

    private final org.velreren.card.widget.ExpandTextView mText;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mText = new org.velreren.card.widget.ExpandTextView(context);
        addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(String text) {
        mText.setExpandText(text == null ? "" : text);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mText.setPadding(left, top, right, bottom);
    }

    /** The room below the text, in dp. */
    public void setBottomMargin(int dp) {
        LayoutParams lp = (LayoutParams) mText.getLayoutParams();
        lp.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        mText.setLayoutParams(lp);
    }
}
