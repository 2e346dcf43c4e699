/*
 * Animates a guide button between two looks, a gray rounded background with dark text and a green
 * one with white text. A background animator driven by DrawableEvaluator and an ArgbEvaluator
 * text-color animator play together in one AnimatorSet. reverse runs green to gray instead of gray
 * to green. refreshButton snaps the stored view back to gray with zero duration and delay, so
 * setButtonView must come first. canAnimation only reports whether the stored switch equals "1";
 * nothing here checks it before animating.
 */
package org.velreren.card.v3.biz;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.card.widget.DownloadButtonView;

public class CardAdGuideButtonHelper {

    /**
     * The 15 dp corner radius is converted to pixels once, when the helper is created.
     */
    private float radius = ScreenUtils.dipToPx(15);
    private int grayBackgoundColor = 0xfff5f5f5;
    private int greenBackgoundColor = 0xff23d41e;
    private int blackTextcolor = 0xff666666;
    private int whiteTextColor = 0xffffffff;
    /**
     * Holds the set from the latest call; each call cancels it and starts a new one.
     */
    private AnimatorSet set = new AnimatorSet();

    private String animationSwitch;
    private View buttonView;

    public boolean canAnimation() {
        return StringUtils.equals(animationSwitch, "1");
    }

    public void refreshButton() {
        startAnimation(buttonView, 0, 0, true);
    }

    public void setAnimationSwitch(String animationSwitch) {
        this.animationSwitch = animationSwitch;
    }

    public void setButtonView(View buttonView) {
        this.buttonView = buttonView;
        this.animationSwitch = animationSwitch;
    }

    /**
     * target must be a View, because the background listener casts it. Text color is applied only
     * to ButtonView or DownloadButtonView; any other view changes only its background.
     */
    public <T> void startAnimation(final T target, long duration, long delayTime, boolean reverse) {
        int startBkColor = grayBackgoundColor;
        int endBkColor = greenBackgoundColor;
        int startTextColor = blackTextcolor;
        int endTextColor = whiteTextColor;
        int tempTextColor;
        // Swapping both pairs makes the animation run from green with white text to gray with dark
        // text.
        if (reverse) {
            tempTextColor = startBkColor;
            startBkColor = endBkColor;
            endBkColor = tempTextColor;
            tempTextColor = startTextColor;
            startTextColor = endTextColor;
            endTextColor = tempTextColor;
        }

        DrawableEvaluator mDrawableEvaluator = new DrawableEvaluator(startBkColor, endBkColor);
        GradientDrawable startGradientDrawable = new GradientDrawable();
        startGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        startGradientDrawable.setCornerRadius(radius);
        startGradientDrawable.setColor(startBkColor);

        GradientDrawable endGradientDrawable = new GradientDrawable();
        endGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        endGradientDrawable.setCornerRadius(radius);
        endGradientDrawable.setColor(endBkColor);
        // DrawableEvaluator ignores the two drawables' own colors and recolors endGradientDrawable
        // on each frame, so every update sets that same drawable instance as the background.
        ValueAnimator anim = ValueAnimator.ofObject(mDrawableEvaluator, startGradientDrawable, endGradientDrawable);
        anim.setTarget(target);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Drawable currentValue = (Drawable) animation.getAnimatedValue();
                ((View) target).setBackgroundDrawable(currentValue);
            }
        });

        ArgbEvaluator textColorEvaluator = new ArgbEvaluator();
        ValueAnimator textAnim = ValueAnimator.ofObject(textColorEvaluator, startTextColor, endTextColor);
        textAnim.setTarget(target);
        textAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentValue = (int) animation.getAnimatedValue();
                if (target instanceof ButtonView) {
                    ((ButtonView) target).setTextColor(currentValue);
                } else if (target instanceof DownloadButtonView) {
                    ((DownloadButtonView) target).setTextColor(currentValue);
                }
            }
        });

        set.cancel();
        set = new AnimatorSet();
        set.playTogether(anim, textAnim);
        // A duration of 0, as refreshButton passes, makes the set jump straight to the end colors.
        set.setDuration(duration);
        set.setStartDelay(delayTime);
        set.start();
    }
}
