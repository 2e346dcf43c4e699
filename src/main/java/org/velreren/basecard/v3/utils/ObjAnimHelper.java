package org.velreren.basecard.v3.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Animates the size of views: {@link ViewWrapper} exposes a view's layout width and height as
 * properties, {@link ViewSizeAnim} animates one of them on several views at once.
 */
public final class ObjAnimHelper {

    private ObjAnimHelper() {
    }

    /**
     * A view's layout size, read and written through its layout params.
     */
    public static final class ViewWrapper {

        private final View mView;

        private ViewWrapper(View view) {
            mView = view;
        }

        public static ViewWrapper wrap(View view) {
            return new ViewWrapper(view);
        }

        public View getView() {
            return mView;
        }

        public int getHeight() {
            ViewGroup.LayoutParams params = mView != null ? mView.getLayoutParams() : null;
            return params != null ? params.height : 0;
        }

        public void setHeight(int height) {
            ViewGroup.LayoutParams params = mView != null ? mView.getLayoutParams() : null;
            if (params != null && params.height != height) {
                params.height = height;
                mView.setLayoutParams(params);
            }
        }

        public int getWidth() {
            ViewGroup.LayoutParams params = mView != null ? mView.getLayoutParams() : null;
            return params != null ? params.width : 0;
        }

        public void setWidth(int width) {
            ViewGroup.LayoutParams params = mView != null ? mView.getLayoutParams() : null;
            if (params != null && params.width != width) {
                params.width = width;
                mView.setLayoutParams(params);
            }
        }

        void set(String attrName, int value) {
            if ("width".equals(attrName)) {
                setWidth(value);
            } else {
                setHeight(value);
            }
        }
    }

    /**
     * Animates "height" (the default) or "width" of some views through the given int values.
     */
    public static final class ViewSizeAnim {

        private final List<ViewWrapper> mTargets;
        private long mDelay;
        private long mDuration = 300;
        private String mAttrName = "height";
        private int[] mValues;
        private Animator.AnimatorListener mListener;
        private ValueAnimator.AnimatorUpdateListener mUpdateListener;

        private ViewSizeAnim(ViewWrapper... targets) {
            mTargets = new ArrayList<>(Arrays.asList(targets));
        }

        public static ViewSizeAnim with(ViewWrapper... targets) {
            return new ViewSizeAnim(targets);
        }

        public ViewSizeAnim delay(long delay) {
            mDelay = delay;
            return this;
        }

        public ViewSizeAnim duration(long duration) {
            mDuration = duration;
            return this;
        }

        /** "height" or "width". */
        public ViewSizeAnim attrName(String attrName) {
            mAttrName = attrName;
            return this;
        }

        public ViewSizeAnim attrParams(int... values) {
            mValues = values;
            return this;
        }

        public ViewSizeAnim animListener(Animator.AnimatorListener listener) {
            mListener = listener;
            return this;
        }

        public ViewSizeAnim animUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
            mUpdateListener = listener;
            return this;
        }

        /** Starts the animation; without values nothing happens and null is returned. */
        public ValueAnimator start() {
            if (mValues == null || mValues.length == 0) {
                return null;
            }
            ValueAnimator animator = ValueAnimator.ofInt(mValues);
            animator.setStartDelay(mDelay);
            animator.setDuration(mDuration);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    for (ViewWrapper target : mTargets) {
                        if (target != null) {
                            target.set(mAttrName, value);
                        }
                    }
                }
            });
            if (mUpdateListener != null) {
                animator.addUpdateListener(mUpdateListener);
            }
            if (mListener != null) {
                animator.addListener(mListener);
            }
            animator.start();
            return animator;
        }
    }
}
