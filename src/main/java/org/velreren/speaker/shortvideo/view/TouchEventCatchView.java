/*
 * Touch layer that turns touches into player gestures and reports them through
 * PlayerClickListener: single tap, double tap, long press and horizontal drag-to-seek. onTouch
 * feeds every event to a GestureDetector, whose callbacks set direction and compute seek steps.
 * ACTION_UP or ACTION_CANCEL then ends a drag through stopScroll and resets lastX. The touch
 * listener is attached only after the first global layout, once the width-based threshold and
 * scale are known.
 */
package org.velreren.speaker.shortvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 该view的作用 
 * 用于处理点击、左右滑，长按事件
 *
 */
public class TouchEventCatchView extends View implements View.OnTouchListener{
	static final String LOG_TAG = TouchEventCatchView.class.getSimpleName();
	private float downX = 0;
	/**
	 * Time of the last double tap, used to drop a single-tap confirmation that comes within 500 ms
	 * of it.
	 */
	private long lastTapTime = 0L;
	private PlayerClickListener listener;
	private GestureDetector gestureDetector;

	private int seekThreshold;

	/**
	 * 0 after each down, 21 for a rightward seek, 22 for a leftward seek. Other codes are only
	 * named in getDirectionName.
	 */
	int  direction;
	private int viewWidth;
	private float lastX;
	private float lastEventTime;
	private int seekDelta;

