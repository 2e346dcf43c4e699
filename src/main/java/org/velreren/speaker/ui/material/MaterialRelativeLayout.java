package org.velreren.speaker.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.velreren.speaker.base.LayoutResources;

import ui.ripple.RippleDrawer;

public class MaterialRelativeLayout extends RelativeLayout {
	
	RippleDrawer rippleBinder;

	boolean circular = false;
	private int duration = 200;
	private int color = Color.LTGRAY;
	
	public MaterialRelativeLayout(final Context context, final AttributeSet attrs) {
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
		// Must run before the delegate is built, because circular is passed to its constructor and
		// cannot change afterwards.
		if (attrs != null) {
			readAttributes(context, attrs);
		}

		rippleBinder = new RippleDrawer(this, circular);
		rippleBinder.setDuration2(duration);
		rippleBinder.setColor2(color);
        
		// Layouts skip their own drawing by default; this clears that flag.
		setWillNotDraw(false);
		setDrawingCacheEnabled(true);
	}

	private void readAttributes(final Context context, final AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes (attrs, LayoutResources.CircleRippleView);
	    	
    	color = a.getColor(LayoutResources.CircleRippleView_mcColor, Color.LTGRAY);
		duration = a.getInteger(LayoutResources.CircleRippleView_mcDuration, 200);
		circular = a.getBoolean(LayoutResources.CircleRippleView_circular, false);
        a.recycle();
	}

	/**
	 * Get RippleDrawable delegate
	 */
	public RippleDrawer getRipplebinder() {
		return rippleBinder;
	}
		
	@Override
	protected void dispatchDraw(Canvas canvas) {
        // Drawn in dispatchDraw before the children, so the children paint over the ripple.
        rippleBinder.draw(canvas);
		super.dispatchDraw(canvas);
	}

	/**
	 * {@inheritDoc}
	 *
	 * Passes every touch event to the ripple delegate after dispatching it and
	 * clears the pending release when nothing handled the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Unlike MaterialLinearLayout, the children get the event before the delegate does.
		boolean handled = super.dispatchTouchEvent(event);
		rippleBinder.onTouchEvent(event);
		// When nothing handled the event (for example an unhandled ACTION_DOWN), the rest of the
		// gesture, including its ACTION_UP, is not delivered here, so the pending release is
		// cleared now.
		if (handled == false) {
			rippleBinder.setReleasePending(false);
		}
		return handled;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Performs the click only when the ripple delegate allows it.
	 */
	@Override
	public boolean performClick() {
		// The click and its listener run only when shouldDelayExit() is true; otherwise false is
		// returned.
		if (rippleBinder.shouldDelayExit()) {
			return super.performClick();
		}
		return false;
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


	public MaterialRelativeLayout(final Context context, final AttributeSet attrs,
								  final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

}
