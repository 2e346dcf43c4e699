/*
 * Turns touch input on a player surface into integer message codes sent to a Handler and to an
 * OnScrollListener. The GestureDetector callbacks (onDown, onScroll, onSingleTapUp, onDoubleTap,
 * onLongPress) handle single-finger taps, seeking and vertical swipes. onTouch handles the raw
 * event stream: it picks the threshold set on each down, handles two-finger pinch and pan, and
 * sends the end-of-gesture messages on up or cancel. The field doWhat holds the code of the
 * gesture in progress, and later callbacks check it to decide what they may still do. A single tap
 * is confirmed 350 ms later by MyHandler, so that a second down in time can turn it into a double
 * tap. On release in landscape, a VelocityTracker decides whether a vertical fling in an edge zone
 * is reported.
 */
package org.teldetix.video.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.ref.WeakReference;
import java.util.Map;

import app.datetime.FloatCompare;
import app.player.bridge.PlayerPolicyBridge;
import app.playerlog.PlayerLogger;

import com.velreren.baselib.utils.NumberUtils;

import io.ScreenUtils2;

import org.teldetix.video.constants.PlayerPanelMSG;
import org.teldetix.video.mode.PlayerGlobalStatus;
import org.teldetix.video.player.CommonStatus;
import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener implements PlayerPanelMSG {

    private static final String TAG = "{GestureDetectorListener_SDK}";
    /**
     * Milliseconds within which a second onDown counts as a double tap in onDown; onSingleTapUp
     * uses the same 350 as its confirmation delay.
     */
    private static final int ONDOUBLE_SPACE = 350;// 双击
    /**
     * Wall-clock time of the onDown that began the current tap sequence, reset to 0 once a double
     * tap has been consumed so that a third down starts fresh.
     */
    private long mCountTimer;
    /**
     * When true, checkMultiWindow asks the fetcher for thresholds on every down instead of using
     * the cached orientation arrays.
     */
    private boolean inMultiWindow;
    private int hashCode;

    /**
     * Filled by initParams: [0] is the horizontal step for seeking, [1] the vertical step for
     * swipes, and [2] the width used to split the screen into left and right sides.
     */
    private int[] porParams = new int[3];
    private int landParams[] = new int[3];
    /**
     * Active threshold set, pointing at porParams, landParams or a fetched array; it stays all
     * zeros until setScreenOrientation or the first ACTION_DOWN in onTouch replaces it.
     */
    private int[] mParams = new int[3];
    private boolean mIsland;
    /**
     * Counts scroll steps that passed the threshold in this gesture; the first two only return
     * false, and action starts on the third.
     */
    private int onScroll;
    /**
     * Set to 1 on each down and cleared after the first seek message, which carries it as
     * message.obj.
     */
    private int isFirstMove = 0;
    // 控制手势的启用状态
    private boolean enable = true;

    /**
     * Two-finger distance seen on the previous move; 0 means that none has been measured yet in
     * this gesture.
     */
    private Double oldDist = 0.0;
    /**
     * Vertical delta (first down Y minus current Y) at the last vertical step; the next step
     * compares against it to find the direction.
     */
    private float mDistance;

    private Handler mHandler;
    private MyHandler mSingleHandler;
    /**
     * A copy made with MotionEvent.obtain, owned here and recycled whenever it is replaced or a
     * new tap sequence begins.
     */
    private MotionEvent mLastSingleTapUpEvent;
    /**
     * Raw X of the down that began the sequence; it decides which side a vertical swipe belongs
     * to.
     */
    private int onStartX;
    private static final int X_RESTRICT_STEP = 50;
    private static final int Y_RESTRICT_STEP = 50;
    /**
     * Edge margins in pixels for isRestrictArea; setLandscapeRestrictStep can change them.
     */
    private int mXRestrictStep = X_RESTRICT_STEP;
    private int mYRestrictStep = Y_RESTRICT_STEP;


    /**
     * Receives the seek messages and the edge-zone callbacks; every use is null-checked.
     */
    private OnScrollListener mOnScrollListener;
    /**
     * Raw Y where the last vertical step was taken; onDown resets it to 0.
     */
    public float onScrollDistance;
    /**
     * Raw X and event time of the previous seek sample, used to compute the seek step and its
     * speed; ACTION_UP clears both.
     */
    private float mLastSeekTo;
    /**
     * Pixel size of the last seek step, sent again with the final message on ACTION_UP.
     */
    private int mSeekTo;
    private long mLastSeekTime;

    //for ai_jump
    private final IVideoStatsProxy mCallback;
    /**
     * Codes that stand for both the left edge zone (1) and the right edge zone (2), and also for
     * an upward (1) or downward (2) fling.
     */
    public static final int FLING_TYPE_FORWARD = 1;
    public static final int FLING_TYPE_BACKFORWORD = 2;
    private VelocityTracker mVelocityTracker;
    /**
     * Fling velocity bounds from ViewConfiguration, set in initParams.
     */
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * A width of 0 turns off edge zones, because getJumpZoneType and getAiJumpZoneWidth require it
     * to be positive.
     */
    private int mGestureZoneWidth; //手势区域的view宽度
    private int mGestureZoneHeight;
    /**
     * True once a two-finger pan (568) has been sent, so that ACTION_UP sends the closing 569
     * once.
     */
    private boolean mTriggerGestureOffset;

    /**
     * First pinch distance that passed the threshold; while it is nonzero no further 558 is sent,
     * so a pinch is reported at most once per gesture (ACTION_DOWN resets it).
     */
    private double mDoubleFingerDiff;

    //视图参数
    private final IGestureDetectorParamsFetcher mGestureDetectorParamsFetcher; //每次都获取最新的参数

    public ScreenGestureDetectorListener(Handler handler, int hashcode, IGestureDetectorParamsFetcher paramsFetcher, IVideoStatsProxy callback, boolean isLand) {
        this.mHandler = handler;
        this.hashCode = hashcode;
        this.mIsland = isLand;
        mSingleHandler = new MyHandler(this, hashcode);
        mGestureDetectorParamsFetcher = paramsFetcher;
        // onDown and MyHandler call mCallback without a null check, so a non-null proxy is
        // required.
        mCallback = callback;
        // Thresholds and zone size come from CommonStatus, so its sizes must be set before
        // construction.
        initParams();
    }

    /**
     * 处理双击事件
     */
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Setting doWhat to 5 stops onSingleTapUp from scheduling a tap, and a single tap already
        // pending is dropped, because MyHandler sends 515 only while doWhat is 3.
        if (!enable) {
            return false;
        }
        doWhat = 5;
        mHandler.sendEmptyMessage(539);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {

        if (!enable) {
            return false;
        }

        isFirstMove = 1;

        onScrollDistance = 0;
        mDistance = 0;
        onScroll = 0;

        // A second down within 350 ms of the first is a double tap. For example, down at t=1000
        // and up (doWhat becomes 3), then down at t=1200: 200 < 350, so the pending single tap is
        // cancelled, 539 is sent and mCountTimer is cleared. This branch is skipped while doWhat
        // is already 5.
        if ((mCountTimer > 0) && (doWhat != 5)
                && (System.currentTimeMillis() - mCountTimer < ONDOUBLE_SPACE)) {
            if (doWhat == 3) {
                mSingleHandler.removeMessages(MESSAGE_SINGLE_TAP);
            }
            doWhat = 5;
            mHandler.sendEmptyMessage(539);
            mCountTimer = 0;
        } else {
            // Starts a new tap sequence: the tap is offered to the danmaku callback, the stored
            // tap event is dropped, and doWhat is set to 0, the idle value that onSingleTapUp
            // requires.
            mCallback.onDanmakuClick(e);
            if (mLastSingleTapUpEvent != null) {
                mLastSingleTapUpEvent.recycle();
            }
            mLastSingleTapUpEvent = null;
            mCountTimer = System.currentTimeMillis();
            doWhat = 0;

            onStartX = (int)e.getRawX();
        }

        return super.onDown(e);
    }


    private int doWhat;

    private int lastX;
    private int lastY;

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return super.onFling(e1, e2, velocityX, velocityY);
    }

    // 处理长按事件
    @Override
    public void onLongPress(MotionEvent e) {
        if (!enable) {
            return;
        }
        // The event goes to the handler as msg.obj; doWhat 564 stops onSingleTapUp from scheduling
        // a tap after the press.
        doWhat = 564;
        mHandler.obtainMessage(564, e).sendToTarget();
        super.onLongPress(e);
    }

    public void onMultiWindowChanged(boolean isInMultiWindow) {
        // On landscape-double devices the multi-window flag keeps its previous value.
        if (QyContextUtils.isLandscapeDouble()) {
            return;
        }
        this.inMultiWindow = isInMultiWindow;
    }

    @Override
    public boolean onScroll(MotionEvent mEvent1, MotionEvent mEvent2, float distanceX, float distanceY) {
        PlayerLogger.debugArgs(TAG, "onScroll() = " + onScroll + " e2  X: ", mEvent2.getRawX());
        // Returning false here consumes nothing while gestures are disabled, the lock button is
        // active or there is no start event.
        if (!enable || isClickScreenLockBtn() || mEvent1 == null) {
            return false;
        }
        // Scrolls that began with several pointers, or in a landscape edge margin, are consumed
        // without any action.
        if (mEvent1.getPointerCount() > 1) {
            return true;
        }
        if (isRestrictArea(mEvent1)) {
            return true;
        }

        // A scroll with two pointers is left to the pinch and pan logic in onTouch.
        if (mEvent2.getPointerCount() == 2) {
            return super.onScroll(mEvent1, mEvent2, distanceX, distanceY);
        }
        // VR content turns every scroll step into 525 with negated distances divided by 14, with
        // integer truncation: distanceY 28 gives arg1 -2, and distanceX 10 gives arg2 0.
        boolean isVRSource = isVRSource();
        if (isVRSource) {
            doWhat = 525;
            mHandler.obtainMessage(525, -(int) distanceY / 14, -(int) distanceX / 14)
                    .sendToTarget();
            return super.onScroll(mEvent1, mEvent2, distanceX, distanceY);
        }
        // 双指操作进行中时不处理单指滑动
        if (doWhat == 558 || doWhat == 568) {
            return super.onScroll(mEvent1, mEvent2, distanceX, distanceY);
        }


        // 如果在Y方向上移动的多，执行竖向滑动的操作，否则执行调节进度的操作
        if (Math.abs(mEvent1.getRawY() - mEvent2.getRawY()) > Math.abs(mEvent1.getRawX() - mEvent2.getRawX())) {
            // A vertical step happens only after raw Y has moved more than mParams[1] from the
            // last step; for example, a portrait height of 2000 gives 20 px.
            if (Math.abs(mEvent2.getRawY() - onScrollDistance) > mParams[1]) {
                // Once a seek (527/528) has started, this gesture cannot switch to a vertical
                // action; doWhat is only reset on the next onDown.
                if ((doWhat != 528) && (doWhat != 527)) {
                    // 判断滑动的幅度是否大于重置的幅度
                    onScroll++;
                    if (onScroll < 3) {
                        return false;
                    }

                    // In landscape, a swipe that starts in an edge zone goes to onAdAiJumpScroll
                    // instead of producing the side messages.
                    int jumpAreaType = getJumpZoneType((int) mEvent1.getX());
                    boolean isJump = false;
                    if (mIsland && (jumpAreaType == FLING_TYPE_FORWARD || jumpAreaType == FLING_TYPE_BACKFORWORD)) {
                        isJump = true;
                    }
                    if (!isJump) {
                        boolean isLandcapeDouble = QyContextUtils.isLandscapeDouble();
                        // The side normally counts as right when onStartX is past half of
                        // mParams[2]; on landscape-double devices in portrait the split moves to
                        // one third. For example, with mParams[2] 1080 and onStartX 400: 800 is
                        // not past 1080, so left, but in that portrait case 1200 is past 1080, so
                        // right.
                        if (((onStartX * 2 > mParams[2]) && !isLandcapeDouble) || (isLandcapeDouble && (((onStartX * 2 > mParams[2]) && mIsland) || ((onStartX * 3 > mParams[2]) && !mIsland)))) {
                            // 在右边
                            if (mDistance > mEvent1.getRawY() - mEvent2.getRawY()) {
                                doWhat = 518;
                            } else {
                                doWhat = 519;
                            }
                            mHandler.obtainMessage(doWhat, (int) mDistance, 0).sendToTarget();
                        } else {
                            // 在左边
                            if (mDistance > mEvent1.getRawY() - mEvent2.getRawY()) {
                                doWhat = 521;
                            } else {
                                doWhat = 520;
                            }
                            mHandler.obtainMessage(doWhat, (int) mDistance, 0).sendToTarget();
                        }
                    }
                    // 重置手指触发的位置
                    onScrollDistance = mEvent2.getRawY();
                    mDistance = mEvent1.getRawY() - mEvent2.getRawY();

                    if (isJump && mOnScrollListener != null) {
                        mOnScrollListener.onAdAiJumpScroll(mDistance, jumpAreaType == FLING_TYPE_FORWARD, getAiJumpZoneWidth());
                    }

                }
            }
        }
        else {
            // 执行调节进度的操作
            if (Math.abs(mEvent2.getRawX() - onScrollDistance) > mParams[0]) {

                // The seek path is blocked once a vertical action (518 to 521) has been chosen in
                // this gesture.
                if ((doWhat != 519)
                        && (doWhat != 518)
                        && (doWhat != 520)
                        && (doWhat != 521)) {
                    // 判断滑动的幅度是否大于重置的幅度

                    onScroll++;
                    PlayerLogger.debug(TAG, "onScroll = " + onScroll);
                    // The first two steps, or a zero threshold (mParams not yet set, or a width
                    // under 120 after integer division), only record the baseline sample.
                    if ((onScroll < 3) || (mParams[0] == 0)) {
                        PlayerLogger.debugArgs(TAG, "scroll = " + onScroll, " mParams[0] : ", mParams[0]);
                        mLastSeekTo = mEvent2.getRawX();
                        mLastSeekTime = mEvent2.getEventTime();
                        return false;
                    }

                    mSeekTo = (int) Math.abs(mLastSeekTo - mEvent2.getRawX());

                    Message message = new Message();
                    message.arg1 = mSeekTo;

                    // arg2 and what both give the direction: 527 when the finger moved left, 528
                    // when it moved right.
                    message.arg2 = mEvent2.getRawX() < mLastSeekTo ? 527 : 528;

                    message.obj = isFirstMove;
                    Bundle bundle = new Bundle();
                    // Speed in px/s: 30 px over 15 ms gives 2000. The long gap is promoted to
                    // float, so a zero gap gives a non-finite value instead of an exception.
                    float mSeekSpeed = Math.abs(mLastSeekTo - mEvent2.getRawX()) / (mEvent2.getEventTime() - mLastSeekTime)
                            * 1000;

                    bundle.putFloat("velocity", mSeekSpeed);
                    message.setData(bundle);

                    if (mLastSeekTo > mEvent2.getRawX()) {
                        message.what = 527;
                        doWhat = 527;
                    } else {
                        message.what = 528;
                        doWhat = 528;
                    }

                    // This Message is built directly and only given to the listener; it is never
                    // sent through mHandler.
                    if (mOnScrollListener != null) {
                        mOnScrollListener.handleMessage(message);
                    }

                    // The sample becomes the new baseline, and later seek messages carry obj 0.
                    mLastSeekTo = mEvent2.getRawX();
                    mLastSeekTime = mEvent2.getEventTime();
                    isFirstMove = 0;
                }
            }
        }
        return super.onScroll(mEvent1, mEvent2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (!enable) {
            return;
        }
        super.onShowPress(e);
    }


    /**
     * What code of the delayed single-tap check; only MyHandler handles it.
     */
    private static final int MESSAGE_SINGLE_TAP = 350;


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap is scheduled only from the idle state 0, so taps that follow a scroll, long press
        // or double tap are not reported. The copy is kept because the check runs 350 ms after
        // this callback returns.
        if (mSingleHandler != null && doWhat == 0) {
            doWhat = 3;
            mSingleHandler.removeMessages(MESSAGE_SINGLE_TAP);
            mSingleHandler.sendEmptyMessageDelayed(MESSAGE_SINGLE_TAP, 350L);
            if (mLastSingleTapUpEvent != null) {
                mLastSingleTapUpEvent.recycle();
            }
            mLastSingleTapUpEvent = MotionEvent.obtain(e);
        }
        return super.onSingleTapUp(e);
    }

    /**
     * Handles every raw event and always returns true; it also feeds the velocity tracker that
     * ACTION_UP reads.
     */
    public boolean onTouch(MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        addVelocityTracker(motionEvent);

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture resets the pinch and pan state and chooses the threshold set
                // the scroll logic will use.
                mTriggerGestureOffset = false;
                mDoubleFingerDiff = 0D;
                checkMultiWindow();
                oldDist = 0d;
                lastX = x;
                lastY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                // While the lock button is active, moves are consumed without action.
                if (isClickScreenLockBtn()) {
                    return true;
                }
                if (motionEvent.getPointerCount() != 2) {
                    break;
                }

                double newDist = calculateTwoFingerDistance(motionEvent);
                // The first two-finger move only sets the baseline, so its distance is 0.
                if (oldDist == 0) {
                    oldDist = newDist;
                }
                // The value is positive when the fingers moved closer since the previous move.
                // Because oldDist is updated on every move, the thresholds compare consecutive
                // moves: 200 to 250 gives -50 and a pinch, while 200 to 210 may give a pan.
                double distance = oldDist - newDist;
                boolean isVRSource = isVRSource();
                //捏合距离大于40时执行双指缩放操作
                if (Math.abs(distance) > 40) {
                    mTriggerGestureOffset = false;
                    if (isVRSource) {
                        doWhat = 526;
                        // For VR, (int)distance is divided by 30, so 90 gives arg1 3.
                        mHandler.obtainMessage(526, (int)distance / 30, 0).sendToTarget();
                    } else {
                        doWhat = 558;
                        if(FloatCompare.isEqual((float)mDoubleFingerDiff,0)&&!FloatCompare.isEqual((float)distance,0)){
                            mDoubleFingerDiff = distance;
                            mHandler.obtainMessage(doWhat, (int) (distance), 0).sendToTarget();
                            mHandler.sendEmptyMessage(565);
                        }
                    }
                } else if (doWhat != 558 && Math.abs(distance) < 20 && CommonStatus.getInstance().isFullScreen() && !isVRSource) {
                    int offsetX = x - lastX;
                    int offsetY = y - lastY;

                    PlayerLogger.debugArgs(TAG, " offsetX = ", offsetX, " offsetY = ", offsetY);
                    Pair offsetPair = new Pair<>(offsetX, offsetY);
                    doWhat = 568;
                    mHandler.obtainMessage(doWhat, offsetPair).sendToTarget();
                    lastX = (int) motionEvent.getX();
                    lastY = (int) motionEvent.getY();
                    mTriggerGestureOffset = true;
                }
                oldDist = newDist;
                break;
            case MotionEvent.ACTION_UP:
                // Seek samples are cleared so that the next gesture starts with no baseline.
                mLastSeekTo = 0;
                mLastSeekTime = 0;

                if (doWhat == 527 || doWhat == 528) {

                    // arg2 1 marks the final seek message; it is obtained from mHandler's pool but
                    // only handed to the listener, and 529 follows one second later.
                    final Message message = mHandler.obtainMessage(doWhat, mSeekTo, 1);
                    if (mOnScrollListener != null) {
                        mOnScrollListener.handleMessage(message);
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message1 = mHandler.obtainMessage(529);
                            if (mOnScrollListener != null) {
                                mOnScrollListener.handleMessage(message1);
                            }
                        }
                    }, 1000);
                } else if (doWhat == 520
                        || doWhat == 521
                        || doWhat == 519
                        || doWhat == 518) {

                    // A vertical action ends with 517 sent to mHandler one second later.
                    mHandler.sendEmptyMessageDelayed(517, 1000);
                }
                // 565 is sent on every up and cancel; doWhat itself keeps its value until the next
                // onDown.
                mHandler.sendEmptyMessage(565);
                if (mTriggerGestureOffset) {
                    mTriggerGestureOffset = false;
                    mHandler.sendEmptyMessage(569);
                }
                // The fling is evaluated before the tracker is released.
                recycleVelocityTracker(motionEvent);
                break;

            case MotionEvent.ACTION_CANCEL:
                mHandler.sendEmptyMessage(565);
                recycleVelocityTracker(motionEvent);
                break;
        }
        return true;
    }

    private void checkMultiWindow() {
        if (inMultiWindow) {
            // The fetched array replaces mParams on each down and must have at least three
            // entries, since indices 0 to 2 are read.
            mParams = mGestureDetectorParamsFetcher.fetchGestureDetectorParams();
        } else {
            if (mIsland) {
                mParams = landParams;
            } else {
                mParams = porParams;
            }
        }
    }

    /**
     * Euclidean distance between pointers 0 and 1; the only caller passes events with exactly two
     * pointers.
     */
    private double calculateTwoFingerDistance (MotionEvent event){
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    private boolean isClickScreenLockBtn() {
        return mCallback != null && mCallback.isClickScreenLockBtn();
    }

    // 横屏时屏幕边缘区域不响应滑动
    private boolean isRestrictArea(MotionEvent event) {
        if (mIsland && event != null) {
            // If the screen size is unavailable or not two entries long, nothing is restricted.
            // With width 2400 and margin 50, a raw X under 50 or over 2350 is restricted.
            int[] screenSize = ScreenUtils2.getScreenSize(PlayerGlobalStatus.playerGlobalContext);
            int width;
            int height;
            if (screenSize != null && screenSize.length == 2) {
                width = screenSize[0];
                height = screenSize[1];
            } else {
                height = 0;
                width = 0;
            }
            if (width != 0 && height != 0) {
                PlayerLogger.debug(TAG,
                        "Event x: " + event.getRawX() + ", y: " + event.getRawY() + ", width: " + width + ", height: " + height);
                if (event.getRawX() < mXRestrictStep || event.getRawY() < mYRestrictStep
                        || event.getRawX() > width - mXRestrictStep || event.getRawY() > height - mYRestrictStep) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    public void setLandscapeRestrictStep(int x, int y) {
        // If either value is negative, both margins keep their values; 0 is accepted and removes
        // that margin.
        if (x < 0 || y < 0) {
            return;
        }
        mXRestrictStep = x;
        mYRestrictStep = y;
    }

    /**
     * Receives the seek steps (527/528 with a velocity bundle), the final seek message and 529,
     * plus the edge-zone scroll and fling results.
     */
    public interface OnScrollListener {
        public void handleMessage(Message msg);

        /**
         * for ai_jump
         * @param type
         * @param zoneWidth
         */
        void onAiJumpHighLightFling(int type, boolean isCountTime, double zoneWidth, boolean isFling);

        /**
         * for 广告自动跳过
         * @param diffY
         * @param zoneWidth
         */
        void onAdAiJumpScroll(float diffY, boolean needCloseCount, double zoneWidth);
    }

    public interface IVideoStatsProxy {

        /**
         * check if the episode is vr
         */
        boolean isVRSource();

        /**
         * check if the lock btn is clicked
         *
         * @return true if the lock btn is clicked
         */
        boolean isClickScreenLockBtn();

        /**
         * process danmaku click
         */
        boolean onDanmakuClick(MotionEvent event);

        /**
         * 广告策略是否开启滚动跳过
         */
        boolean enableAiJump();

        /**
         * 获取广告跳过参数
         */
        Map<String, String> getAiJumpParamForAd(int zoneWidth);
    }

    public void changeVideoSize(boolean isLand, int width, int height) {
        // The orientation flag changes here but mParams does not; the next ACTION_DOWN picks the
        // matching set.
        mIsland = isLand;
        mGestureZoneWidth = width;
        mGestureZoneHeight = height;
    }

    /**
     * @param setscreentype // 设置屏幕的横竖屏，1为竖屏
     */
    public void setScreenOrientation(int setscreentype) {
        // Any value other than 1 selects landscape.
        if (setscreentype == 1) {
            mParams = porParams;
            mIsland = false;
        } else {
            mIsland = true;
            mParams = landParams;
        }
    }

    public void initParams() {
        // Steps use integer division: a portrait width of 1080 gives 9 px, a height of 1920 gives
        // 19 px, and [2] is 1080. The arrays are filled in place, so an mParams already pointing
        // at one sees the new values.
        porParams[0] = ((CommonStatus.getInstance().getPortWidth()) / 120);
        porParams[1] = ((CommonStatus.getInstance().getPortHeight()) / 100);
        porParams[2] = (CommonStatus.getInstance().getPortWidth());

        landParams[0] = ((CommonStatus.getInstance().getLandHeight()) / 120);
        landParams[1] = ((CommonStatus.getInstance().getLandWidth()) / 100);
        landParams[2] = (CommonStatus.getInstance().getLandWidth());
        ViewConfiguration vc = ViewConfiguration.get(QyContext.getAppContext());
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The zone size is set here only in landscape; on large landscape-double screens it uses
        // the portrait size. In portrait it stays as it was (0 at construction) until
        // changeVideoSize.
        if (mIsland) {
            boolean isLandcapeDouble = QyContextUtils.isLandscapeDouble();
            if (isLandcapeDouble && ScreenUtils2.isLargeScreen()) {
                mGestureZoneWidth = CommonStatus.getInstance().getPortWidth();
                mGestureZoneHeight = CommonStatus.getInstance().getPortHeight();
            } else {
                mGestureZoneWidth = CommonStatus.getInstance().getLandWidth();
                mGestureZoneHeight = CommonStatus.getInstance().getLandHeight();
            }
        }
    }

    //for ai_jump

    private void addVelocityTracker(MotionEvent motionEvent) {
        // A tracker exists only from a single-pointer ACTION_DOWN; any multi-pointer event
        // releases it, so a gesture that ever used two fingers reports no fling.
        initVelocityTracker(motionEvent);
        if (mVelocityTracker != null) {
            int pointerCount = motionEvent.getPointerCount();
            if (pointerCount > 1 || motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN || motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
                releaseVelocity();
                return;
            }
            mVelocityTracker.addMovement(motionEvent);
        }
    }

    /**
     * 释放VelocityTracker
     */
    private void releaseVelocity() {

        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void recycleVelocityTracker(MotionEvent motionEvent) {
        if (mVelocityTracker != null) {

            // The loop runs at most once because of the break; it acts only for a single-pointer
            // release in landscape.
            while (motionEvent.getPointerCount() < 2 && mIsland) {
                int jumpAreaType = getAiJumpZoneTypeWhenTouchDown();
                if (jumpAreaType == FLING_TYPE_FORWARD || jumpAreaType == FLING_TYPE_BACKFORWORD) {

                    //1秒内滑过的像素数
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = mVelocityTracker.getYVelocity();
                    float absXVelocity = Math.abs(mVelocityTracker.getXVelocity());
                    float absYVelocity = Math.abs(yVelocity);

                    int flingType = -1;
                    // A velocity match needs a mainly vertical motion inside the system fling
                    // bounds and above the policy threshold; for example, a maximum of 8000 with
                    // the 0.1 fallback requires more than 800.
                    boolean isVelocityMatch = absYVelocity > absXVelocity && absYVelocity > minFlingVelocity && absYVelocity < maxFlingVelocity && absYVelocity > getVelocityYThreshold();
                    if (isVelocityMatch) {
                        flingType = yVelocity > 0f ? FLING_TYPE_BACKFORWORD : FLING_TYPE_FORWARD;
                    }
                    boolean isDistanceMatch = false;
                    float y = motionEvent.getY();
                    float distanceY = y - lastY;
                    // The distance trigger compares the release Y with lastY, which was set at the
                    // down; a zone height of 1080 with the 0.4 fallback needs more than 432 px.
                    float paramsGestureZoneHeight = mGestureZoneHeight * NumberUtils.parseFloat(PlayerPolicyBridge.getMQiyiAndroidTechValue("ai_jump_scroll_distance_trigger_threshold"), 0.4F) ;
                    if (!isVelocityMatch //速度已触发时，不执行滚动触发
                            && paramsGestureZoneHeight > 1
                            && Math.abs(distanceY) > paramsGestureZoneHeight) {
                        isDistanceMatch = true;
                        flingType = distanceY > 0f ? FLING_TYPE_BACKFORWORD : FLING_TYPE_FORWARD;
                    }
                    PlayerLogger.debugArgs(TAG, "yVelocity:", yVelocity, " 距离:", distanceY, " velocity trigger:", isVelocityMatch, "; distance trigger:", isDistanceMatch, " triggerType:", flingType == FLING_TYPE_BACKFORWORD ? "backward" : "forward", " leftZone:", jumpAreaType == FLING_TYPE_FORWARD);
                    // When the down was in an edge zone, the listener is always called; flingType
                    // stays -1 and isFling is false when neither trigger matched.
                    if (mOnScrollListener != null) {
                        if (isVelocityMatch || isDistanceMatch) {
                            mOnScrollListener.onAiJumpHighLightFling(flingType, jumpAreaType == FLING_TYPE_FORWARD, getAiJumpZoneWidth(), true);
                        } else {
                            mOnScrollListener.onAiJumpHighLightFling(flingType, jumpAreaType == FLING_TYPE_FORWARD, getAiJumpZoneWidth(), false);
                        }
                    }
                } //end if
                break;
            }
            //end while
            releaseVelocity();
        }
    }

    private double getVelocityYThreshold() {
        // A fraction from the policy bridge, with 0.1 as the fallback passed to the parser,
        // multiplied by the maximum fling velocity.
        String value = PlayerPolicyBridge.getMQiyiAndroidTechValue("ai_jump_velocity_min_threshold");
        float velocityMinTreshold = NumberUtils.parseFloat(value, 0.1F);
        return velocityMinTreshold * maxFlingVelocity;
    }

    private void initVelocityTracker(MotionEvent motionEvent) {
        int pointerCount = motionEvent.getPointerCount();
        if (null == mVelocityTracker && pointerCount < 2 && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // 获取VelocityTracker对象
            mVelocityTracker = VelocityTracker.obtain();
        }
    }

    private int getAiJumpZoneTypeWhenTouchDown() {
        // Uses the view-relative X recorded at ACTION_DOWN.
        return getJumpZoneType(lastX);
    }

    private double getAiJumpZoneWidth() {

        // Stays 0 when there is no callback, no zone width, or no jump_area_width key in the
        // returned map.
        double jump_area_width = 0;
        if (mCallback != null && mGestureZoneWidth > 0) {
            Map<String, String> aiJumpParamForAd = mCallback.getAiJumpParamForAd(mGestureZoneWidth);
            if (aiJumpParamForAd != null && aiJumpParamForAd.containsKey("jump_area_width")) {
                jump_area_width = NumberUtils.parseDouble(aiJumpParamForAd.get("jump_area_width"), 0d);
            }
        }
        return jump_area_width;
    }

    private int getJumpZoneType(int x) {
        int jumpAreaType = 0;
        if (mCallback != null && mCallback.enableAiJump() && mGestureZoneWidth > 0) {
            double jumpZoneWidth = getAiJumpZoneWidth();
            // With a zone width of 1920 and a jump width of 200, x=150 gives 1 (left), x=1800
            // gives 2 (right) and x=1000 gives 0. The jump width must lie strictly between 0 and
            // the zone width.
            if (jumpZoneWidth > 0 && jumpZoneWidth < mGestureZoneWidth && (x < jumpZoneWidth || x > mGestureZoneWidth - jumpZoneWidth)) {
                jumpAreaType = x < jumpZoneWidth ? FLING_TYPE_FORWARD : FLING_TYPE_BACKFORWORD;
            }
        }
        return jumpAreaType;
    }

    /**
     * VR etc source
     */
    private boolean isVRSource() {
        return mCallback != null && mCallback.isVRSource();
    }

    /**
     * Holds the listener weakly, so a pending delayed tap does not keep it alive; after it is
     * collected, messages are ignored.
     */
    private static class MyHandler extends Handler {

        int hashCode;
        private WeakReference<ScreenGestureDetectorListener> mScreenGestureDetectorListenerWeakReference;


        public MyHandler(ScreenGestureDetectorListener screenGestureDetectorListener, int hashcode) {
            this.hashCode = hashcode;
            mScreenGestureDetectorListenerWeakReference = new WeakReference<>(screenGestureDetectorListener);
        }

        private boolean isDanmakuIgnoreTap(ScreenGestureDetectorListener listener) {
            // True when a tap event is stored and the danmaku callback, given that event again,
            // returns false.
            boolean isIgnored = listener.mLastSingleTapUpEvent != null && !listener.mCallback.onDanmakuClick(listener.mLastSingleTapUpEvent);
            return isIgnored;
        }

        @Override
        public void handleMessage(Message msg) {
            if (mScreenGestureDetectorListenerWeakReference != null) {
                ScreenGestureDetectorListener screenGestureDetectorListener = mScreenGestureDetectorListenerWeakReference.get();
                if (screenGestureDetectorListener != null) {
                    switch (msg.what) {
                        case MESSAGE_SINGLE_TAP:
                            if (isDanmakuIgnoreTap(screenGestureDetectorListener)) {
                                // 515 is sent only if no double tap, scroll or long press changed
                                // doWhat from 3 during the delay; any 515 already queued is
                                // removed first, so at most one is pending.
                                if (screenGestureDetectorListener.mHandler != null && screenGestureDetectorListener.doWhat == 3) {
                                    screenGestureDetectorListener.mHandler.removeMessages(515);
                                    screenGestureDetectorListener.mHandler.sendEmptyMessage(515);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }
}
