/*
 * Tab view that inflates an oval tab layout into itself, centres its text child, and recolours
 * that text when the tab's selection changes. Each constructor calls initViews, so mText is set
 * before any setter or selection callback runs.
 */
package com.velreren.card.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.velreren.basecore.card.widget.ITabIndicator;

public class OvalTextTabView extends ITabIndicator.TabView {

    protected TextView mText;
    protected View mRootView;

    public OvalTextTabView(Context context) {
        super(context);
        initViews(context);
    }

    public OvalTextTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public OvalTextTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Passing this view as the root attaches the inflated layout to it, so the returned view
        // is this view itself. mResourceTool comes from the base class.
        mRootView = LayoutInflater.from(context).inflate(mResourceTool.getResourceIdForLayout("tab_item_oval"), this);
        mText = (TextView) mRootView.findViewById(mResourceTool.getResourceIdForID("tab_content"));
        // The cast requires the parent of the text to be a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mText.getLayoutParams();
        lp.gravity = Gravity.CENTER;
    }

    @Override
    protected void onSelectedChanged(boolean selected) {
        mText.setSelected(selected);
        // The text is white when selected and a fixed color constant otherwise.
        mText.setTextColor(selected ? Color.WHITE : 0xff0bbe06);
    }

    public void setText(String text) {
        mText.setText(text);
    }
}
