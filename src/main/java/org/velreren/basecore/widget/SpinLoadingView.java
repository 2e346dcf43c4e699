package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

/**
 * A Lottie loading spinner that can play by itself whenever it is shown, tinted in one color.
 */
public class SpinLoadingView extends LottieAnimationView {

    private boolean autoPlay;
    private LottieValueCallback<ColorFilter> colorCallback;

    public SpinLoadingView(Context context) {
        super(context);
    }

    public SpinLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpinLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With autoPlay the animation plays while the view is shown and stops when it is hidden. */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        applyVisibility(getVisibility());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            applyVisibility(visibility);
        }
    }

    private void applyVisibility(int visibility) {
        if (!autoPlay) {
            return;
        }
        if (visibility == VISIBLE) {
            if (!isAnimating()) {
                playAnimation();
            }
        } else {
            cancelAnimation();
        }
    }

    /** Draws every layer in color. */
    public void setLoadingColor(int color) {
        ColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        if (colorCallback == null) {
            colorCallback = new LottieValueCallback<>(filter);
            addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, colorCallback);
        } else {
            colorCallback.setValue(filter);
        }
    }
}
