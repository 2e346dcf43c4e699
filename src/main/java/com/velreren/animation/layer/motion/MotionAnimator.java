/*
 * A ValueAnimator whose animated values are PathPoints. On every frame it scales the point by the
 * factors, adds the offsets and writes the result to the target's x and y. For example, a point
 * (10, 20) with factors 2 and offsets (5, 5) gives x 25 and y 45. The target is held weakly, so
 * once the view is collected the updates do nothing.
 */
package com.velreren.animation.layer.motion;

import android.animation.ValueAnimator;
import android.view.View;

import java.lang.ref.WeakReference;

public class MotionAnimator extends ValueAnimator {

	private WeakReference<View> mTarget;


	private float offsetX;
	private float offsetY;
	private float factorX = 1;
	private float factorY = 1;

	public MotionAnimator(View target,float offsetX,float offsetY,float factorX,float factorY) {
		mTarget = target == null ? null : new WeakReference<View>(target);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		this.factorX = factorX;
		this.factorY = factorY;


		addUpdateListener(new AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// 将路径点按比例缩放并加上偏移后设置到目标 View
				PathPoint point = (PathPoint) animation.getAnimatedValue();
				if(getTarget()!=null) {
					getTarget().setX((point.mX*MotionAnimator.this.factorX) + MotionAnimator.this.offsetX);
					getTarget().setY((point.mY*MotionAnimator.this.factorY) + MotionAnimator.this.offsetY);
				}
			}
		});
	}



	public View getTarget() {
		return mTarget == null ? null : mTarget.get();
	}

}