	public TouchEventCatchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TouchEventCatchView(final Context context, AttributeSet attrs,
							   int defStyle) {
		super(context, attrs, defStyle);

		gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Clearing direction here means a gesture with no seek step makes stopScroll skip
				// onStopScroll.
				direction = 0;
				return super.onDown(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				lastTapTime = System.currentTimeMillis();
				if (listener != null) {
					listener.onDoubleTap2(e);
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// 如果是刚刚double tap过的，忽略掉single tap事件
				if (lastTapTime > 0
						&& System.currentTimeMillis() - lastTapTime < 500) {
					// A tap this soon after a double tap returns the base result and skips
					// onSingleTap.
					return super.onSingleTapConfirmed(e);
				}
				if (listener != null) {
					listener.onSingleTap();
				}
				return true;
			}

			// 长按
			@Override
			public void onLongPress(MotionEvent e) {
				super.onLongPress(e);
				// Keeps ancestors from intercepting the rest of this gesture once it becomes a
				// long press.
				getParent().requestDisallowInterceptTouchEvent(true);

				if (listener != null) {
					listener.onLongPress(e);
				}

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (e1 != null && e2 != null) {
					// 多指操作禁掉滑动
					if (e1.getPointerCount() > 1) {
						return true;
					}

					// Seeks only when total horizontal travel from the down event exceeds vertical
					// travel. For example, dx 80 with dy 30 seeks, while dx 30 with dy 80 does
					// not.
					if (Math.abs(e1.getRawY() - e2.getRawY()) < Math.abs(e1
							.getRawX() - e2.getRawX())) {
						handleScroll(e1, e2);
					}
					return super.onScroll(e1, e2, distanceX, distanceY);
				}else{
					return false;
				}
			}
		});
		// 首次布局完成后再初始化触摸与尺寸
		this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				initViewSize(context);
				// Removing the listener limits setup to the first layout, so later resizes leave
				// seekThreshold and viewWidth unchanged.
				TouchEventCatchView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}
		});
	}

	private String getDirectionName(int direction){
		String msg;
		switch (direction){

			case 1:
				msg = "VOLUME_UP";
				break;
			case 2:
				msg = "VOLUME_DOWN";
				break;

			case 11:
				msg = "BRIGHTNESS_UP";
				break;
			case 12:
				msg = "BRIGHTNESS_DOWN";
				break;

			case 21:
				msg = "FAST_FORWARD";
				break;
			case 22:
				msg = "FAST_BACKFORWARD";
				break;

			default:
				msg = "DEFAULT";
		}
		return  msg;
	}

	private void initViewSize(final Context context) {
		setClickable(true);
		setOnTouchListener(this);
		// Dead zone of 1% of the width, e.g. 10 px for a width of 1080.
		seekThreshold = getWidth() / 100;
		viewWidth = getWidth();
	}

	private void handleScroll(MotionEvent e1, MotionEvent e2){
		if(downX == 0) {
			downX = e2.getRawX();
		}
		if(Math.abs(e2.getRawX() - downX) < seekThreshold){
			// Inside the dead zone only position and time are tracked, so the first real step
			// measures from here.
			lastX = e2.getRawX();
			lastEventTime = e2.getEventTime();
			return;
		}
		// 向左滑为快退，向右滑为快进
		if(e1.getRawX() > e2.getRawX()) {
			direction = 22;
		}else{
			direction = 21;
		}

		// 0 marks the first seek step since the last ACTION_UP or ACTION_CANCEL.
		if(lastX == 0) {
			// On the first step deltaX becomes 0, so that step reports delta 0.
			lastX = e2.getRawX();
		}

		float deltaX = e2.getRawX() - lastX;

		// Speed in px/s is |deltaX| divided by the elapsed ms, times 1000. It is clamped, then
		// scaled by deltaX*2/viewWidth. For example, width 1000 with deltaX 20 over 10 ms gives
		// 2000, clamped to 750, so 750*20*2/1000 = 30. A leftward step gives a negative delta.
		final int delta = (int)(clampVelocity(Math.abs(deltaX)/(e2.getEventTime() - lastEventTime) * 1000) * deltaX * 2 / viewWidth);
		String typeName = getDirectionName(direction);
		DebugLog.v("PLAY_UI", String.format("%s type=%s, distance=%s, increment=%s", LOG_TAG, typeName, deltaX, delta));


		if (listener != null) {
			listener.onGestureSeekScroll(direction, delta);
		}
		// Kept so that onStopScroll receives the last step's delta.
		seekDelta = delta;

		lastX = e2.getRawX();
		lastEventTime = e2.getEventTime();
	}


	private void stopScroll(String source) {
		DebugLog.v("PLAY_UI", LOG_TAG + " onStopScroll, source = "+source);
		if (direction != 0 && listener != null) {
			listener.onStopScroll(direction, seekDelta);
		}
	}

	private float clampVelocity(float velocity)	{
		// Allowed speeds run from 0.45 to 0.75 widths per second, e.g. 450 to 750 for a width of
		// 1000.
		float maxVelocity = viewWidth * 1.5f/2;
		float minVelocity = viewWidth * 0.9f/2;
		velocity = Math.min(maxVelocity, velocity);
		velocity = Math.max(minVelocity, velocity);
		DebugLog.v("PLAY_UI", LOG_TAG + " maxVelocity = "+maxVelocity + ", minVelocity="+minVelocity+", velocity="+velocity);
		return velocity;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(gestureDetector != null)
		{
			gestureDetector.onTouchEvent(event);
		}
		// getAction is not masked, so a secondary finger lifting does not end the drag.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			stopScroll(MotionEvent.actionToString(event.getAction()));
			lastX = 0;
		}
		// Consuming every event keeps the whole gesture stream flowing to the detector.
		return true;
	}

	/**
	 * direction is a code set in handleScroll, and delta is the signed step computed there.
	 */
	public interface PlayerClickListener {
		void onSingleTap();

		void onDoubleTap2(MotionEvent e);
		
		void onLongPress(MotionEvent e);

		void onStopScroll(int direction, int delta);

		void onGestureSeekScroll(int direction, int delta);
	}

	/**
	 * Can be replaced or cleared at any time, because every callback checks for null.
	 */
	public void setOnPlayerClickListener(PlayerClickListener listener){
		this.listener = listener;
	}
}
