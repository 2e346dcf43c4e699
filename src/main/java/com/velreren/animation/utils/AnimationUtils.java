/*
 * Static factories that each return a new, unconfigured builder nested in AnimationBuilder. The
 * caller sets values, calls build(), then starts the animation or groups it with others.
 */
package com.velreren.animation.utils;

import android.view.animation.Animation;

public class AnimationUtils {

    /**
     * 旋转动画
     */
    public static AnimationBuilder.RotationBuilder buidRotateAnimation() {
        return new AnimationBuilder.RotationBuilder();
    }

    public static AnimationBuilder.TranslateBuilder buildTranslateAnimation() {
        return new AnimationBuilder.TranslateBuilder();
    }

    public static AnimationBuilder.ScaleBuilder buildScaleAnimation() {
        return new AnimationBuilder.ScaleBuilder();
    }

    /**
     * Alpha values default to 0 until setFromTo is called.
     */
    public static  AnimationBuilder.AlphaBuilder buildAlphaAnimation(){return new AnimationBuilder.AlphaBuilder();}

    /**
     * Returns null on every call and, unlike the factories, needs an instance.
     */
    public Animation createFullScreenRightInAnimation() {

        return null;
    }


}
