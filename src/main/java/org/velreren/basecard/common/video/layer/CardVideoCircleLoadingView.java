/*
 * Shows a rounded loading badge: a small circle animation followed by a text label, laid out
 * horizontally and centered vertically. The label comes from the load_text styled attribute and
 * falls back to the default loading tip string. The circle animates only while this view is
 * visible, which is rechecked on attach and on every visibility change through setVisibility.
 */
package org.velreren.basecard.common.video.layer;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.ui.UIUtils;

import org.velreren.basecard.common.R;
import org.velreren.basecore.widget.CircleLoadingView;

public class CardVideoCircleLoadingView extends LinearLayout {

    /**
     * Five dp in pixels, computed once when the class loads. Sizes below are multiples of it, such
     * as the 20 dp square circle and its 10 dp gap to the text.
     */
    private static int DP_5 = UIUtils.dip2px(5);
    private CircleLoadingView circleLoadingView;
    private String mText = null;

    public CardVideoCircleLoadingView(Context context) {
        this(context, null);
    }

    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardVideoCircleLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The array is recycled right after reading the text, before init builds the children that
        // use mText.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CardVideoCircleLoadingView);

        mText = ta.getString(R.styleable.CardVideoCircleLoadingView_load_text);
        ta.recycle();

        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.shape_video_buffering_bg);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        setPadding(DP_5, DP_5, DP_5, DP_5);

        circleLoadingView = new CircleLoadingView(getContext());
        circleLoadingView.setStaticPlay(true);
        LayoutParams lp1 = new LayoutParams(DP_5 * 4, DP_5 * 4);
        lp1.leftMargin = DP_5;
        addView(circleLoadingView, lp1);

        TextView textView = new TextView(getContext());
        LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = DP_5 * 2;
        lp2.rightMargin = DP_5;
        textView.setTextColor(0xffffffff);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        if (mText != null)
            textView.setText(mText);
        else
            textView.setText(R.string.card_video_loading_tip);
        addView(textView, lp2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncs the animation with the visibility set before attaching.
        if (getVisibility() == VISIBLE) {
            circleLoadingView.startAnimation();
        } else {
            circleLoadingView.reset();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any state other than VISIBLE, including INVISIBLE, resets the circle.
        if (visibility == VISIBLE) {
            circleLoadingView.startAnimation();
        } else {
            circleLoadingView.reset();
        }
    }
}
