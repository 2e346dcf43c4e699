/*
 * Hosts three horizontal children (a leading panel, a middle view stretched to this layout's own
 * width, and a trailing panel) and scrolls itself sideways to reveal the outer panels once the
 * middle view can scroll no further. onFinishInflate picks the children by index and starts
 * scrolled past the leading panel. onNestedPreScroll decides for each step whether the parent or
 * the child consumes the motion, and scrollTo clamps every resulting offset. When a drag or fling
 * ends, onStopNestedScroll animates the offset back through scrollBack and run, which share one
 * Scroller and mLastFlingX. The flags notScroll and hasFling are reset on each ACTION_DOWN and
 * carry state between these callbacks, and drag progress past a threshold is posted as events on
 * two event buses.
 */
package org.velreren.basecard.v3.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.view.NestedScrollingParent2;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.display.ScreenTool;

import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.eventbus.CardEventBusRegister;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowDrawerMessageEvent;
import org.velreren.basecore.eventbus.MessageEventBusManager;

public class NestedScrollingParent2Layout extends LinearLayout implements NestedScrollingParent2, Runnable {
  /**
   * Resting scrollX, at which the leading panel is just hidden; onSizeChanged replaces the default
   * with the measured width of child 0.
   */
  private int mTopViewHeight = ScreenTool.dipToPx(50.0F);//top区域的高度 默认50dp

  /**
   * Farthest the layout may scroll beyond mTopViewHeight; onSizeChanged sets it to the measured
   * width of child 2, and scrollTo caps scrollX at the sum of the two.
   */
  private int mBottomViewHeight = ScreenTool.dipToPx(200.0F); //bottom区域的总高度 默认200dp
  /**
   * Extra scroll past mTopViewHeight that counts as pulled far enough: beyond it a drag posts
   * showRefresh true, a fling is sent back, and a released drag triggers refreshCallback.
   */
  private int mBottomFlingHeight = ScreenTool.dipToPx(70.0F);//bottom区域触发回弹和刷新的阈值 默认70dp

  /**
   * Part of the trailing panel left visible once scrollBack settles, so the resting target on that
   * side is mTopViewHeight + mBottomShowHeight.
   */
  private int mBottomShowHeight = ScreenTool.dipToPx(12.0F); //bottom区域要显示出的基本高度 默认12dp

  private View mTopView;//top的view
  private View mContentView;//中间要拖动的view
  private View mBottomView;//底部的view

  /**
   * Set when a non-touch nested scroll (type 1) is accepted, so onStopNestedScroll can tell a drag
   * that ended in a fling from a plain release.
   */
  private boolean hasFling;

  private CardEventBusRegister cardEventBusRegister = new CardEventBusRegister();

  private NestedScrollingParentHelper mNestedScrollingParentHelper;

  public NestedScrollingParent2Layout(Context context) {
    this(context, null);
  }

