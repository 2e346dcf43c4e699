/*
 * A horizontal or vertical row of ImageView rating items, generated when the layout inflates
 * empty. The rating counts half items, from 0 to twice the item count, and is shown with full,
 * half and empty drawables. Touches map to a half-item section through bounds cached by
 * computeItemBounds; updateRatingFromTouch passes the section number to updateRating, which clamps
 * it, rounds taps so they toggle between half and full, redraws the items and notifies the
 * OnRatingChangeListener. Swipes change the rating only with enableSwipeRate, and justForDisplay
 * turns off all touch handling.
 */
package com.iqiyi.qyplayercardview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iqiyi.qyplayercardview.R;

import org.velreren.android.corejar.debug.DebugLog;

public class BetterRatingBar extends LinearLayout {

	public interface OnRatingChangeListener {
		public void onRatingChanged(int oldRating, int currentRating);
	}

	private static final String TAG = "BetterRatingStar";

	private Drawable emptyRateItem;
	private Drawable fullRateItem;
	private Drawable halfRateItem;
	private int rateItemHeight;
	private int rateItemNum;
	private int rateItemWidth;

	private boolean enableSwipeRate;
	private float lastX;
	private float lastY;
	/**
	 * Holds an action index, not a pointer id, and is passed as the pointer index to getX/getY;
	 * INVALID_POINTER_ID means no gesture is tracked.
	 */
	private int activePointerId = MotionEvent.INVALID_POINTER_ID;

	private boolean enableSwipeToZero;
	private float touchSlop;

	private int currentRating;
	/**
	 * Set once the first touch caches section bounds; only readAttributes and setRateItemNum clear
	 * it, so later relayouts do not refresh the cache.
	 */
	private boolean boundsComputed;
	private float[] itemLeft;
	private float[] itemRight;
	private float[] itemTop;
	private float[] itemBottom;

	private OnRatingChangeListener ratingListener;
    //if this rating bar is just for display, should forbid interact features like touch to make a rating
    private boolean justForDisplay;

	public BetterRatingBar(Context context, AttributeSet attributeSet) {
		this(context, attributeSet, 0);
	}

	public BetterRatingBar(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		readAttributes(context, attributeSet);
	}

	/**
	 * Out-of-range values are clamped without rounding. For taps (smoothRating), in-range values
	 * are adjusted as traced below, and the listener is called even when the rating does not
	 * change.
	 */
	private void updateRating(int rating, boolean smoothRating) {
		int previousRating = currentRating;
		if (rating <= 0) {
			updateItemDrawables(0);
			currentRating = 0;
		} else if (rating > getChildCount() * 2) {
			updateItemDrawables(getChildCount() * 2);
			currentRating = getChildCount() * 2;
		} else {
			if (smoothRating) {
				boolean oddRating = rating % 2 != 0;
				// True when the current rating falls in the same item as the touched section, e.g.
				// touched 5 with current 5 or 6.
				boolean previousApproximate = currentRating == rating || currentRating == (oddRating ? rating + 1 : rating - 1);
				// Tapping the same item flips it: current 5 with touch 5 or 6 gives 6, and current
				// 6 with touch 5 or 6 gives 5.
				if (previousApproximate) {
					if (currentRating % 2 != 0) {
						if (oddRating) {
							rating++;
						}
					} else if (!oddRating) {
						rating--;
					}
				} else {
					// Tapping another item fills a lower one and half-fills a higher one: current
					// 8 with touch 3 gives 4, and current 2 with touch 8 gives 7.
					if (rating <= currentRating) {
						if (oddRating) {
							rating++;
						}
					} else if (!oddRating) {
						rating--;
					}
				}
			}
			updateItemDrawables(rating);
			currentRating = rating;
		}
		if (null != ratingListener) {
			ratingListener.onRatingChanged(previousRating, currentRating);
		}
	}

	/**
	 * addViewInLayout avoids a layout request per child, so one requestLayout follows the loop;
	 * every new item starts with the empty drawable.
	 */
	private void addItemViews() {
		for (int index = 0; index < rateItemNum; index++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.setImageDrawable(emptyRateItem);
			LayoutParams lp = generateDefaultLayoutParams();
			lp.width = rateItemWidth;
			lp.height = rateItemHeight;
			addViewInLayout(iv, -1, lp, true);
		}
		requestLayout();
	}

