/*
 * Tracks scroll state and reports it to listeners: 1 while a finger moves, 2 after a fling, 0 when
 * idle. setState notifies only on a real change. onDraw ends the fling state once two draws in a
 * row see the same scroll offset.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.util.ArrayList;

public class StatedScrollView extends ScrollView {

	private int state;
	private float lastTouchY;
	private int lastScrollY;
	/**
	 * Listeners are called in the order they were added; one added twice is called twice.
	 */
	private ArrayList<ScrollListener> listeners;

	public StatedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listeners = new ArrayList<>();
	}

	public StatedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		listeners = new ArrayList<>();
	}

	public void addScrollListener(ScrollListener listener) {
		listeners.add(listener);
	}

	private void notifyScroll(float y) {
		for (ScrollListener listener : listeners) {
			listener.onScroll(y);
		}
	}

	private void setState(int newState) {
		if (state == newState)
			return;
		state = newState;
		for (ScrollListener listener : listeners) {
			listener.onStateChanged(this, newState);
		}
	}

	@Override
	public void fling(int velocityY) {
		super.fling(velocityY);
		if (getChildCount() > 0) {
			setState(2);
			// The fling velocity is passed as the distance value.
			notifyScroll(velocityY);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A fling is treated as over when a draw sees the same offset as the previous one.
		if (lastScrollY == getScrollY() && state == 2) {
			setState(0);
		}
		lastScrollY = getScrollY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consumed = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			setState(1);
			// Distance is measured from the down point, not from the last move; down at 300 and
			// move at 260 gives -40.
			notifyScroll(ev.getY() - lastTouchY);
		} else {
			// If super started a fling while handling the up event, state is already 2, so it is
			// kept and left for onDraw to end.
			if ((ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() ==
					MotionEvent.ACTION_CANCEL) && state == 1) {
				setState(0);
			} else {
				if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
					lastTouchY = ev.getY();
				}
			}
		}
		return consumed;
	}

	public interface ScrollListener {

		void onScroll(float distance);

		void onStateChanged(StatedScrollView view, int newState);
	}
}
