/*
 * Darkens the image with a translucent overlay while it is long-pressed and removes the overlay
 * when the touch is released or cancelled. The view registers itself as its own long-click
 * listener, which sets the flag that onDraw checks, while onLayout keeps the overlay rectangle
 * matched to the view's size.
 */
package org.velreren.speaker.ui.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.velreren.basecore.widget.QiyiDraweeView;

public class MaterialDimImageView extends QiyiDraweeView implements View.OnLongClickListener{
	
	boolean dimmed;		// false by default
	Rect bounds;
	Paint paint;
	
	public MaterialDimImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bounds = new Rect();
		paint = new Paint();
		// ARGB value: alpha 0x89 (137 of 255, about 54%) over black.
		paint.setColor(0x89000000);
		setOnLongClickListener(this);
	}

	@Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (dimmed) canvas.drawRect(bounds, paint);
    }

	@Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Local coordinates starting at 0,0, redone on every layout so the overlay covers the view
        // after resizing.
        bounds.set(0, 0, getWidth(), getHeight());
    }
	
	/**
	 * {@inheritDoc}
	 *
	 * Dims the image while it is long pressed.
	 */
	@Override
	public boolean onLongClick(View v) {
		dimmed = true;
		this.invalidate();
		// Returning false leaves the long click unconsumed.
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * Removes the dimming when the touch ends.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Cancel is handled as well as release, so the overlay does not stay on when the gesture
		// is taken away.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			dimmed = false;
			this.postInvalidate();
		}
		return super.onTouchEvent(event);
	}
	
}
