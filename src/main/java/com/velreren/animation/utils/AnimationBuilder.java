/*
 * Fluent builder that gathers common view-animation settings and, in build(), copies them onto an
 * Animation. The settings are duration, fills, repeat, start offset, interpolator and listener,
 * and the Animation comes from a nested subclass for alpha, translate, scale or rotate. Each
 * setter only stores a value and returns this, so nothing reaches the Animation until build()
 * runs, and later changes need another build(). Built animations can be grouped to run together
 * with runWithAnimation or chained to run one after another with setAnimationRunAfter. The start
 * methods hand the single animation, or either set, to the chosen view.
 */
package com.velreren.animation.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {

    /**
     * Animations that all start together. It is created on the first runWithAnimation and holds
     * only the animations passed there; this builder's own animation is not added to it.
     */
    AnimationSet withAnimationSet;
    /**
     * After() 动画
     */
    AnimationSet afterAnimationSet;
    View view;

    Animation.AnimationListener animationListener;
    /**
     * Product of build(). It is null until a subclass build() assigns it, and each subclass
     * build() replaces it with a new object.
     */
    Animation animation;
    List<AnimationBuilder> animations = new ArrayList<>();

    /**
     * 一组动画，是否共享插值器
     */
    boolean shareInterpolator = false;
    boolean fillAfter = false;
    boolean fillBefore = false;
    /**
     * Start delay in milliseconds; 0 by default.
     */
    long offset;
    /**
     * Defaults play the animation once; repeatMode only matters when repeatCount is nonzero.
     */
    int repeatMode = Animation.RESTART;
    int repeatCount = 0;
    long duration;
    Interpolator interpolator;


    public AnimationBuilder setDuration(long durationMillis) {
        this.duration = durationMillis;
        return this;
    }

    public AnimationBuilder setFillAfter(boolean fillAfter) {
        this.fillAfter = fillAfter;
        return this;
    }

    public AnimationBuilder setFillBefore(boolean fillBefore) {
        this.fillBefore = fillBefore;
        return this;
    }

    public AnimationBuilder setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public AnimationBuilder setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public AnimationBuilder setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        return this;
    }

    public AnimationBuilder setAnimationListener(Animation.AnimationListener listener) {
        this.animationListener = listener;
        return this;
    }


    public AnimationBuilder setStartOffset(long startOffsetMillis) {
        this.offset = startOffsetMillis;
        return this;
    }

    public AnimationBuilder setViewForAnimation(View view) {
        this.view = view;
        return this;
    }

    /**
     * The flag is read only when a set is first created, so set it before the first
     * runWithAnimation or setAnimationRunAfter.
     */
    public AnimationBuilder setShareInterpolator(boolean share) {
        this.shareInterpolator = share;
        return this;
    }

    /**
     * Takes the other builder's current Animation, so that builder must be built first. Later
     * calls add to the same set, and all of them start through startAnimationSetForWith.
     */
    public AnimationBuilder runWithAnimation(AnimationBuilder animationBuilder) {
        if (withAnimationSet == null) {
            withAnimationSet = new AnimationSet(shareInterpolator);
        }
        withAnimationSet.addAnimation(animationBuilder.getAnimation());
        return this;
    }

    /**
     * 在已加入的动画全部结束后执行, 通过先后调用，即可实现动画顺序执行。
     */
    public AnimationBuilder setAnimationRunAfter(int index, AnimationBuilder animationBuilder) {
        // The first call builds this builder and puts its animation at the head of the sequence.
        // This replaces the animation field with a fresh object.
        if (afterAnimationSet == null) {
            afterAnimationSet = new AnimationSet(shareInterpolator);
            afterAnimationSet.addAnimation(build().getAnimation());
        }
        // Each new animation's start offset is the sum of the durations already in the set. With
        // this builder at 300 ms and a first follower of 200 ms, the first follower starts at 300
        // and a second at 500. Earlier children's offsets and repeats are not counted, and the
        // follower's own offset is overwritten.
        List<Animation> childAnimations = afterAnimationSet.getAnimations();
        int total = 0;
        for (Animation temp : childAnimations) {
            total += temp.getDuration();
        }
        animationBuilder.getAnimation().setStartOffset(total);
        afterAnimationSet.addAnimation(animationBuilder.getAnimation());
        return this;
    }

    public Animation getAnimation() {
        return animation;
    }

    /**
     * Does nothing without a view; build() must have run so that animation is set.
     */
    public void startAnimation() {
        if (view != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * The sequential set exists only after setAnimationRunAfter has been called.
     */
    public void startAnimationSetForAfter() {
        if (view != null) {
            view.startAnimation(afterAnimationSet);
        }
    }

    /**
     * The parallel set exists only after runWithAnimation has been called.
     */
    public void startAnimationSetForWith() {
        if (view != null) {
            view.startAnimation(withAnimationSet);
        }
    }

    /**
     * Copies every stored setting onto animation. The base class never creates one, so this is
     * reached through a subclass build() that assigns it first. A null interpolator or listener is
     * skipped, so the Animation keeps its own.
     */
    public AnimationBuilder build() {
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setFillBefore(fillBefore);
        animation.setRepeatMode(repeatMode);
        animation.setRepeatCount(repeatCount);
        animation.setStartOffset(offset);
        if (interpolator != null) {
            animation.setInterpolator(interpolator);
        }
        if (animationListener != null) {
            animation.setAnimationListener(animationListener);
        }
        return this;
    }

    public static class AlphaBuilder extends AnimationBuilder {
        private float from;
        private float to;


        @Override
        public AnimationBuilder build() {
            // Makes a new AlphaAnimation on each call, then applies the shared settings. from and
            // to default to 0, which keeps the view fully transparent unless setFromTo is called.
            animation = new AlphaAnimation(from, to);
            super.build();
            return this;
        }

        public AlphaBuilder setFromTo(float from, float to) {
            this.from = from;
            this.to = to;
            return this;
        }

    }

    public static class TranslateBuilder extends AnimationBuilder {

        /**
         * Types default to Animation.ABSOLUTE, so the values are pixel offsets unless
         * RELATIVE_TO_SELF or RELATIVE_TO_PARENT is set.
         */
        private int mFromXType = Animation.ABSOLUTE;
        private int mToXType = Animation.ABSOLUTE;
        private int mFromYType = Animation.ABSOLUTE;
        private int mToYType = Animation.ABSOLUTE;

        protected float translateFromX = 0;
        protected float translateToX = 0;
        protected float translateFromY = 0;
        protected float translateToY = 0;


        @Override
        public AnimationBuilder build() {
            // Arguments go in the TranslateAnimation constructor's order: type then value for
            // fromX, toX, fromY, toY.
            animation = new TranslateAnimation(mFromXType, translateFromX, mToXType, translateToX, mFromYType, translateFromY, mToYType, translateToY);
            super.build();
            return this;
        }

        public TranslateBuilder setFromToX(float fromX,float toX){
            this.translateFromX = fromX;
            this.translateToX = toX;
            return this;
        }

        public TranslateBuilder setFromToY(float fromY,float toY){
            this.translateFromY = fromY;
            this.translateToY = toY;
            return this;
        }

        public TranslateBuilder setFromToXY(float fromX,float toX,float fromY,float toY){
            this.translateFromX = fromX;
            this.translateToX = toX;
            this.translateFromY = fromY;
            this.translateToY = toY;
            return this;
        }

        /**
         * Applies one coordinate type to all four ends.
         */
        public TranslateBuilder setXYType(int type){
            this.mFromXType = type;
            this.mToXType = type;
            this.mFromYType = type;
            this.mToYType = type;
            return this;
        }

        /**
         * Values come first, then types. setFromToXYWithType instead alternates type and value.
         */
        public TranslateBuilder setFromToXWithType(float fromX,float toX,int fromXType,int toXType){
            this.translateFromX = fromX;
            this.translateToX = toX;
            this.mFromXType = fromXType;
            this.mToXType = toXType;
            return this;
        }

        public TranslateBuilder setFromToYWithType(float fromY,float toY,int fromYType,int toYType){
            this.translateFromY = fromY;
            this.translateToY = toY;
            this.mFromYType = fromYType;
            this.mToYType = toYType;
            return this;
        }

        public TranslateBuilder setFromToXYWithType(int fromXType, float fromX, int toXType, float toX,int fromYType, float fromY,int toYType, float toY ){
            this.translateFromX = fromX;
            this.translateToX = toX;
            this.translateFromY = fromY;
            this.translateToY = toY;
            this.mFromXType = fromXType;
            this.mToXType = toXType;
            this.mFromYType = fromYType;
            this.mToYType = toYType;
            return this;
        }
    }

    public static class ScaleBuilder extends AnimationBuilder {

        /**
         * The pivot defaults to absolute (0,0), the view's top-left corner. Scale factors default
         * to 0, so an axis left unset shrinks the view to nothing on that axis.
         */
        private int mPivotXType = Animation.ABSOLUTE;
        private int mPivotYType = Animation.ABSOLUTE;

        private float mPivotXValue = 0;
        private float mPivotYValue = 0;

        private float mFromX;
        private float mToX;
        private float mFromY;
        private float mToY;



        @Override
        public AnimationBuilder build() {
            // ScaleAnimation takes the four factors first, then a type and value for each pivot
            // axis.
            this.animation = new ScaleAnimation(mFromX, mToX, mFromY, mToY, mPivotXType, mPivotXValue, mPivotYType, mPivotYValue);
            super.build();
            return this;
        }


        public ScaleBuilder setFromToX(float from, float to) {
            this.mFromX = from;
            this.mToX = to;
            return this;
        }


        public ScaleBuilder setFromToY(float from, float to) {
            this.mFromY = from;
            this.mToY = to;
            return this;
        }

        public ScaleBuilder setPivotXYType(int pivotsType) {
            this.mPivotXType = pivotsType;
            this.mPivotYType = pivotsType;
            return this;
        }

        public ScaleBuilder setPivotXYValue(float pivotsX, float pivotsY) {
            this.mPivotXValue = pivotsX;
            this.mPivotYValue = pivotsY;
            return this;
        }

        public ScaleBuilder setPivotXYValueWithType(int pivotsXType, float pivotsX, int pivotsYType, float pivotsY) {
            this.mPivotXValue = pivotsX;
            this.mPivotYValue = pivotsY;
            this.mPivotXType = pivotsXType;
            this.mPivotYType = pivotsYType;
            return this;
        }

        /**
         * Sets factors and pivot in one call; each pivot type pairs with the value for its own
         * axis.
         */
        public ScaleBuilder setXYWithPivotXYAndType(float fromX,float toX,float fromY,float toY,int pivotXType, float pivotX, int pivotYType, float pivotY){
            this.mFromX = fromX;
            this.mToX = toX;
            this.mFromY = fromY;
            this.mToY = toY;
            this.mPivotXValue = pivotX;
            this.mPivotXType = pivotXType;
            this.mPivotYValue = pivotY;
            this.mPivotYType = pivotYType;
            return this;
        }

    }

    public static class RotationBuilder extends AnimationBuilder {

        /**
         * Both default to 0, so without setFromToDegrees the view does not turn.
         */
        private float mFromDegrees, mToDegrees;

        private float mPivotXValue = 0;
        private float mPivotYValue = 0;

        /**
         * Absolute pivot at (0,0) by default, so the view turns about its top-left corner.
         */
        private int mPivotXType = Animation.ABSOLUTE;
        private int mPivotYType = Animation.ABSOLUTE;

        @Override
        public AnimationBuilder build() {
            // Each call makes a new RotateAnimation from the stored degrees and pivot, then
            // applies the shared settings.
            this.animation = new RotateAnimation(mFromDegrees, mToDegrees, mPivotXType, mPivotXValue, mPivotYType, mPivotYValue);
            super.build();
            return this;
        }

        public RotationBuilder setFromToDegrees(float fromDegrees, float toDegrees) {
            this.mFromDegrees = fromDegrees;
            this.mToDegrees = toDegrees;
            return this;
        }

        /**
         * @param fromDegrees 起始角度
         * @param toDegrees   转至角度
         * @param pivotXType  x 坐标格式
         * @param pivotXValue x
         * @param pivotYType  y 坐标格式
         * @param pivotYValue y
         */
        public RotationBuilder setDegressAndPivotWithType(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
            this.mFromDegrees = fromDegrees;
            this.mToDegrees = toDegrees;
            this.mPivotXValue = pivotXValue;
            this.mPivotYValue = pivotYValue;
            this.mPivotXType = pivotXType;
            this.mPivotYType = pivotYType;

            return this;
        }

        public RotationBuilder setPivotXY(float pivotX, float pivotY) {
            this.mPivotXValue = pivotX;
            this.mPivotYValue = pivotY;
            return this;
        }

        /**
         * Uses one type for both axes.
         */
        public RotationBuilder setPivotType(int pivotType) {
            this.mPivotXType = pivotType;
            this.mPivotYType = pivotType;
            return this;
        }

        /**
         * @param pivotXType x 坐标格式
         * @param pivotX     x
         * @param pivotYType y 坐标格式
         * @param pivotY     y
         */
        public RotationBuilder setPivotXYWithType(int pivotXType, float pivotX, int pivotYType, float pivotY) {
            this.mPivotXValue = pivotX;
            this.mPivotYValue = pivotY;
            this.mPivotXType = pivotXType;
            this.mPivotYType = pivotYType;

            return this;
        }

    }

}
