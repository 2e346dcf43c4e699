package org.velreren.speaker.ui.material;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.velreren.speaker.base.LayoutResources;

import ui.ripple.RippleDrawer;

public class MaterialTextView extends TextView {
	
	RippleDrawer rippleBinder;
	
	private int duration = 200;
	private int color = Color.LTGRAY;
	
	/**
	 * default constructor
	 *
	 * @param context context
	 * @param attrs attrs
	 */
	public MaterialTextView(final Context context, final AttributeSet attrs) {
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
	 * {@inheritDoc}
	 */
	@Override
	protected void onDraw(Canvas canvas) {
        // The ripple is drawn first, so the text paints over it.
        rippleBinder.draw(canvas);
        super.onDraw(canvas);
	}
	
	/**
	 * {@inheritDoc}
	 *
	 * Override to pass {@link MotionEvent}'s to the delegate.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The delegate sees every event before the text view handles it; the result is always the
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

	/**
	 * Set the duration when the ripple effect expands and fades out in milliseconds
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
	 * Set the ripple circle color
	 */
	public void setmCircleColor(int color){
		// The new color goes to the delegate first; the field only keeps a copy of the last value
		// set.
		rippleBinder.setColor2(color);
		this.color = color;
	}

	public MaterialTextView(final Context context, final AttributeSet attrs,
							final int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

}
