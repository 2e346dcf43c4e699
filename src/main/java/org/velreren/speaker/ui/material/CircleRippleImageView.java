package org.velreren.speaker.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.velreren.speaker.base.LayoutResources;

import ui.ripple.RippleDrawer;
import ui.ripple.CircleRippleDrawer;

/**
 *         ImageView with a circle ripple effect when the user touches it.
 */

public class CircleRippleImageView extends ImageView{

	CircleRippleDrawer rippleBinder;

	private int duration = 200;
	private int color = Color.LTGRAY;
	
	private boolean paddingEnabled = true;
	
	/**
	 * default constructor
	 *
	 * @param context context
	 * @param attrs attrs
	 */
	public CircleRippleImageView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
    private void init(Context context, AttributeSet attrs) {
    	// In the layout editor no attributes are read and no delegate is created, so rippleBinder
    	// stays null there.
    	if (isInEditMode()) return;
    	if (attrs != null) {
    		readAttributes(context, attrs);
    	}

    	// Attributes are read before the delegate is built so XML values replace the defaults (200
    	// ms, LTGRAY) when it is configured.
    	rippleBinder = new CircleRippleDrawer(this, true);
    	rippleBinder.setDuration2(duration);
    	rippleBinder.setColor2(color);
        
        // Clears the will-not-draw flag so onDraw runs and the ripple can be painted.
        setWillNotDraw(false);
        setDrawingCacheEnabled(true);
    }
    
    private void readAttributes(Context context, AttributeSet attrs) {
    	// Missing attributes fall back to the same defaults as the field initializers: LTGRAY, 200
    	// ms, padding enabled.
    	TypedArray a = context.obtainStyledAttributes (attrs, LayoutResources.CircleRippleView);
    	
    	color = a.getColor(LayoutResources.CircleRippleView_mcColor, Color.LTGRAY);
		duration = a.getInteger(LayoutResources.CircleRippleView_mcDuration, 200);
    	paddingEnabled = a.getBoolean(LayoutResources.CircleRippleView_paddingEnabled, true);
        a.recycle();
    }

	/**
	 * Get RippleBinder delegate
	 */
	public RippleDrawer getRipplebinder() {
		return getCircleRipplebinder();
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
		super.onDraw(canvas);
		// Guards the editor case, where init returned before creating the delegate.
		if (rippleBinder != null) {
	        rippleBinder.draw(canvas);
		}
	}
	 
	/**
	 * {@inheritDoc}
	 *
	 * Override to pass {@link MotionEvent}'s to the delegate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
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
		// The click, and so any click listener, runs only when the delegate's shouldDelayExit() is
		// true; otherwise false is returned.
		if (rippleBinder.shouldDelayExit()) {
			return super.performClick();
		}
		return false;
	}
	
	@Override
	public void setPadding (int left, int top, int right, int bottom) {
		// With paddingEnabled set to false in XML, every later setPadding call is ignored and the
		// current padding stays.
		if (paddingEnabled == true) {
			super.setPadding(left, top, right, bottom);
		}
	}

	public CircleRippleImageView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public CircleRippleDrawer getCircleRipplebinder() {
		return rippleBinder;
	}
}
