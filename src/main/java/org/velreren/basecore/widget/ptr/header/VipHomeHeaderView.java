/*
 * Adds a bold centred message with a down arrow to the skin header and, when the second-message
 * mode is on, cross-fades between the spinner and the message by pull distance. Pulls under 110dp
 * fade the spinner in, and pulls between 110dp and 116dp fade it out while the finger is down.
 * Pulls beyond 116dp show the message fading in. With the mode off, the parent's position handling
 * runs unchanged. onPrepare also moves the indicator's refresh offset to 110dp.
 */
package org.velreren.basecore.widget.ptr.header;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.baselib.utils.display.DisplayUtils;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;
import org.velreren.widget.R;

public class VipHomeHeaderView extends HeaderWithSkin {
    private String secondMessage;
    private int thresholdTop;
    private int thresholdBottom;
    private boolean secondMessageEnabled;
    private TextView mTextView;
    private ImageView arrowImage;
    private LinearLayout messageLayout;

    public VipHomeHeaderView(Context context, AttributeSet attrs){
        super(context, attrs);
        initThresholds(context);
    }

    public VipHomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initThresholds(context);
    }

    private void initThresholds(Context context){
        thresholdTop = DisplayUtils.dip2px(context, 110);
        // Top band at 110dp and bottom band at 116dp, leaving a 6dp zone where the spinner fades
        // out before the message appears.
        thresholdBottom = DisplayUtils.dip2px(context, 110 + 6);
    }

    private void initMessageViews(Context context){

        mTextView = new TextView(context);
        mTextView.setId(R.id.txt);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTextColor(0xb3ffffff);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        mTextView.setIncludeFontPadding(false);
        mTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);


        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.arrow_down_vip);

        messageLayout = new LinearLayout(context);
        messageLayout.setOrientation(LinearLayout.VERTICAL);
        messageLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        messageLayout.addView(mTextView);
        LinearLayout.LayoutParams arrowParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        arrowParam.width = DisplayUtils.dpToPx(12);
        arrowParam.height = DisplayUtils.dpToPx(12);
        arrowParam.topMargin = DisplayUtils.dpToPx(3);
        messageLayout.addView(arrowImage, arrowParam);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The message block spans the full width 38dp down from the top and stays hidden until the
        // pull passes thresholdBottom.
        lp.topMargin = DisplayUtils.dpToPx(38);
        addView(messageLayout, lp);
        messageLayout.setVisibility(INVISIBLE);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);
        initMessageViews(context);
        // The message views are added after the parent's children, so the spinner is raised back
        // above them.
        loadingView.bringToFront();
    }

    @Override
    public void onBeginRefresh() {
        super.onBeginRefresh();
        loadingView.setVisibility(VISIBLE);
        // Centres the spinner in the refresh height: a refresh height of 220px and a 44px spinner
        // give (220-44)/2 = 88, plus getMoreTranslation().
        loadingView.setTranslationY((mIndicator.getRefreshHeight() - loadingView.getHeight()) / 2.0f + getMoreTranslation());
        loadingView.startAnimation();
        loadingView.setAlpha(1.0f);
    }

    @Override
    public void onPositionChange(boolean isUnderTouched, PtrAbstractLayout.PtrStatus status) {
        if (!secondMessageEnabled){
            super.onPositionChange(isUnderTouched,status);
        } else {

            final int currentPos = mIndicator.getCurrentPos();

            if (currentPos < thresholdTop){
                loadingView.setVisibility(VISIBLE);
                // Spinner alpha rises with the pull: at density 2 thresholdTop is 220px, so a
                // 110px pull gives 0.5.
                loadingView.setAlpha((float)currentPos / (float)thresholdTop);
                messageLayout.setAlpha(0);
                messageLayout.setVisibility(GONE);
                messageLayout.setTranslationY(currentPos - messageLayout.getHeight() + getMoreTranslation());
            } else if(currentPos < thresholdBottom){
                messageLayout.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
                if (isUnderTouched) {
                    // While the finger is down, the spinner fades across the 6dp band: with bands
                    // at 220px and 232px, a 226px pull gives (232-226)/12 = 0.5. Once released,
                    // the spinner stays fully opaque.
                    loadingView.setAlpha((float) (thresholdBottom - currentPos) / (float) (thresholdBottom - thresholdTop));
                } else {
                    loadingView.setAlpha(1f);
                }
            } else {
                loadingView.setVisibility(INVISIBLE);
                mTextView.setText(secondMessage);
                messageLayout.setVisibility(VISIBLE);
                mTextView.setVisibility(VISIBLE);
                arrowImage.setVisibility(VISIBLE);
                // The message fades in from thresholdBottom up to 120dp: taking density 2 for both
                // helpers, that is 232px to 240px, so a 236px pull gives 4/8 = 0.5.
                float alpha = (float)(currentPos - thresholdBottom) / (float)(DisplayUtils.dpToPx(120) - thresholdBottom );
                messageLayout.setAlpha(alpha);
                mTextView.setAlpha(alpha);
                arrowImage.setAlpha(alpha);
            }
            if (mIndicator.isOverRefreshOffset()) {
                loadingView.startAnimation();
            }
            loadingView.setVisibleHeight(300);
            if (currentPos > loadingView.getHeight()) {
                loadingView.setTranslationY(currentPos - loadingView.getHeight() + getMoreTranslation());
            } else {
                loadingView.setTranslationY(getMoreTranslation());
            }
            invalidate();
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();

        // Replaces any refresh offset the parent set with thresholdTop, so the indicator's refresh
        // offset becomes 110dp.
        mIndicator.setOffsetToRefresh(thresholdTop);
        loadingView.setTranslationY(0f);
        loadingView.setAlpha(1f);
        // Each pull starts with the spinner at its rest position, fully opaque and animating.
        loadingView.startAnimation();
    }

    public void setSecondMessage(String text) {
        secondMessage = text;
    }

    public void setTextColor(int color){
        mTextView.setTextColor(color);
    }
}
