/*
 * Records where a touch went down and where it came up inside this layout. It reports those
 * points, together with the layout's on-screen bounds, either as int arrays or as a map of
 * underscore-joined strings. Touches are captured in dispatchTouchEvent before children see them,
 * so the points are recorded even when a child consumes the gesture. The layout can also clip its
 * drawing to a rounded rectangle whose path is rebuilt on every layout.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import org.velreren.android.corejar.debug.DebugLog;
import res.Styleables;

import java.util.HashMap;
import java.util.Map;

public class EventRelativeLayout extends RelativeLayout {

	private int screenLeft = 0;
	private int screenTop = 0;
	private int screenRight = 0;
	private int screenBottom = 0;
	private int touchDownX = 0;
	private int touchDownY = 0;
	private int clickX = 0;
	/**
	 * The up position. ACTION_UP and setClickPosition both write it, and whichever runs last wins.
	 */
	private int clickY = 0;

	private float roundRadius;
	private Path clipPath;
	private RectF clipRect;

	public EventRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public EventRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Clears the will-not-draw flag so the framework calls draw, where the clip is applied,
		// for this group.
		setWillNotDraw(false);
		roundRadius = 0;
		clipPath = new Path();
		clipRect = new RectF();
		if (attrs != null) {
		    TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.eventRelativeLayoutStyleable);
		    roundRadius = typedArray.getDimensionPixelSize(Styleables.roundRadius, 0);
		    typedArray.recycle();
		}
	}

	private void handleTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Coordinates are local to this view and truncated toward zero, so 10.7 becomes 10.
			touchDownX = (int) event.getX();
			touchDownY = (int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			clickX = (int) event.getX();
			clickY = (int) event.getY();
			DebugLog.d("EventRelativeLayout", " ad location click "+touchDownX +" "+touchDownY+" ---"+clickX+" "+clickY);
			break;
		}
	}

	public void setClickPosition(int x, int y) {
	    clickX = x;
	    clickY = y;
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		handleTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void draw(Canvas canvas) {
		// A radius of zero or less skips clipping; clipPath is set up by onLayout before the first
		// draw.
		if (roundRadius > 0) {
			canvas.clipPath(clipPath);
		}
		super.draw(canvas);
	}

	public int[] getClickXY() {
	    return new int[]{touchDownX, touchDownY, clickX, clickY};
    }

	/**
	 * Uses the measured size, so the result is only meaningful after measure. It also updates the
	 * screen fields that getLocationProperties reads.
	 */
	public int[] getCoordinate() {
		int [] datax = new int[2];
		this.getLocationOnScreen(datax);
		screenLeft = datax[0];
		screenTop = datax[1];
		screenRight = screenLeft + this.getMeasuredWidth();
		screenBottom = datax[1]+this.getMeasuredHeight();
		DebugLog.d("EventRelativeLayout",  " ad coordinate screen"+screenLeft+" "+screenTop+" ---"+screenRight+" "+screenBottom);
		return new int[]{screenLeft, screenTop, screenRight, screenBottom};
	}

	public Map<String,Object> getLocationProperties(){
		Map<String,Object> data = new HashMap<>();
		getCoordinate();
		// For example, left 0, top 200 and a size of 1080 by 400 give "0_200_1080_600". dupos
		// joins the down and up points the same way.
		data.put("sia", screenLeft+"_"+screenTop+"_"+screenRight+"_"+screenBottom);
		data.put("dupos", touchDownX+"_"+touchDownY+"_"+clickX+"_"+clickY);
		return data;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Rebuilt on every layout so the clip follows the current size and the current
		// roundRadius.
		clipRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		clipPath.reset();
		clipPath.addRoundRect(clipRect, roundRadius, roundRadius, Path.Direction.CW);
	}

	public void setRoundLayoutRadius(float radius) {
		roundRadius = radius;
		clipPath.reset();
		// Uses the rect from the last layout; the next onLayout rebuilds the path with this
		// radius.
		clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
		this.postInvalidate();
	}
}
