/*
 * Shows a short tip text in a transparent PopupWindow placed above an anchor view, and closes it
 * when the tip itself or the area outside it is tapped. The constructor builds the window once,
 * setTip changes the text, and show measures and positions the window, so setTip works before or
 * after show.
 */
package org.velreren.card.v3.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.video.card.R;

public class FeedDanmakuTip implements View.OnClickListener {

    private View mContentView;
    private TextView mTextView;
    private PopupWindow mPopWindow;

    public FeedDanmakuTip(Context context) {
        if (mContentView == null) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.feed_danmaku_tip, null);
        }
        // Tapping the tip goes through onClick to dismiss.
        mContentView.setOnClickListener(this);
        mTextView = (TextView) mContentView.findViewById(R.id.tip);
        mPopWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.feed_tip_show_anim);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void dismiss() {
        // Errors from dismissing are swallowed, except in debug builds where they are rethrown.
        try {
            if (mPopWindow == null) {
                return;
            }
            mPopWindow.dismiss();
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setTip(String tip) {
        if (mTextView == null) {
            return;
        }
        mTextView.setText(tip);
    }

    public void show(View anchorView) {
        if (mPopWindow == null || mContentView == null) {
            return;
        }

        try {
            // Measuring with UNSPECIFIED specs gives the tip's natural size, which the offsets
            // below need before the window is shown.
            int mPopHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int mPopWidthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mContentView.measure(mPopWidthSpec, mPopHeightSpec);

            // A drop-down opens at the anchor's bottom-left corner. Moving it up by its own height
            // plus the anchor's height puts its bottom on the anchor's top. Moving it left by its
            // width minus 58dp leaves its right edge 58dp to the right of the anchor's left edge.
            int yoffset = mContentView.getMeasuredHeight() + anchorView.getHeight();
            int xoffset = mContentView.getMeasuredWidth() - ScreenUtils.dipToPx(58);
            mPopWindow.showAsDropDown(anchorView, -xoffset, -yoffset);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }
}
