/*
 * Builds a 42dp web navigation bar in code. It holds a back button on the left, a close button on
 * the right, a centred single-line title and a 1px bottom divider; the buttons and title take
 * their colours from the theme delegate. buildContent adds these views as children of this bar and
 * returns the bar itself. The show methods switch those children between VISIBLE and GONE, and
 * each checks for null, so a call made before buildContent does nothing. initRightMenuLayout
 * creates the right menu container on first use and returns the same instance after that.
 */
package com.iqiyi.webcontainer.interactive;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.webview.webcore.deletate.QYWebCoreDelegateUtil;

import app.resources.main.DrawableIds;
import weblog.Logger2;
import webutil.DensityUtils;

public class QYWebNavGPad extends QYWebCustomNav {
    public QYWebNavGPad(Context context) {
        super(context);
    }

    @Override
    public View buildContent(Context context) {
        Logger2.log("WebNavigation", "buildContent(): " + this);

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 42)));
        this.setBackgroundColor(QYWebCoreDelegateUtil.getInstance().getQYWebCoreDelegate().getThemeBackgroundColor(context));

        // Read once, this colour serves both buttons as tint and as tag; the title reads the theme
        // text colour again on its own.
        int distinctColor = QYWebCoreDelegateUtil.getInstance().getQYWebCoreDelegate().getThemeTextColor(context);
        mFinishButton = new AppCompatImageView(context);
        mFinishButton.setImageResource(DrawableIds.iconBack);
        mFinishButton.setTag(distinctColor);
        mFinishButton.setColorFilter(distinctColor);
        this.addView(mFinishButton);
        // The back button starts hidden and appears only after showBackButton(true).
        mFinishButton.setVisibility(View.GONE);
        int height = DensityUtils.dip2px(context, 22);
        FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(height, height);
        backButtonParams.leftMargin = DensityUtils.dip2px(context, 10);
        // START makes the back button follow the layout direction, whereas the close button below
        // uses the fixed RIGHT.
        backButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
        mFinishButton.setLayoutParams(backButtonParams);

        if (QYWebCoreDelegateUtil.getInstance().getQYWebCoreDelegate().disableBackBtn(context)) {
            showBackButton(false);
        }

        mCloseButton = new AppCompatImageView(context);
        mCloseButton.setImageResource(DrawableIds.iconClose);
        mCloseButton.setTag(distinctColor);
        mCloseButton.setColorFilter(distinctColor);
        this.addView(mCloseButton);
        FrameLayout.LayoutParams closeButtonParams = new FrameLayout.LayoutParams(height, height);
        closeButtonParams.leftMargin = DensityUtils.dip2px(context, 10);
        closeButtonParams.rightMargin = DensityUtils.dip2px(context, 10);
        closeButtonParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        mCloseButton.setLayoutParams(closeButtonParams);

        mTitleLabel = new TextView(context);
        mTitleLabel.setSingleLine();
        mTitleLabel.setGravity(Gravity.CENTER);
        // valueOf("END") gives the same constant as TruncateAt.END, so long titles end with an
        // ellipsis.
        mTitleLabel.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        mTitleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        mTitleLabel.setTextColor(QYWebCoreDelegateUtil.getInstance().getQYWebCoreDelegate().getThemeTextColor(context));
        this.addView(mTitleLabel);

        FrameLayout.LayoutParams titleLabelParams = new FrameLayout.LayoutParams(DensityUtils.dip2px(context, 215),
                DensityUtils.dip2px(context, -1));
        titleLabelParams.gravity = Gravity.CENTER;
        // These 94 margins go in as raw pixels, unlike the dp-converted sizes elsewhere in this
        // bar, so their on-screen width changes with screen density.
        titleLabelParams.setMargins(94, 0, 94, 0);
        mTitleLabel.setLayoutParams(titleLabelParams);

        mBottomLine = new TextView(context);
        ((TextView) mBottomLine).setHeight(1);
        mBottomLine.setBackgroundColor(Color.parseColor("#E6E7EA"));
        mBottomLine.setVisibility(View.GONE);
        this.addView(mBottomLine);
        FrameLayout.LayoutParams bottomLineParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 1);
        bottomLineParams.gravity = Gravity.BOTTOM;
        mBottomLine.setLayoutParams(bottomLineParams);

        return this;
    }

    @Override
    public RelativeLayout initRightMenuLayout() {
        // Created only on the first call; later calls return the stored layout without adding
        // another child.
        if (mRightMenuLayout == null) {
            mRightMenuLayout = new RelativeLayout(getContext());
            FrameLayout.LayoutParams menuLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            menuLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            // The 45dp right margin keeps the menu clear of the close button: that button is 22dp
            // wide and sits 10dp from the right edge, taking 32dp and leaving a 13dp gap.
            menuLayoutParams.rightMargin = DensityUtils.dip2px(getContext(),45);
            mRightMenuLayout.setLayoutParams(menuLayoutParams);
            addView(mRightMenuLayout);
        }
        return mRightMenuLayout;
    }

    @Override
    public void showCloseButton(boolean show) {
        if (mCloseButton != null) {
            mCloseButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBackButton(boolean show) {
        if (mFinishButton != null) {
            mFinishButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showBottomLine(boolean show) {
        if (mBottomLine != null) {
            mBottomLine.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