  public NestedScrollingParent2Layout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NestedScrollingParent2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);
    setOrientation(HORIZONTAL);
  }

  /**
   * Returns the display height in pixels, the real size on API 17 and later; if the activity, its
   * window manager or the display is unavailable, the metrics keep their defaults and 0 is
   * returned.
   */
  public static int getHeight(Activity activity) {
    DisplayMetrics metric = new DisplayMetrics();
    getMetricsCompatOnActivity(activity, metric);
    return metric.heightPixels;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  private static void getMetricsCompatOnActivity(Activity activity, DisplayMetrics metrics) {
    if (activity != null && activity.getWindowManager() != null) {
      Display display = null;
      try {
        display = activity.getWindowManager().getDefaultDisplay();
      } catch (RuntimeException e) {
        // Display initialization failed. Fail silently and avoid crashing entire process.
      }
      if (display != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          display.getRealMetrics(metrics);
        } else {
          display.getMetrics(metrics);
        }
      }
    }
  }

  @Override
  public int getNestedScrollAxes() {
    return mNestedScrollingParentHelper.getNestedScrollAxes();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Children are taken by position: index 0 is the leading panel, 1 the middle view and 2 the
    // trailing panel; with fewer children the later fields stay null.
    if (getChildCount() > 0) {
      mTopView = getChildAt(0);
    }
    if (getChildCount() > 1) {
      mContentView = getChildAt(1);
    }
    if (getChildCount() > 2) {
      mBottomView = getChildAt(2);
    }
    // Runs before onSizeChanged, so it uses the default width, and the value passes through the
    // clamps in scrollTo.
    scrollTo(mTopViewHeight, 0);
  }

  int mDownX;
  int mDownY;

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Each gesture starts with ancestors barred from intercepting and with the per-gesture
        // flags cleared, so a snap-back from the previous gesture does not block the new drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        requestDisallowInterceptTouchEvent(false);
        mDownX = (int) (ev.getX() + 0.5f);
        mDownY = (int) (ev.getY() + 0.5f);
        notScroll = false;
        stopCount = 0;
        hasFling = false;
        return false;
      case MotionEvent.ACTION_MOVE:
        // Travel is measured from the down point, not from the previous event; once vertical
        // travel exceeds horizontal, ancestors may intercept again, e.g. dx 5 and dy 20.
        if (Math.abs(ev.getX() - mDownX) < Math.abs(ev.getY() - mDownY)) {
          getParent().requestDisallowInterceptTouchEvent(false);
        }
        if (notScroll == true) {
          requestDisallowInterceptTouchEvent(true);
        }
        break;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Measures twice: the first pass yields this layout's width, which the middle view then takes
    // as its own, and the second pass lays the children out with it so the outer panels fall
    // outside the visible area. This expects at least two children.
    ViewGroup.LayoutParams layoutParams = mContentView.getLayoutParams();
    layoutParams.width = getMeasuredWidth();
    mContentView.setLayoutParams(layoutParams);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
    // Only above API 19 is the inherited handling used; on older versions nested flings are never
    // consumed here.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      return super.onNestedFling(target, velocityX, velocityY, consumed);
    } else {
      return false;
    }
  }

  @Override
  public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
      return super.onNestedPreFling(target, velocityX, velocityY);
    } else {
      return false;
    }
  }

  /**
   * Set once a snap-back starts in the middle of a gesture; while it is true, every later
   * pre-scroll step is swallowed until the next ACTION_DOWN.
   */
  boolean notScroll = false;

  @Override
  public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
    if (notScroll == true) {
      consumed[0] = dx;
      return;
    }
    //向左滑动，top部分可见
    boolean hiddenTop = dx > 0 && getScrollX() < mTopViewHeight;
    //向右滑动，top 部分显示部分
    //滑动的时候 1 已经滑到了最左边，2 要滑出的view 不包含 recyclerview 3 (可以查找拖动的时候发生parent拦截的点 其实只拦截最左边第一个child)
    //4 要滑出的child 的范围不能给底部的view 不然也要发生parent 拦截
    boolean showTop = dx < 0 && getScrollX() >= 0 && !target.canScrollHorizontally(-1) && !mContentView.canScrollHorizontally(-1) && target != mBottomView;
    boolean canNestGiveView1 = hiddenTop || showTop;
    boolean hiddenBottom = dx < 0 && getScrollX() > mTopViewHeight;
    // Mirrors showTop for the trailing side: scrolling forward at or past the resting offset,
    // while neither the target nor the middle view can scroll further right.
    boolean showBottom = dx > 0 && getScrollX() >= mTopViewHeight && !target.canScrollHorizontally(1) && !mContentView.canScrollHorizontally(1) && target != mTopView;
    boolean canNestGiveView0 = hiddenBottom || showBottom;

    // Leading panel fully shown: animates back by its right edge, then locks out the rest of the
    // gesture.
    if (dx < 0 && getScrollX() == 0) {
      //已滑到最左边，回弹到中间区域并停止本次滑动
      scrollBack(mTopView.getRight());
      notScroll = true;
      consumed[0] = dx;
      return;
    } else if (dx > 0 && getScrollX() >= mTopViewHeight + mBottomFlingHeight) {
      consumed[0] = dx;
      if (type == 1) {
        scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
        notScroll = true;
        return;
      }
    }
    // Motion toward the leading panel is consumed in every case, but the layout moves, at half
    // speed, only during a fling; a drag leaves the offset unchanged.
    if (canNestGiveView1) {//top区域只在非触摸滑动时跟随移动
      if (type == 1) {
        scrollBy(dx / 2, 0);
      }
      consumed[0] = dx;
    } else if (canNestGiveView0) {//底部区域由自己来滑动
      // Limits a backward step so that scrollX does not drop below mTopViewHeight: with 150,
      // scrollX 160 and dx -30, i becomes -10.
      int i = dx + getScrollX() < mTopViewHeight ? mTopViewHeight - getScrollX() : dx;
      scrollBy(i, 0);
      if (type != 1) {
        // During a drag, between the threshold and the maximum, the trailing panel's content is
        // shifted back by half the step and showRefresh true is posted; below the threshold false
        // is posted, and exactly at it nothing is posted.
        if (getScrollX() > mTopViewHeight + mBottomFlingHeight && getScrollX() < mTopViewHeight + mBottomViewHeight) {
          mBottomView.scrollBy(-i / 2, 0);
          resetState(true);
        } else if (getScrollX() < mTopViewHeight + mBottomFlingHeight) {
          resetState(false);
        }
      }
      // Only the clamped amount is reported, so the rest of dx stays with the child.
      consumed[0] = i;
    }
  }

  /**
   * Posts the same event, with the given showRefresh flag, to both the card bus and the message
   * bus.
   */
  private void resetState(boolean showRedIcon) {
    HorizontalScrollRowDrawerMessageEvent horizontalScrollRowDrawerMessageEvent =
       new HorizontalScrollRowDrawerMessageEvent();
    horizontalScrollRowDrawerMessageEvent.setShowRefresh(showRedIcon);
    horizontalScrollRowDrawerMessageEvent.setAction("ON_SCROLLING_RIGHT_ACTION_MOVE");
   CardEventBusManager.getInstance().post(horizontalScrollRowDrawerMessageEvent);
     MessageEventBusManager.getInstance().post(horizontalScrollRowDrawerMessageEvent);
  }

  /**
   * @param dxConsumed    消耗的滑动距离-----target消耗
   * @param dyConsumed    消耗的滑动距离-----target消耗
   * @param dxUnconsumed  剩下要滑动的距离-----父类消耗
   * @param dyUnconsumed  剩下要滑动的距离-----父类消耗
   */
  @Override
  public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
    // Passes what the target consumed on to the middle view: leftover negative motion from the
    // trailing panel, or any other leftover from the leading panel, scrolls the middle view by the
    // same amount.
    if (dxUnconsumed < 0) {//向左滑动
      if (target == mBottomView) {
        mContentView.scrollBy(dxConsumed, 0);
      }
    } else {
      if (target == mTopView) {
        mContentView.scrollBy(dxConsumed, 0);
      }
    }
  }

  @Override
  public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type);
    // Type 1 is the non-touch, fling phase.
    if (type == 1) {
      hasFling = true;
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Both values become horizontal extents, the measured widths of the outer panels.
    if (mTopView != null) {
      mTopViewHeight = mTopView.getMeasuredWidth();
    }
    if (mBottomView != null) {
      mBottomViewHeight = mBottomView.getMeasuredWidth();
    }
  }

  @Override
  public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes, int type) {

    // Halts the middle list's running fling and the leading panel's nested scroll before a new one
    // begins, then accepts only horizontal nested scrolls.
    if (mContentView != null) {
      if (mContentView instanceof RecyclerView) {
        ((RecyclerView) mContentView).stopScroll();
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mTopView.stopNestedScroll();
    }
    return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
  }

  int stopCount = 0;

  @Override
  public void onStopNestedScroll(View target, int type) {
    // Counts stop callbacks within the current gesture; it is reset on ACTION_DOWN and only
    // printed.
    ++stopCount;
    System.out.println("onStopNestedScroll  " + notScroll + "  " + type + "   " + target + "  " + stopCount);
    mNestedScrollingParentHelper.onStopNestedScroll(target, type);
    // Short of the resting offset when a fling ends: animate forward to mTopViewHeight, hiding the
    // leading panel.
    if (getScrollX() < mTopViewHeight && !notScroll && type == 1) {
      System.out.println("onStopNestedScroll1  " + notScroll + "  " + type + "   " + target + "  " + stopCount);
      scrollBack(mTopViewHeight - getScrollX());
    } else if (getScrollX() > mTopViewHeight && !notScroll) {
      // Beyond the resting offset, a release without a fling or the end of a fling animates back
      // to mTopViewHeight + mBottomShowHeight; e.g. from 250 with 150 and 12 the move is -88.
      if (type == 0 && !hasFling) {
        scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
      }
      if (hasFling && type == 1) {
        scrollBack(mTopViewHeight + mBottomShowHeight - getScrollX());
      }
      // scrollBack only schedules the animation, so scrollX is still the release position here; a
      // drag released past the threshold also posts the refresh event.
      if (type == 0 && getScrollX() > mTopViewHeight + mBottomFlingHeight) {
        refreshCallback();
      }
    }
  }

  /**
   * Posts only to the card bus, with the ACTION_UP action and no showRefresh value set.
   */
  private void refreshCallback() {
    HorizontalScrollRowDrawerMessageEvent event = new HorizontalScrollRowDrawerMessageEvent();
    event.setAction("ON_SCROLLING_RIGHT_ACTION_UP");
    CardEventBusManager.getInstance().post(event);
  }

  Scroller scroller;
  private int mLastFlingX;

  /**
   * 执行回弹操作
   */
  private void scrollBack(float dx) {
    // Undoes the trailing panel's inner shift from dragging, stops any running animation so that
    // two never add their deltas, then starts a 500 ms scroll from 0 to dx.
    mBottomView.scrollTo(0, 0);
    System.out.println("scrollBack   " + dx);
    if (scroller == null) {
      scroller = new Scroller(getContext());
    }
    mLastFlingX = 0;

    if (!scroller.isFinished()) {
      scroller.abortAnimation();
      scroller.forceFinished(true);
    }
    scroller.startScroll(0, 0, (int) dx, 0, 500);
    post(this);
  }

  @Override
  public void run() {
    // Applies only the change since the previous frame, so the frames add up to dx; each step
    // passes through the clamps in scrollTo, and the callback reposts itself until the Scroller
    // finishes.
    boolean more = scroller.computeScrollOffset();
    boolean finished = !more || scroller.isFinished();
    int currX = scroller.getCurrX();
    int diffX = currX - mLastFlingX;
    mLastFlingX = currX;
    scrollBy(diffX, 0);
    if (!finished) {
      post(this);
    }
  }

  @Override
  public void scrollTo(int x, int y) {
    // Every offset is clamped: never negative; while the middle view can still scroll right, only
    // the leading panel may show, and while it can only scroll left, only the trailing one may
    // show; the maximum is mTopViewHeight + mBottomViewHeight.
    if (x < 0) {
      x = 0;
    }
    if (mContentView.canScrollHorizontally(1)) {//往右边滑动
      if (x > mTopViewHeight) {
        x = mTopViewHeight;
      }
    } else if (mContentView.canScrollHorizontally(-1)) {//往左滑动
      if (x < mTopViewHeight) {
        x = mTopViewHeight;
      }
    }
    if (x > mTopViewHeight + mBottomViewHeight) {
      x = mTopViewHeight + mBottomViewHeight;
    }
    super.scrollTo(x, y);
  }
}
