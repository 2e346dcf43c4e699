/*
 * Animates views in two ways. A static helper plays an XML view animation and sets the view's
 * visibility when it ends. An instance created with a target height grows a view's layout height
 * from 0 to that height, or shrinks it from its current height to 0. Both height animations share
 * createDropAnimator, which rewrites the view's LayoutParams height on every frame, and the
 * caller's listener is told when they finish.
 */
package com.velreren.plugin.qimo;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimUtils {
    private int mHeight;

    private AnimUtils(int i) {
        mHeight = i;
    }

    public static void animation(Context context, final View view, int resource, final int vis) {
        // 加载动画
        Animation upAnimation = AnimationUtils.loadAnimation(context, resource);
        // 动画结束时设置视图可见性
        upAnimation.setAnimationListener( new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only at the end, so the view stays visible while it animates;
                // for example, passing View.GONE hides it after a slide-out.
                view.setVisibility(vis);
            }
        });

        view.startAnimation(upAnimation);
    }

    private ValueAnimator createDropAnimator(final View $view, int start, int end) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(start, end);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = $view.getLayoutParams();
                // Setting the params again makes the view lay out at the new height.
                layoutParams.height = value;
                $view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }

    public static AnimUtils newInstance(int height) {
        return new AnimUtils(height);
    }

    public void endAnim(View view, AnimatorListenerAdapter l) {
        //开始动画
        ValueAnimator valueAnimator = createDropAnimator(view, view.getHeight(), 0);
        valueAnimator.addListener(l);
        valueAnimator.start();
    }

    public void startAnim(View view, AnimatorListenerAdapter l) {
        // The view is made visible before growing so that the expansion from zero height shows.
        view.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = createDropAnimator(view, 0, mHeight);
        valueAnimator.addListener(l);
        valueAnimator.start();
    }

}