	/**
	 * Each child is split in two along both axes: a child at x 0 that is 50 px wide gives
	 * horizontal sections [0,25) and [25,50). Only the arrays for the current orientation are
	 * read.
	 */
	private void computeItemBounds() {
		if (!boundsComputed) {
			//获得相关数据
			int count = getChildCount();
			int itemNum = count * 2;
			itemLeft = new float[itemNum];
			itemTop = new float[itemNum];
			itemRight = new float[itemNum];
			itemBottom = new float[itemNum];
			//computing boundary of every rating item(there are 2 sections in one rating item)
			int boundsIndex = 0;
			for (int viewIndex = 0; viewIndex < count; viewIndex++, boundsIndex += 2) {
				View view = getChildAt(viewIndex);
				float halfWidth = view.getWidth() / 2f;
				float halfHeight = view.getHeight() / 2f;
				itemLeft[boundsIndex] = view.getX();
				itemTop[boundsIndex] = view.getY();
				itemRight[boundsIndex] = itemLeft[boundsIndex] + halfWidth;
				itemBottom[boundsIndex] = itemTop[boundsIndex] + halfHeight;
				int nextIndex = boundsIndex + 1;
				itemLeft[nextIndex] = itemRight[boundsIndex];
				itemTop[nextIndex] = itemBottom[boundsIndex];
				itemRight[nextIndex] = itemLeft[nextIndex] + halfWidth;
				itemBottom[nextIndex] = itemTop[nextIndex] + halfHeight;
			}
			boundsComputed = true;
		}
	}

	/**
	 * Matches by reference, so only items showing the old drawable change; this is why the setters
	 * call it before storing the new drawable.
	 */
	private void replaceItemDrawable(Drawable oldDrawable, Drawable newDrawable) {
		int count = getChildCount();
		for (int index = 0; index < count; index++) {
			ImageView view = (ImageView) getChildAt(index);
			if (view.getDrawable() == oldDrawable) {
				view.setImageDrawable(newDrawable);
			}
		}
	}

	private void setItemDrawable(View target, Drawable newDrawable) {
		if (target != null && target instanceof ImageView) {
			ImageView it = (ImageView) target;
			// Skips setImageDrawable when the same drawable is already shown.
			if (it.getDrawable() != newDrawable) {
				it.setImageDrawable(newDrawable);
			}
		}
	}

	/**
	 * Defaults are 5 items of 50 x 50 px. displayRate is only stored here; onFinishInflate applies
	 * it once the items exist.
	 */
	private void readAttributes(Context context, AttributeSet attributeSet) {
		TypedArray typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.BetterRatingBar);
		rateItemNum = typeArray.getInt(R.styleable.BetterRatingBar_itemsNum, 5);
		rateItemWidth = typeArray.getDimensionPixelSize(R.styleable.BetterRatingBar_itemWidth, 50);
		rateItemHeight = typeArray.getDimensionPixelSize(R.styleable.BetterRatingBar_itemHeight, 50);
		emptyRateItem = typeArray.getDrawable(R.styleable.BetterRatingBar_emptyRateItem);
		halfRateItem = typeArray.getDrawable(R.styleable.BetterRatingBar_halfRateItem);
		fullRateItem = typeArray.getDrawable(R.styleable.BetterRatingBar_fullRateItem);
		enableSwipeRate = typeArray.getBoolean(R.styleable.BetterRatingBar_enableSwipeRate, false);
		enableSwipeToZero = typeArray.getBoolean(R.styleable.BetterRatingBar_enableSwipeToZero, false);
        justForDisplay = typeArray.getBoolean(R.styleable.BetterRatingBar_justForDisplay, false);
		currentRating = typeArray.getInt(R.styleable.BetterRatingBar_displayRate, 0);
		typeArray.recycle();
		boundsComputed = false;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Rating 7 gives 3 full items, a half item at index 3 and the rest empty; rating 6 gives 3
	 * full items and the rest empty.
	 */
	private void updateItemDrawables(int rating) {
		boolean isHalf = rating % 2 != 0;
		int fullItem = rating / 2;
		int childCount = getChildCount();
		for (int index = 0; index < fullItem; index++) {
			setItemDrawable(getChildAt(index), fullRateItem);
		}
		if (isHalf) {
			setItemDrawable(getChildAt(fullItem), halfRateItem);
			for (int nextEmpty = fullItem + 1; nextEmpty < childCount; nextEmpty++) {
				setItemDrawable(getChildAt(nextEmpty), emptyRateItem);
			}
		} else {
			for (int nextEmpty = fullItem; nextEmpty < childCount; nextEmpty++) {
				setItemDrawable(getChildAt(nextEmpty), emptyRateItem);
			}
		}
	}

	private boolean isSwipeBeyondSlop(MotionEvent event) {
		double lengthPow = Math.pow(event.getX() - lastX, 2.0) + Math.pow(event.getY() - lastY, 2.0);
		// Compares squared lengths to avoid a square root; a move exactly equal to the slop does
		// not count.
		return Double.compare(Math.pow(touchSlop, 2), lengthPow) < 0;
	}

