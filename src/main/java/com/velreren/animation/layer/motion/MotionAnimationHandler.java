/*
 * Handles only animations of type "Motion". It adds a temporary empty View to the target's parent
 * RelativeLayout, sized and anchored by the animation's box position. One layout pass later, it
 * reads that box's position and measured size, maps the path's viewport coordinates into the
 * parent, starts a MotionAnimator along the parsed path, and removes the box again. The target's
 * parent must be a RelativeLayout, or the cast fails.
 */
package com.velreren.animation.layer.motion;

import android.view.View;
import android.widget.RelativeLayout;

import com.velreren.animation.layer.LayerInflater;
import com.velreren.animation.layer.LayerPlayer;
import com.velreren.animation.layer.animation.IAnimationHandler;
import com.velreren.animation.layer.internal.Utils;
import com.velreren.animation.layer.model.Animation;
import com.velreren.animation.layer.model.LayoutElement;

public class MotionAnimationHandler implements IAnimationHandler {

	@Override
	public void process(LayerPlayer player, final Animation animation, final View targetView) {

		if (!"Motion".equals(animation.getType())) {
			return;
		}

		final RelativeLayout parentLayout = (RelativeLayout) targetView.getParent();
		final LayoutElement position = animation.getBoxPosition();

		"-1".equals(position.getWidth());

		// Width and height go through Utils.getDimenInPx, so the box size strings use the same
		// format as the other layout sizes.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				Utils.getDimenInPx(targetView.getContext(), position.getWidth()),
				Utils.getDimenInPx(targetView.getContext(), position.getHeight()));
		final View view = new View(targetView.getContext());
		parentLayout.addView(view,lp);
		// The rules are applied once the view is in the parent, and the player's id map is passed
		// along with the anchor names.
		LayerInflater.addLayoutRules(position, view, player.getIdMaps());

		// the temporary box view is measured and placed only after layout, so read its bounds in a posted runnable
		parentLayout.post(new Runnable() {
			@Override
			public void run() {
				float offsetX = view.getX();
				float offsetY = view.getY();
				// The float cast prevents integer division. For example, a box measured at 600 px
				// over a viewport width of 300 gives factorX 2, so a path x of 50 lands at offsetX
				// + 100.
				float factorX = view.getMeasuredWidth()/(float)animation.getViewportWidth();
				float factorY = view.getMeasuredHeight()/(float)animation.getViewportHeight();
				if (animation.getMotionPath() != null) {
					MotionAnimator mObjectAnimator = new MotionAnimator(targetView,offsetX,offsetY,factorX,factorY);
					// Each parsed PathPoint becomes one animated value, and the PathEvaluator
					// interpolates between consecutive points.
					mObjectAnimator.setObjectValues(animation.getParsedPathData().getPoints().toArray());
					mObjectAnimator.setEvaluator(new PathEvaluator());
					mObjectAnimator.setDuration(animation.getDuration());
					mObjectAnimator.setInterpolator(animation.getInterpolator());
					mObjectAnimator.setRepeatCount(animation.getRepeatCount());
					mObjectAnimator.setRepeatMode(animation.getRepeatMode());
					mObjectAnimator.setStartDelay(animation.getStartDelay());
					mObjectAnimator.start();
				}
				// The box is removed whether or not a motion path exists; it is only needed to
				// measure the area.
				parentLayout.removeView(view);
			}
		});

	}
}
