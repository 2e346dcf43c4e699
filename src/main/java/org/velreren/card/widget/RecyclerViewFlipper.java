/*
 * Turns a RecyclerView into an auto-advancing carousel that loops the items of a wrapped adapter
 * one page at a time. LoopAdapter is the adapter the RecyclerView really holds: it reports a
 * near-endless count, keeps position 0 for a blank view and maps every other position onto a
 * wrapped item through virtualIndex. flipRunnable reposts itself every flipInterval and calls
 * showNext, which scrolls by one view height or width. updateFlipping runs that loop only while
 * the view is attached, started and the screen is on, and the scroll listener snaps a settled
 * scroll to the nearest whole page.
 */
package org.velreren.card.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFlipper<T> extends RecyclerView {
  private Adapter wrappedAdapter;
  /**
   * Delay between automatic advances in milliseconds, as handed to postDelayed.
   */
  private int flipInterval = 1500;
  private boolean autoFlip = true;
  private boolean flipping = false;
  private boolean mStarted = false;
  private boolean attached = true;
  private boolean pausedByTouch = false;
  private boolean screenOn = true;
  /**
   * Changes and moves refresh the whole loop. Inserts go through onDataChanged and removals shift
   * virtualIndex back, so the current item can stay in place.
   */
  private AdapterDataObserver dataObserver = new AdapterDataObserver() {
    public void onChanged() {

      getAdapterInternal().notifyDataSetChanged();
    }

    public void onItemRangeChanged(int positionStart, int itemCount) {

      getAdapterInternal().notifyDataSetChanged();
    }

    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
      getAdapterInternal().notifyDataSetChanged();
    }

    public void onItemRangeInserted(int positionStart, int itemCount) {
      getAdapterInternal().onDataChanged();
    }

    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
      getAdapterInternal().notifyDataSetChanged();
    }

    public void onItemRangeRemoved(int positionStart, int itemCount) {
      LoopAdapter loop = getAdapterInternal();
      if (nextIndex <= loop.virtualIndex) {
        loop.virtualIndex -= itemCount;
      }
      loop.notifyDataSetChanged();
    }
  };
  /**
   * Page index last requested through setDisplayedChild; showNext adds one to it.
   */
  int displayedChild = 0;
  private int orientation = LinearLayoutManager.VERTICAL;
  /**
   * Set by getNext; the insert and removal paths compare it with virtualIndex to decide whether
   * the current item shifts.
   */
  private int nextIndex = 0;
  private boolean scrolling = false;
  private boolean touchable = false;
  /**
   * virtualIndex is a one-based index into the wrapped adapter once an item is bound, forward is
   * the direction of the last bind, and lastPosition is the last adapter position bound.
   */
  private class LoopAdapter extends Adapter {
    private int virtualIndex = 0;
    private boolean forward = true;
    private int lastPosition = 0;

    private LoopAdapter() {
    }

    /**
     * Position 0 has its own type -1 for the blank placeholder, and other positions cycle through
     * the wrapped types. With 3 items, position 5 uses wrapped type (5 - 1) % 3 = 1.
     */
    public int getItemViewType(int position) {
      if (position == 0) {
        return -1;
      }
      return wrappedAdapter.getItemViewType((position - 1) % wrappedAdapter.getItemCount());
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      if (viewType == -1) {
        final View v = new View(getContext());
        return new RecyclerView.ViewHolder(v) {
        };
      }
      return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (position == 0) {
        lastPosition = 0;
        virtualIndex = 0;
        return;
      }
      // virtualIndex follows bind order, not position: a bind further in the same direction moves
      // it by one, and a change of direction moves it by four.
      if (forward && position > lastPosition) {
        virtualIndex++;
      } else if (forward && position < lastPosition) {
        virtualIndex -= 4;
        forward = false;
      } else if (!forward && position > lastPosition) {
        virtualIndex += 4;
        forward = true;
      } else if (!forward && position < lastPosition) {
        virtualIndex--;
      }

      // Wraps virtualIndex into 1..count. With 3 items a forward bind that reaches 4 becomes 1, so
      // wrapped item 0 is bound.
      while (virtualIndex > wrappedAdapter.getItemCount()) {
        virtualIndex -= getAdapter().getItemCount();
      }
      while (virtualIndex <= 0) {
        virtualIndex += getAdapter().getItemCount();
      }
      wrappedAdapter.onBindViewHolder(holder, virtualIndex - 1);
      lastPosition = position;
    }

    public int getItemCount() {
      int delta = 0;
      // With two or more items the count is effectively endless (100 on API 18 and below,
      // otherwise Integer.MAX_VALUE), so the list can keep scrolling forward. With fewer items it
      // is that count plus the placeholder, and only the placeholder when no adapter is set.
      if (getAdapter() != null && getAdapter().getItemCount() != 0 && getAdapter().getItemCount() != 1) {
        if (Integer.parseInt(Build.VERSION.SDK ) <= 18) {
          delta = 100;
        }else {
          delta = Integer.MAX_VALUE;
        }
        return delta;

      } else {
        return getAdapter() == null ? 1 : getAdapter().getItemCount() + 1;
      }
    }

    /**
     * Lists of up to two items are fully refreshed; virtualIndex steps forward when nextIndex is
     * at or before it.
     */
    void onDataChanged() {
      if (getAdapter().getItemCount() == 0 || getAdapter().getItemCount() == 1 || getAdapter().getItemCount() == 2) {
        notifyDataSetChanged();
      }
      if (nextIndex <= virtualIndex) {
        virtualIndex++;
      }
    }
  }
  private void updateFlipping() {
    // Acts only when the combined state changes, so a repeated start does not post a second
    // flipRunnable.
    boolean start = attached && mStarted && screenOn;
    if (start != flipping) {
      if (start) {

        smoothScrollToIndex(displayedChild );

        postDelayed(flipRunnable, flipInterval);
      } else {
        removeCallbacks(flipRunnable);
      }

      flipping = start;
    }
  }


  /**
   * super.getAdapter() yields the LoopAdapter, while the public getAdapter override returns the
   * wrapped adapter.
   */
  private LoopAdapter getAdapterInternal() {
    return (LoopAdapter) super.getAdapter();
  }

  private void init(Context context) {
    setAdapterInternal(new LoopAdapter());
    setLayoutManager(new LinearLayoutManager(context));
    ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
    setOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Snaps to the nearest page. With height 200, offset 1250 leaves 50, which is under half,
        // so it scrolls -50 to 1200. Offset 1380 leaves 180, so it scrolls +20 to 1400.
        if (newState == SCROLL_STATE_IDLE) {
          scrolling = false;
          if (orientation == LinearLayoutManager.VERTICAL) {
            int offY = computeVerticalScrollOffset();
            if (offY % getMeasuredHeight() != 0) {
              int deltaY = 0;
              if (offY % getMeasuredHeight() < getMeasuredHeight() / 2) {
                deltaY = -offY % getMeasuredHeight();
              } else {
                deltaY = getMeasuredHeight() - offY % getMeasuredHeight();
              }
              smoothScrollBy(0, deltaY);
            }
          } else {
            int offX = computeHorizontalScrollOffset();
            if (offX % getMeasuredWidth() != 0) {
              int deltaX = 0;
              if (offX % getMeasuredWidth() < getMeasuredWidth() / 2) {
                deltaX = -offX % getMeasuredWidth();
              } else {
                deltaX = getMeasuredWidth() - offX % getMeasuredWidth();
              }
              smoothScrollBy(deltaX, 0);
            }
          }
        } else {
          scrolling = true;
        }
      }
    });
  }

  private void setAdapterInternal(LoopAdapter adapter) {
    super.setAdapter(adapter);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // With touchable false every event is refused, so neither this view nor its children receive
    // touches and onTouchEvent never runs.
    return touchable ? super.dispatchTouchEvent(ev) : false;
  }

  public Adapter getAdapter() {
    return wrappedAdapter;
  }
  /**
   * Records and returns the position after virtualIndex: a fixed 0, 1 or 2 for lists of up to two
   * items, otherwise virtualIndex + 1. It returns 0 without updating nextIndex when virtualIndex
   * is on the last item.
   */
  public int getNext() {
    if(getAdapter().getItemCount()==0){
      nextIndex = 0;
      return 0;
    }else if(getAdapter().getItemCount() == 1){
      nextIndex =1;
      return 1;
    }else if(getAdapter().getItemCount() == 2){
      nextIndex =2;
      return 2;
    }
    if (getAdapterInternal().virtualIndex != getAdapter().getItemCount() ) {
      nextIndex =( getAdapterInternal().virtualIndex+1);
      return nextIndex;
    } else {
      return 0;
    }
  }

  public boolean isScroll() {
    return scrolling;
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.USER_PRESENT");
    Context context = getContext();
    context.registerReceiver(screenReceiver, filter);
    // Moves forward by one view height, the same page size the snapping uses.
    smoothScrollBy(0, getHeight());
    if (autoFlip) {
      startFlipping();
    }

  }

  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
    getContext().unregisterReceiver(screenReceiver);
    updateFlipping();
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if(ev.getAction() == MotionEvent.ACTION_DOWN && flipping){
      stopFlipping();
      pausedByTouch = true;
    } else if(ev.getAction() == MotionEvent.ACTION_UP ){
      startFlipping();
    }
    return super.onTouchEvent(ev);
  }

  /**
   * adapter must not be null, because the observer is registered on it directly. Moving the
   * observer means only the current adapter's changes reach LoopAdapter.
   */
  public void setAdapter(Adapter adapter) {
    if (this.wrappedAdapter != null) {
      this.wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }
    this.wrappedAdapter = adapter;
    adapter.registerAdapterDataObserver(dataObserver);
    getAdapterInternal().notifyDataSetChanged();
  }

  public void setDirectionVertical(boolean vertical) {
    orientation = vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
    ((LinearLayoutManager) getLayoutManager()).setOrientation(orientation);
  }

  /**
   * displayedChild is updated before the scroll, so smoothScrollToIndex sees index equal to
   * displayedChild and scrolls exactly one page for any index other than 0.
   */
  public void setDisplayedChild(int whichChild) {
    this.displayedChild = whichChild;
    boolean animate = getFocusedChild() != null;
    smoothScrollToIndex(displayedChild);
    if(animate) {
      requestFocus(FOCUS_FORWARD);
    }
  }

  public void setFlipInterval(int flipInterval) {
    this.flipInterval = flipInterval;
  }
  public void setTouchable(boolean touchable){
    this.touchable = touchable;
  }

  public void showNext() {
    setDisplayedChild(displayedChild + 1);
  }

  public void startFlipping() {
    mStarted = true;
    updateFlipping();
  }

  public void stopFlipping() {
    mStarted = false;
    updateFlipping();
  }

  public RecyclerViewFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        RecyclerViewFlipper.this.screenOn = false;
      } else {
        if (!Intent.ACTION_USER_PRESENT.equals(action)) {
          return;
        }
        RecyclerViewFlipper.this.screenOn = true;
      }

      RecyclerViewFlipper.this.updateFlipping();
    }
  };
  private final Runnable flipRunnable = new Runnable() {
    public void run() {
      // The loop keeps reposting itself while flipping, and an advance is skipped for one interval
      // if a scroll is still moving.
      if (flipping) {
        if (!isScroll()) {
          showNext();
        }
        postDelayed(flipRunnable, flipInterval);
      }
    }
  };

  /**
   * Index 0, and indexes below displayedChild, scroll back by the height times LoopAdapter's
   * count. That long product is clamped so it fits an int: height 200 times Integer.MAX_VALUE
   * becomes -2147483647. Forward moves go dis pages, using the width in horizontal orientation.
   */
  void smoothScrollToIndex(int index) {
    int val = 0;
    int rate = 0;
    if(index == 0) {
      val = -getMeasuredHeight();
      rate = getAdapterInternal().getItemCount();
    }else if(index >= displayedChild) {
      int dis = index - displayedChild +1;
      if(orientation == LinearLayoutManager.VERTICAL) {
        val = getMeasuredHeight();
        rate = dis ;
      }else {
        val = getMeasuredWidth();
        rate = dis ;
        smoothScrollBy( val*rate , 0);
        return;
      }
    }else {
      val = -getMeasuredHeight();
      rate = getAdapterInternal().getItemCount();
    }
    smoothScrollBy( 0 , (int) Math.max(-Integer.MAX_VALUE, (long) val * rate));


  }
}