	/**
	 * Finds the 1-based section under the pointer along the layout's orientation; a coordinate
	 * before the first section yields 0.
	 */
	private void updateRatingFromTouch(MotionEvent event) {
		computeItemBounds();
		int rating = 0;
		float[] start, end;
		float coordinate;
		if (getOrientation() == LinearLayout.VERTICAL) {
			start = itemTop;
			end = itemBottom;
			coordinate = event.getY(activePointerId);
		} else {
			start = itemLeft;
			end = itemRight;
			coordinate = event.getX(activePointerId);
		}
		if (Float.compare(coordinate, start[0]) >= 0) {
			// beyond the last section counts as the full rating
			rating = start.length;
			for (int index = 0; index < start.length; index++) {
				if (Float.compare(coordinate, start[index]) >= 0 && Float.compare(coordinate, end[index]) < 0) {
					rating = index + 1;
					break;
				}
			}
		}
		// Without enableSwipeToZero the lowest reachable rating is 1, a half item.
		if (!enableSwipeToZero && rating == 0) {
			rating = 1;
		}
		// Swipes set the exact section without rounding; any other action, such as the down event,
		// goes through the tap rounding in updateRating.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (enableSwipeRate) {
				updateRating(rating, false);
			}
		} else {
			updateRating(rating, true);
		}
	}

	public int getCurrentRating() {
		return currentRating;
	}

	public Drawable getEmptyRateItem() {
		return emptyRateItem;
	}

	public Drawable getFullRateItem() {
		return fullRateItem;
	}

	public Drawable getHalfRateItem() {
		return halfRateItem;
	}

	public int getRateItemHeight() {
		return rateItemHeight;
	}

	public int getRateItemNum() {
		return rateItemNum;
	}

	public int getRateItemWidth() {
		return rateItemWidth;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Items are generated only when the layout inflates empty. Children declared in XML throw
		// in edit mode and are otherwise kept, with no items added.
		if (getChildCount() > 0) {
			if (isInEditMode()) {
				throw new IllegalStateException("Can't contain any child view!");
			}
		} else {
			setGravity(Gravity.CENTER);
			addItemViews();
			setCurrentRating(currentRating);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture to the parent, so the rating cannot change.
        if (justForDisplay){
            return false;
        }
		DebugLog.i(TAG, "onTouchEvent: " + event);
		int action = event.getAction();
		// The first down has index 0 while activePointerId is INVALID_POINTER_ID, so it takes the
		// else branch; later moves and the final up of that pointer match index 0.
		if (activePointerId == event.getActionIndex()) {
			if (action == MotionEvent.ACTION_POINTER_UP) {
				DebugLog.i(TAG, "onTouchEvent: you up");
				activePointerId = MotionEvent.INVALID_POINTER_ID;
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (isSwipeBeyondSlop(event)) {
					lastX = event.getX();
					lastY = event.getY();
					// lastX/lastY move to each accepted point, so every swipe step must exceed the
					// slop measured from the previous update, not from the down point.
					updateRatingFromTouch(event);
				}
			}
		} else {
			if (action == MotionEvent.ACTION_DOWN) {
				DebugLog.i(TAG, "onTouchEvent: you down");
				lastX = event.getX();
				lastY = event.getY();
				activePointerId = event.getActionIndex();
				//tell ViewGroup or Activity this event should be handled by your actual view
				requestDisallowInterceptTouchEvent(true);
				updateRatingFromTouch(event);
				return true;
			}
		}

		// The final up of the gesture arrives here, clearing the tracked pointer and lifting the
		// block on parent interception.
		if (action == MotionEvent.ACTION_UP) {
			DebugLog.i(TAG, "onTouchEvent: you really up");
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			requestDisallowInterceptTouchEvent(false);
		}
		return true;
	}

	/**
	 * Clamps to 0..2 x item count; before any items exist the count is 0, so every rating becomes
	 * 0. Tap rounding is skipped, but the listener is still notified.
	 */
	public void setCurrentRating(int rating) {
		if (rating < 0) {
			rating = 0;
		} else if (rating > getChildCount() * 2) {
			rating = getChildCount() * 2;
		}
		updateRating(rating, false);
	}

	public void setEmptyRateItem(Drawable emptyRateItem) {
		// The swap must happen before the field changes, while the children still reference the
		// old drawable.
		replaceItemDrawable(this.emptyRateItem, emptyRateItem);
		this.emptyRateItem = emptyRateItem;
	}

	public void setEnableSwipeRate(boolean enableSwipeRate) {
		this.enableSwipeRate = enableSwipeRate;
	}

	public void setFullRateItem(Drawable fullRateItem) {
		replaceItemDrawable(this.fullRateItem, fullRateItem);
		this.fullRateItem = fullRateItem;
	}

	public void setHalfRateItem(Drawable halfRateItem) {
		replaceItemDrawable(this.halfRateItem, halfRateItem);
		this.halfRateItem = halfRateItem;
	}

	public void setIOnRating(OnRatingChangeListener ratingListener) {
		this.ratingListener = ratingListener;
	}

    public void setJustForDisplay(boolean justForDisplay) {
        this.justForDisplay = justForDisplay;
    }

    /**
     * The rebuilt items all show the empty drawable and currentRating is not reapplied, so
     * setCurrentRating must run again to display it; clearing boundsComputed makes the next touch
     * recompute sections.
     */
    public void setRateItemNum(int num) {
		rateItemNum = num;
		removeAllViewsInLayout();
		addItemViews();
		boundsComputed = false;
	}

}
