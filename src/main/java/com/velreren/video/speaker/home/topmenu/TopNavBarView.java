/*
 * Inflates a bar layout with a left label, a right label and a menu icon into this view, then lets
 * callers reach those children and choose which ones show through a numeric style. Every
 * constructor runs the same inflation, so the child fields are set before any getter or
 * setBarStyle call.
 */
package com.velreren.video.speaker.home.topmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.video.speaker.R;

class TopNavBarView extends LinearLayout {

    private TextView mLeftText;
    private TextView mRightText;
    private ImageView mMenuIcon;

    /**
     * Starts at 1 without being applied, so until setBarStyle runs, visibility is whatever the
     * layout declares.
     */
    private int mStyle = 1;

    public TopNavBarView(Context context) {
        super(context);
        initView(context);
    }

    public TopNavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TopNavBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TopNavBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER_VERTICAL);
        // Passing this view as root attaches the inflated children directly to it, which is what
        // lets findViewById below locate them.
        LayoutInflater.from(context).inflate(R.layout.hm_top_bar_view, this);
        mLeftText = (TextView) findViewById(R.id.left_tips);
        mRightText = (TextView) findViewById(R.id.right_tips);
        mMenuIcon = (ImageView) findViewById(R.id.menu_icon);
    }

    public ImageView getIconView() {
        return mMenuIcon;
    }

    public TextView getLeftTextView() {
        return mLeftText;
    }

    public TextView getRightTextView() {
        return mRightText;
    }

    public int getStyle() {
        return mStyle;
    }

    /**
     * Only ever makes views visible, never hides them: 1 shows the left text, 5 the left text and
     * icon, 9 the icon, and other values just record the style. Going from 5 to 1 leaves the icon
     * showing.
     */
    public void setBarStyle(int style) {
        mStyle = style;
        if (style == 1) {
            mLeftText.setVisibility(View.VISIBLE);
        } else if (style == 5) {
            mLeftText.setVisibility(View.VISIBLE);
            mMenuIcon.setVisibility(View.VISIBLE);
        } else if (style == 9) {
            mMenuIcon.setVisibility(View.VISIBLE);
        }
    }
}
