/*
 * Turns touch gestures on the player view into panel operations. A GestureDetector drives onDown,
 * onScroll, taps and double taps, while onTouch also has to receive the raw events, since only it
 * ends a scroll on up or cancel and handles two-finger moves. Each down resets the gesture type
 * and counters and recomputes thresholds from the view size. A drag that has begun as volume,
 * brightness or seek keeps that kind until the next down. VR sources turn drags into view-angle
 * steps and pinches into FOV steps; otherwise vertical drags set volume on the right half or
 * brightness on the left, horizontal drags seek, and a custom policy can take either axis.
 */
package com.iqiyi.videoview.playerpresenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.iqiyi.videoview.playerpresenter.gesture.CustomGesturePolicy;
import com.iqiyi.videoview.viewcomponent.ICustomGestureListener;

import org.teldetix.video.utils.ScreenUtils;
import org.velreren.pluginlibrary.utils.ContextUtils;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {
	private static final boolean DEBUG = false;
	private Context mContext;
	private View mGestureView;

	private static final String TAG = "{ScreenGestureDetectorListener}";
	private static final int GESTURE_TYPE_DEFAULT = 0;

	/**
	 * Set on ACTION_UP in onTouch and cleared on each down; onSingleTapConfirmed acts only when it
	 * is set, and it is what goes to onDanmakuClick.
	 */
	private MotionEvent mLastSingleTapUpEvent;

	/**
	 * Both are 1% of the view size, recomputed on each down: a 1920 by 1080 view gives 19 px
	 * horizontally and 10 px vertically.
	 */
	private int mVerticalThreshold;
	private int mHorizontalThreshold;
	private int mGestureZoneWith;
	private int isFirstMove = 0;

	/**
	 * Counts vertical moves past the threshold since the last down; the first two do nothing.
	 */
	private int mOnScrollCount = 0;
	private float mLastY;
	private float mLastYDistance;
	private float mLastX;
	private float mLastXTime;
	private int mLastSeekIncrement;
	private int mGestureType;

	/**
	 * Finger spacing at the last FOV step; 0.0 means this two-finger move has no baseline yet.
	 */
	private Double oldDist = 0.0;

	private IPanelGestureOperator mGestureOperator;
	private ICustomGestureListener<CustomGesturePolicy> mCustomGestureListener;
	private CustomGesturePolicy mCustomGesturePolicy;
	private final IVideoStatsProxy mCallback;
	/**
	 * Raw x of the first horizontal move; 0 means unset, and seeking waits until the finger is a
	 * threshold away from it.
	 */
	private float mFirstPosition = 0;

	/**
	 * Lets the host take danmaku taps and say whether the source is VR, which switches drags to
	 * view rotation and turns on pinch FOV.
	 */
	public interface IVideoStatsProxy {
		boolean onDanmakuClick(MotionEvent event);

		boolean isVRSource();
	}

	public ScreenGestureDetectorListener(Context mContext, View mGestureView, IVideoStatsProxy callback) {
		this.mContext = ContextUtils.getOriginalContext(mContext);
		this.mGestureView = mGestureView;
		mCallback = callback;
	}

	/**
	 * Names the codes stored in mGestureType; the custom slip codes 33 and 34 fall to DEFAULT.
	 */
	private String gestureOpeatorToString(int gestureType) {
		switch (gestureType) {
			case 1:
				return "VOLUME_UP";
			case 2:
				return "VOLUME_DOWN";
			case 11:
				return "BRIGHTNESS_UP";
			case 12:
				return "BRIGHTNESS_DOWN";
			case 21:
				return "FAST_FORWARD";
			case 22:
				return "FAST_BACKFORWARD";
			case GESTURE_TYPE_DEFAULT:
			default:
				return "DEFAULT";
		}
	}

	/**
	 * Run on every down, so the thresholds and zone width follow the view's current size.
	 */
	private void initParams(View parent) {
		int width = parent.getWidth(), height = parent.getHeight();

		mHorizontalThreshold = width / 100;
		mVerticalThreshold = height / 100;

		mGestureZoneWith = width;
	}

	/**
	 * True when a tap is left for the panel: an up was recorded and the danmaku callback returned
	 * false for it.
	 */
	private boolean isDanmakuIgnoreTap() {
		return mLastSingleTapUpEvent != null && mCallback != null && !mCallback.onDanmakuClick(mLastSingleTapUpEvent);
	}

	private void onBrightnessOrVolumeScroll(MotionEvent e1, MotionEvent e2) {
		// ignore moves below the vertical threshold
		boolean isScrollYDiffEnough = Math.abs(e2.getY() - mLastY) < mVerticalThreshold;
		if (isScrollYDiffEnough) {
			return;
		}

		// Swallowing the first two qualifying moves means a short vertical twitch changes nothing.
		mOnScrollCount++;

		if (mOnScrollCount < 3) {
			return;
		}

		// right half adjusts volume, left half brightness
		if (e1.getRawX() * 2 > mGestureZoneWith) {
			onVolumeScroll(e1, e2);
		} else {
			onBrightnessScroll(e1, e2);
		}

		// mLastY advances only when a move reaches an adjuster.
		mLastY = e2.getY();
	}

	private void onBrightnessScroll(MotionEvent e1, MotionEvent e2) {
		// 11: BRIGHTNESS_UP, 12: BRIGHTNESS_DOWN
		if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != 11
				&& mGestureType != 12) {
			return;
		}

		// Direction compares the upward travel since the down with the previous move's: travel of
		// 50 last time and 30 now gives 12, and 80 now gives 11.
		int gestureType = (mLastYDistance > e1.getRawY() - e2.getRawY()) ? 12
				: 11;

		/**
         * e1 : 用户手指滑动的第一次触摸屏幕，事件的坐标，
         * e2： 表示移动中的坐标。
         * */
		if (mGestureOperator != null) {
			// Passes the travel stored on the previous move, not this one, so the first report
			// after a down is 0.
			mGestureOperator.onGestureBrightnessScroll(gestureType, mLastYDistance);
		}

		mGestureType = gestureType;
		// Upward travel in raw pixels from the down point; positive means above it.
		mLastYDistance = e1.getRawY() - e2.getRawY();
	}

	private void onProgressScroll(MotionEvent e1, MotionEvent e2) {
		if (mFirstPosition == 0) {
			mFirstPosition = e2.getRawX();
		}
		// Until the finger is a threshold away from its start, only the baseline x and time
		// advance, so the first seek step measures from the last point below the threshold.
		boolean isScrollXDiffEnough = Math.abs(e2.getRawX() - mFirstPosition) < mHorizontalThreshold;
		if (isScrollXDiffEnough) {
			mLastX = e2.getRawX();
			mLastXTime = e2.getEventTime();
			return;
		}
		// 21: FAST_FORWARD, 22: FAST_BACKFORWARD
		if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != 21
				&& mGestureType != 22) {
			return;
		}

		// Left of the down point is 22, backward; anything else is 21, forward.
		int gesture = (e1.getRawX() > e2.getRawX()) ? 22
				: 21;

		// mLastX is cleared on ACTION_UP, so the first seek after a lift measures from the current
		// point and its first step is 0.
		if (mLastX == 0) {
			mLastX = e2.getRawX();
		}
		float distanceX = e2.getRawX() - mLastX;

		// scale the move by its clamped velocity (px per second) relative to the gesture zone width
		int distance = (int) (distanceX * verifyXVelocity(Math.abs(distanceX) / (e2.getEventTime() - mLastXTime) * 1000)
				* 2 / mGestureZoneWith);

		if (mGestureOperator != null) {
			mGestureOperator.onGestureSeekScroll(gesture, distance);
		}

		mGestureType = gesture;
		// Kept for onStopScroll, which reports this last step, not a total.
		mLastSeekIncrement = distance;
		mLastX = e2.getRawX();
		mLastXTime = e2.getEventTime();
		isFirstMove = 0;
	}

	/**
	 * Ends the drag by reporting its last value to whichever receiver matches the gesture type;
	 * the default type reports nothing, and with no operator set even the custom stops are
	 * skipped.
	 */
	private void onStopScroll(String caller) {
		if (mGestureOperator == null) {
			return;
		}

		IPanelGestureOperator operator = mGestureOperator;
		// 33: custom horizontal slip, 34: custom vertical slip
		if (mGestureType == 33) {
			if (mCustomGestureListener != null) {
				mCustomGestureListener.onHorizontalStop();
			}
		} else if (mGestureType == 34) {
			if (mCustomGestureListener != null) {
				mCustomGestureListener.onVeritcalStop();
			}
		} else if (mGestureType == 11
				|| mGestureType == 12) {
			operator.onStopBrightnessScroll(mGestureType, mLastYDistance);
		} else if (mGestureType == 1
				|| mGestureType == 2) {
			operator.onStopVolumeScroll(mGestureType, mLastYDistance);
		} else if (mGestureType == 21
				|| mGestureType == 22) {
			operator.onStopSeekScroll(mGestureType, mLastSeekIncrement);
		}
	}

	private void onVolumeScroll(MotionEvent e1, MotionEvent e2) {
		// 1: VOLUME_UP, 2: VOLUME_DOWN
		if (mGestureType != GESTURE_TYPE_DEFAULT && mGestureType != 1
				&& mGestureType != 2) {
			return;
		}

		// Same direction rule as brightness: travel shrinking means the finger moves down, which
		// is 2, otherwise 1.
		int gestureType = (mLastYDistance > e1.getRawY() - e2.getRawY()) ? 2
				: 1;

		/**
         * e1 : 用户手指滑动的第一次触摸屏幕，事件的坐标，
         * e2： 表示移动中的坐标。
         * */
		if (mGestureOperator != null) {
			mGestureOperator.onGestureVolumeScroll(gestureType, mLastYDistance);
		}
		mGestureType = gestureType;
		mLastYDistance = e1.getRawY() - e2.getRawY();
	}

	private void onVRGestureFov(int factor) {
		if (mGestureOperator != null) {
			mGestureOperator.onVRGestureFov(factor);
		}
	}

	/**
	 * VR片源下对视角进行控制
	 */
	private void onVRGestureScroll(float disX, float disY) {
		// Deltas are swapped, negated and divided by 14 with truncation: distanceY 30 gives -30/14
		// = -2 as the first argument, and deltas under 14 px give 0.
		int threshold = 14;
		if (mGestureOperator != null) {
			mGestureOperator.onVRGestureXY(-(int) disY / threshold, -(int) disX / threshold);
		}
	}

	private float verifyXVelocity(float velocity) {
		// The clamp range is 0.45 to 0.75 of the zone width in px/s, e.g. 450..750 for width 1000.
		float max = mGestureZoneWith * 1.5f / 2;
		float min = mGestureZoneWith * 0.9f / 2;

		return ((velocity < min) ? min : ((velocity > max) ? max : velocity));
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (mGestureOperator != null) {
			mGestureOperator.onGestureDoubleTap();
		}
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Resets per-gesture state so each drag picks its kind afresh.
		isFirstMove = 1;
		mOnScrollCount = 0;
		mLastYDistance = 0;
		mGestureType = GESTURE_TYPE_DEFAULT;

		initParams(mGestureView);

		if (mCustomGestureListener != null) {
			mCustomGestureListener.onDown(e);
		}

		if (mCallback != null) {
			// Called on every down; its result is ignored here, and the tap decision asks it again
			// in isDanmakuIgnoreTap.
			mCallback.onDanmakuClick(e);
		}

		mLastSingleTapUpEvent = null;
		return super.onDown(e);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Either event can be missing, and the scroll is then reported as not handled.
		if (e1 == null || e2 == null) {
			return false;
		}
		// 多指触屏时不处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			if (e1.getPointerCount() > 1) {
				return true;
			}
		}

		if (mCallback != null && mCallback.isVRSource()) {
			// VR滑动手势事件
			onVRGestureScroll(distanceX, distanceY);
		} else {
			// 纵向滑动
			boolean isVerticalScroll = Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX()
					- e2.getRawX());

			if (isVerticalScroll) {
				// A policy that gives up the vertical axis sends it to the custom listener and
				// sets type 34 so the stop goes there too; with no listener the move is dropped.
				if (mCustomGesturePolicy != null && (!mCustomGesturePolicy.isKeepVertical())) {
					if (mCustomGestureListener != null) {
						mGestureType = 34;
						mCustomGestureListener.onVerticalSlip(e1, e2);
					}
				} else {
					// 除去系统状态栏的高度
					double statusHeight = (ScreenUtils.getScreenHeight() * 0.05);
					// Drags that start in the top 5% of the screen are ignored, e.g. above 96 px
					// on a 1920 px tall screen.
					if (e1.getRawY() > (int) statusHeight) {
						onBrightnessOrVolumeScroll(e1, e2);
					}
				}
			} else {// 横向滑动
				if (mCustomGesturePolicy != null && (!mCustomGesturePolicy.isKeepHorizontal())) {
					if (mCustomGestureListener != null) {
						mGestureType = 33;
						mCustomGestureListener.onHorizontalSlip(e1, e2);
					}
				} else {
					onProgressScroll(e1, e2);
				}
			}
		}
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Reaches the operator only when an up was seen since the last down and the danmaku
		// callback declined the tap.
		if (isDanmakuIgnoreTap()) {
			if (mGestureOperator != null) {
				mGestureOperator.onGestureSingleTap();
			}
		}
		return super.onSingleTapConfirmed(e);
	}

	/**
	 * Returns true for every action.
	 */
	public boolean onTouch(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				// Kept so a later single-tap confirmation knows an up occurred.
				mLastSingleTapUpEvent = event;
				onStopScroll("ACTION_UP");
				mLastX = 0;
				break;
			case MotionEvent.ACTION_CANCEL:
				onStopScroll("ACTION_CANCEL");
				break;
			case MotionEvent.ACTION_DOWN:
				// Clears the pinch baseline so each new touch measures from its own first
				// two-finger move.
				oldDist = 0.0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 2) {
					// 双指滑动操作
					Double newDist = Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1)));
					// The first two-finger move only sets the baseline, so its own step is 0.
					if (oldDist == 0) {
						oldDist = newDist;
					}
					double times = oldDist - newDist;
					// 只有当移动距离达到阈值的时候才监听FOV变化
					if (Math.abs(newDist - oldDist) > 40) {
						if (mCallback != null && mCallback.isVRSource()) {
							onVRGestureFov((int) (times / 30));
						}
						// The baseline moves even for non-VR sources, so steps always measure from
						// the last qualifying spacing.
						oldDist = newDist;
					}
				}
				return true;
		}
		return true;
	}

	public void registerCustomGestureListener(ICustomGestureListener<CustomGesturePolicy> customGestureListener) {
		mCustomGestureListener = customGestureListener;
		// The listener must not be null, since its policy is read at once.
		mCustomGesturePolicy = customGestureListener.customPolicy();
	}

	public void setPanelGestureOperator(IPanelGestureOperator operator) {
		mGestureOperator = operator;
	}

	/**
	 * Clearing both returns vertical and horizontal drags to the built-in handling.
	 */
	public void unRegisterCustomGestureListener() {
		mCustomGestureListener = null;
		mCustomGesturePolicy = null;
	}
}
