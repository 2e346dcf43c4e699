package org.velreren.basecard.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.velreren.basecard.common.R;

/**
 * Inflates card_vertical_progress_layout and exposes its two icons and its progress bar. The
 * setters below do nothing when the view they touch is null.
 */
public class VerticalProgressLayout extends RelativeLayout {
    private ImageView imgIcon;
    private ImageView imgIcon2;
    private ProgressBar progressBar;
    private boolean isBrightAniming;

    public VerticalProgressLayout(Context context) {
        super(context);
        initViews(context);
    }

    public VerticalProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VerticalProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.card_vertical_progress_layout, this, true);
        imgIcon = (ImageView) findViewById(R.id.img_top_icon);
        imgIcon2 = (ImageView) findViewById(R.id.img_top_icon2);
        progressBar = (ProgressBar) findViewById(R.id.v_progress_bar);
    }

    /**
     * Swaps outgoingView for incomingView. First outgoingView fades out while moving right 40 px over 180 ms. Then
     * incomingView fades in while sliding from 40 px left into place over 180 ms, 360 ms in total. If
     * either view is null, nothing happens.
     */
    public void brightSwitchAnim(final View outgoingView, final View incomingView) {
        if (outgoingView == null || incomingView == null) {
            return;
        }

        outgoingView.clearAnimation();
        incomingView.clearAnimation();

        outgoingView.setVisibility(VISIBLE);

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(outgoingView, "alpha", 1.0f, 0.0f);
        // The 40 is raw pixels and is not scaled by density, so the movement looks shorter on
        // denser screens.
        ObjectAnimator transAnimOut = ObjectAnimator.ofFloat(outgoingView, "translationX", 0f, 40f);

        AnimatorSet animOutSet = new AnimatorSet();
        animOutSet.setDuration(180).setInterpolator(new LinearInterpolator());
        animOutSet.playTogether(transAnimOut, alphaOut);

        incomingView.setVisibility(VISIBLE);
        // incomingView is made visible but fully transparent, so it cannot be seen during the first 180
        // ms while outgoingView is still leaving.
        incomingView.setAlpha(0f);

        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(incomingView, "alpha", 0.0f, 1.0f);
        ObjectAnimator transAnimIn = ObjectAnimator.ofFloat(incomingView, "translationX", -40f, 0f);
        AnimatorSet animInSet = new AnimatorSet();
        animInSet.setDuration(180).setInterpolator(new LinearInterpolator());
        animInSet.playTogether(transAnimIn, alphaIn);

        final AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(animOutSet, animInSet);
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The flag stays true for the whole 360 ms, so callers can check isBrightAniming()
                // before starting another swap.
                isBrightAniming = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // outgoingView ends hidden with its alpha and offset reset, so it can be passed in as the
                // incoming view of a later swap. incomingView ends at alpha 1 with no offset.
                isBrightAniming = false;
                outgoingView.setVisibility(GONE);
                outgoingView.setAlpha(1f);
                outgoingView.setTranslationX(0);
                incomingView.setTranslationX(0);
            }
        });
        animSet.start();
    }

    public ImageView getImgIcon() {
        return imgIcon;
    }

    public ImageView getImgIcon2() {
        return imgIcon2;
    }

    /**
     * Returns 0 when the layout has no progress bar.
     */
    public int getProgress() {
        if (progressBar == null) {
            return 0;
        }

        return progressBar.getProgress();
    }

    public boolean isBrightAniming() {
        return isBrightAniming;
    }

    /**
     * 设置图标的资源
     *
     * @param resId 资源id
     */
    public void setImageSrc(final @DrawableRes int resId) {
        if (imgIcon == null) {
            return;
        }

        imgIcon.setImageResource(resId);
    }

    /**
     * 设置图标的资源
     *
     * @param resId 资源id
     */
    public void setImageSrc(ImageView img, final @DrawableRes int resId) {
        if (img == null) {
            return;
        }

        img.setImageResource(resId);
    }

    /**
     * 设置图标的资源
     *
     * @param resId      资源id
     * @param resAlpha   资源透明度 0.0f(0%)~1.0f(100%)
     */
    public void setImageSrcAndAlpha(final @DrawableRes int resId, float resAlpha) {
        if (imgIcon == null) {
            return;
        }

        imgIcon.setImageResource(resId);

        // Clamps alpha into 0..1. For example, 1.5 becomes 1 and -0.2 becomes 0.
        resAlpha = resAlpha < 0f ? 0f : resAlpha;
        resAlpha = resAlpha > 1f ? 1f : resAlpha;
        imgIcon.setAlpha(resAlpha);
    }

    /**
     * 设置图标的资源
     *
     * @param resId      资源id
     * @param resAlpha   资源透明度 0.0f(0%)~1.0f(100%)
     */
    public void setImageSrcAndAlpha(ImageView img, final @DrawableRes int resId, float resAlpha) {
        if (img == null) {
            return;
        }

        // Unlike the one-argument overload, this also makes the view visible, which undoes the
        // GONE left on outgoingView by brightSwitchAnim.
        img.setVisibility(VISIBLE);
        img.setImageResource(resId);

        resAlpha = resAlpha < 0f ? 0f : resAlpha;
        resAlpha = resAlpha > 1f ? 1f : resAlpha;
        img.setAlpha(resAlpha);
    }

    /**
     * 设置进度条最大值
     *
     * @param max 最大值
     */
    public void setMax(final int max) {
        if (progressBar == null) {
            return;
        }

        progressBar.setMax(max);
    }

    /**
     * 设置进度条进度
     *
     * @param progress 进度值
     */
    public void setProgress(final int progress) {
        if (progressBar == null) {
            return;
        }

        progressBar.setProgress(progress);
    }

    /**
     * 设置进度条的高度
     *
     * @param height 高度
     */
    public void setProgressBarHeight(final int height) {
        if (progressBar == null) {
            return;
        }

        // Expects the progress bar to already carry layout params from inflation. setLayoutParams
        // then triggers a new layout pass.
        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.height = height;
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * 配置进度条宽度
     *
     * @param width 参数
     */
    public void setProgressBarWidth(final int width) {
        if (progressBar == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = width;
        progressBar.setLayoutParams(layoutParams);
    }

    /**
     * 配置进度条宽度和高度
     *
     * @param width  参数
     * @param height 参数
     */
    public void setProgressBarWidthAndHeight(final int width, final int height) {
        if (progressBar == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        progressBar.setLayoutParams(layoutParams);
    }
}
