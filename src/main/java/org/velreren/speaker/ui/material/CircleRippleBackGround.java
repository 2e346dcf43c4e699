package org.velreren.speaker.ui.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import ui.ripple.RippleDrawer;
import ui.ripple.CircleRippleDrawer;

/**
 * RelativeLayout that passes drawing and touch events to a circle ripple delegate.
 */

public class CircleRippleBackGround extends RelativeLayout {

	CircleRippleDrawer rippleBinder;

	private int duration = 200;
	private int color = Color.LTGRAY;
	
	/**
	 * default constructor
	 *
	 * @param context context
	 * @param attrs attrs
	 */
	public CircleRippleBackGround(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Get RippleBinder delegate
	 */
	public RippleDrawer getRipplebinder() {
		// Returns the same delegate as getCircleRipplebinder(), typed as the base RippleDrawer for
		// callers that only need the common interface.
		return getCircleRipplebinder(); 
	}
	
	/**
	 * Set the duration when the ripple effect expands and fades out
	 * @param duration duration in milliseconds
	 */
	public void setDuration(int duration) {
		// The new duration goes to the delegate first; the field only keeps a copy of the last
		// value set.
		rippleBinder.setDuration2(duration);
		this.duration = duration;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * Override to stop the ripple animation when the view
	 * should not be visible anymore.
	 */
	@Override 
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any value other than VISIBLE (INVISIBLE or GONE) stops a running ripple so it does not
		// keep animating on a hidden view.
		if (visibility != View.VISIBLE) {
			rippleBinder.stopAnimation();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The ripple is drawn after the layout's own content, so it paints over it.
        rippleBinder.draw(canvas);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * Override to pass {@link android.view.MotionEvent}'s to the delegate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The delegate sees every touch event first; the return value is always the superclass's.
		rippleBinder.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	public CircleRippleBackGround(final Context context, final AttributeSet attrs,
                                  final int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircleRippleDrawer getCircleRipplebinder() {
		return rippleBinder;
	}

}
