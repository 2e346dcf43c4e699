package org.velreren.speaker.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import org.velreren.speaker.base.LayoutResources;

import ui.ripple.RippleDrawer;

public class MaterialImageButton extends ImageButton{

	RippleDrawer rippleBinder;

	private int duration = 200;
	private int color = Color.LTGRAY;

	public MaterialImageButton(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * init method. this method is called from every constructor
	 *
	 * @param context context
	 * @param attrs attrs
	 */
	private void init(final Context context, final AttributeSet attrs) {
		// In the layout editor no attributes are read and no delegate is created.
		if (isInEditMode()) {
			return;
		}
		// Read first so XML color and duration replace the defaults (LTGRAY, 200 ms) before the
		// delegate is configured.
		if (attrs != null) {
			readAttributes(context, attrs);
		}

		// Second argument is true, as in MaterialButton.
		rippleBinder = new RippleDrawer(this, true);
		rippleBinder.setDuration2(duration);
		rippleBinder.setColor2(color);

		// Clears the will-not-draw flag so onDraw runs and paints the ripple.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
	}

	private void readAttributes(final Context context, final AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes (attrs, LayoutResources.CircleRippleView);
	    	
    	color = a.getColor(LayoutResources.CircleRippleView_mcColor, Color.LTGRAY);
		duration = a.getInteger(LayoutResources.CircleRippleView_mcDuration, 200);
        a.recycle();
	}

	/**
	 * Get RippleBinder delegate
	 */
	public RippleDrawer getRipplebinder() {
		return rippleBinder;
	}

	/**
	 * Set the duration when the ripple effect expands and fades out
	 * @param duration duration in milliseconds
	 */
	public void setDuration(int duration) {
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
		if (visibility != View.VISIBLE) {
			rippleBinder.stopAnimation();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// The ripple is drawn before the button, so its image and background paint over it.
		rippleBinder.draw(canvas);
		super.onDraw(canvas);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * Override to pass {@link android.view.MotionEvent}'s to the delegate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The delegate sees every event before the button handles it; the result is always the
		// superclass's.
		rippleBinder.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Performs the click only when the ripple delegate allows it.
	 **/ 
	@Override
	public boolean performClick() {
		// The click and its listener run only when shouldDelayExit() is true; otherwise false is
		// returned.
		if (rippleBinder.shouldDelayExit()) {
			return super.performClick();
		}
		return false;
	}

	public MaterialImageButton(final Context context, final AttributeSet attrs,
                               final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
}
