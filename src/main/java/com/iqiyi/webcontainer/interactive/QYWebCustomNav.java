package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.webview.R;

/**
 * A web container's navigation bar: back (finish) button on the left, close button beside it, a
 * centred title, an optional right menu and a bottom line. Subclasses build their own in buildContent.
 */
public class QYWebCustomNav extends FrameLayout {

    public ImageView mFinishButton;
    public ImageView mCloseButton;
    public TextView mTitleLabel;
    public RelativeLayout mRightMenuLayout;
    public View mBottomLine;

    public QYWebCustomNav(Context context) {
        super(context);
        buildContent(context);
    }

    protected int dip(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Builds the bar's views into this layout and returns the bar. */
    public View buildContent(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(context, 44)));
        setBackgroundColor(Color.WHITE);
        int icon = dip(context, 22);

        mFinishButton = new ImageView(context);
        mFinishButton.setImageResource(R.drawable.back_icon);
        LayoutParams backParams = new LayoutParams(icon, icon, Gravity.CENTER_VERTICAL | Gravity.START);
        backParams.leftMargin = dip(context, 10);
        addView(mFinishButton, backParams);

        mCloseButton = new ImageView(context);
        mCloseButton.setImageResource(R.drawable.close_icon);
        mCloseButton.setVisibility(View.GONE);
        LayoutParams closeParams = new LayoutParams(icon, icon, Gravity.CENTER_VERTICAL | Gravity.START);
        closeParams.leftMargin = dip(context, 42);
        addView(mCloseButton, closeParams);

        mTitleLabel = new TextView(context);
        mTitleLabel.setSingleLine();
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.END);
        mTitleLabel.setGravity(Gravity.CENTER);
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleLabel.setTextColor(Color.BLACK);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        titleParams.leftMargin = dip(context, 80);
        titleParams.rightMargin = dip(context, 80);
        addView(mTitleLabel, titleParams);

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        addView(mBottomLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        return this;
    }

    /** The layout at the bar's right for menu items, made on first use. */
    public RelativeLayout initRightMenuLayout() {
        if (mRightMenuLayout == null) {
            mRightMenuLayout = new RelativeLayout(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_VERTICAL | Gravity.END);
            params.rightMargin = dip(getContext(), 10);
            addView(mRightMenuLayout, params);
        }
        return mRightMenuLayout;
    }

    public void showCloseButton(boolean show) {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showBackButton(boolean show) {
        if (mFinishButton != null) {
            mFinishButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void showBottomLine(boolean show) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
