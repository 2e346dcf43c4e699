package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A tip in a rounded bubble, shown above or below a view (see {@link #show}).
 */
public class BubbleTips extends PopupWindow {

    protected final TextView mTextView;
    private int mScreenMargin;

    protected BubbleTips(Context context, CharSequence message) {
        super(context);
        mTextView = new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        int padH = (int) (12 * density);
        int padV = (int) (8 * density);
        mTextView.setPadding(padH, padV, padH, padV);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setText(message);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6435570);
        background.setCornerRadius(6 * density);
        mTextView.setBackground(background);
        setContentView(mTextView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Keeps the bubble at least margin pixels from the screen's left and right edges. */
    protected void setScreenMargin(int margin) {
        mScreenMargin = Math.max(margin, 0);
    }

    /**
     * Shows the bubble centered on anchor: above it for Gravity.TOP, else below it, marginDp away
     * from it, then moved down by offsetY pixels.
     */
    public void show(View anchor, int gravity, int marginDp, float offsetY) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = content.getMeasuredWidth();
        int height = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int margin = (int) (marginDp * anchor.getResources().getDisplayMetrics().density);
        int x = location[0] + (anchor.getWidth() - width) / 2;
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        x = Math.max(mScreenMargin, Math.min(x, screenWidth - mScreenMargin - width));
        int y;
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            y = location[1] - height - margin;
        } else {
            y = location[1] + anchor.getHeight() + margin;
        }
        y += (int) offsetY;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mMessage;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public BubbleTips create() {
            return new BubbleTips(mContext, mMessage);
        }

        public BubbleTips build() {
            return create();
        }
    }
}
