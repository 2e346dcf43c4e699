package com.velreren.card.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

/**
 * A tab of the search result tabs that shows its name; the selected tab is coloured.
 */
public class UniversalSearchTabView extends ITabIndicator.TabView {

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_SELECTED = 0xFF0BBE06;

    protected TextView mText;

    public UniversalSearchTabView(Context context) {
        this(context, null);
    }

    public UniversalSearchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextSize(15);
        mText.setTextColor(COLOR_NORMAL);
        addView(mText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    @Override
    protected void onSelectedChanged(boolean selected) {
        mText.setSelected(selected);
        mText.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
