package com.iqiyi.video.adview.commonverlay.flexbox.impl.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie animation element of a flex ad. The ad view holders collect it for exposure and click
 * tracking.
 */
public class AdLottieImageView extends LottieAnimationView {
    public AdLottieImageView(Context context) {
        super(context);
    }

    public AdLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdLottieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
