package com.velreren.plugin.qimo;

import android.content.Context;
import android.util.AttributeSet;

import com.iqiyi.basepay.view.CircleLoadingView;

/**
 * The spinning circle of the device search: a whole circle of the view's size that turns for as
 * long as it is shown.
 */
public class QimoCircleLoadingView extends CircleLoadingView {

    public QimoCircleLoadingView(Context context) {
        super(context);
        init();
    }

    public QimoCircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QimoCircleLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticPlay(true);
        setAutoAnimation(true);
    }

    /** The circle has its size only once laid out, so a shown circle starts turning then. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }
}
