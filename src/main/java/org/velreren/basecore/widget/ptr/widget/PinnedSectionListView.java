/*
 * ListView that feeds a PinnedSectionHelper and answers its queries through the ListViewAccessor
 * methods. The helper hears from three paths: an internal scroll listener passing the first
 * visible item and visible count, a data observer on the current adapter asking for a pinned-view
 * refresh, and the dispatchDraw, onLayout, invalidate and postInvalidate overrides, which call it
 * after the ListView's own work. Touch events go to the helper first and reach the list only when
 * it declines them.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import pinned.PinnedSectionHelper;

import org.velreren.basecore.widget.ptr.internal.ListViewAccessor;
import org.velreren.basecore.widget.ptr.internal.ScrollStateChecker;

public class PinnedSectionListView extends ListView implements ListViewAccessor {

  public PinnedSectionListView(Context context) {
    super(context);
    init();
  }

  /**
   * Outside listener chained behind the internal one; it is called before the helper on each
   * scroll callback.
   */
  private AbsListView.OnScrollListener userScrollListener;

  private final DataSetObserver dataObserver = new DataSetObserver() {
    @Override
    public void onChanged() {
      helper.refreshPinnedView();
    }

    @Override
    public void onInvalidated() {
      helper.refreshPinnedView();
    }
  };

  /**
   * ListView holds a single scroll listener, so this one stays installed and outside listeners are
   * kept in userScrollListener instead of replacing it.
   */
  private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      if (userScrollListener != null) {
        userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
      }
      helper.onScroll(firstVisibleItem, visibleItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
      if (userScrollListener != null) {
        userScrollListener.onScrollStateChanged(view, scrollState);
      }
    }
  };

  private void init() {
    setOnScrollListener(scrollListener);
    helper.init();
  }

  /**
   * Turns a long press on an enabled item into a click: plays the click sound, sends an
   * accessibility click event and calls the item click listener. Returns false with no click
   * listener, a disabled item or a null v.
   */
  @Override
  public boolean onItemLongClick(View v, int position, long id) {
    OnItemClickListener itemClick = getOnItemClickListener();
    if (itemClick != null && getAdapter().isEnabled(position)) {
      playSoundEffect(SoundEffectConstants.CLICK);
      if (v != null) {
        v.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        itemClick.onItemClick(PinnedSectionListView.this, v, position, id);
        return true;
      }
    }

    return false;
  }

  @Override
  public View getChildView(int position, View container) {
    Adapter adapter = getAdapter();
    if (adapter != null) {
      return adapter.getView(position, container, this);
    }
    return null;
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // helper is null while the ListView constructor runs, because field initializers run only
    // after super() returns; this and the similar checks below cover overrides called that early.
    if (helper != null) {
      helper.dispatchDraw(canvas);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // A true result from the helper consumes the event and the list never receives it.
    return (helper != null && helper.dispatchTouchEvent(ev)) || super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean drawChild(Canvas canvas, View child, long drawingTime) {
    return super.drawChild(canvas, child, drawingTime);
  }

  @Override
  public boolean isAtTop() {
    ListAdapter adapter = getAdapter();
    // ListView wraps the adapter once headers or footers are added, so the check reads the wrapped
    // adapter.
    if (adapter instanceof HeaderViewListAdapter) {
      adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }
    return (adapter instanceof ScrollStateChecker) && ((ScrollStateChecker)adapter).canScrollUp();
  }

  @Override
  public boolean isItemSelectable(int position) {
    ListAdapter adapter = getAdapter();
    if (adapter instanceof HeaderViewListAdapter) {
      adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
    }
    return (adapter instanceof ScrollStateChecker) && ((ScrollStateChecker)adapter).canScrollBy(position);
  }

  @Override
  public View getChildAt2(int index) {
    return getChildAt(index);
  }

  @Override
  public boolean isAtBottom() {
    return getAdapter() == null || getItemCount() == 0;
  }

  @Override
  public ViewGroup.LayoutParams generateDefaultLayoutParams() {
    return super.generateDefaultLayoutParams();
  }

  @Override
  public int getItemCount() {
    Adapter adapter = getAdapter();
    return adapter != null ? adapter.getCount() : 0;
  }

  @Override
  public long getItemId(int position) {
    return getAdapter() != null ? getAdapter().getItemId(position) : 0;
  }

  @Override
  public int getItemViewType(int position) {
    Adapter adapter = getAdapter();
    return adapter != null ? adapter.getItemViewType(position) : 0;
  }

  @Override
  public SectionIndexer getSectionIndexer() {
    // No unwrapping here, unlike isAtTop: behind a HeaderViewListAdapter this gives null unless
    // the wrapper is itself a SectionIndexer.
    return getAdapter() instanceof SectionIndexer ? (SectionIndexer) getAdapter() : null;
  }

  @Override
  public void superDispatchTouchEvent(MotionEvent event) {
    super.dispatchTouchEvent(event);
  }

  @Override
  public void invalidate() {
    super.invalidate();
    if (helper != null) {
      helper.onInvalidate();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (helper != null) {
      helper.onLayout(changed, l, t, r, b);
    }
  }

  @Override
  public void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
    post(new Runnable() {
      @Override
      public void run() {
        if (helper != null) {
          helper.refreshPinnedView();
        }
      }
    });
  }

  @Override
  public void postInvalidate() {
    super.postInvalidate();
    if (helper != null) {
      helper.onPostInvalidate();
    }
  }

  @Override
  public void setOnScrollListener(AbsListView.OnScrollListener listener) {
    if (listener == scrollListener) {
      super.setOnScrollListener(listener);
    } else {
      userScrollListener = listener;
    }
  }

  public PinnedSectionListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    Adapter old = getAdapter();
    if (old != null) {
      old.unregisterDataSetObserver(dataObserver);
    }

    if (adapter != null) {
      adapter.registerDataSetObserver(dataObserver);
    }

    if (old != adapter && helper != null) {
      helper.onAdapterChanged();
    }
    super.setAdapter(adapter);
  }

  private final PinnedSectionHelper helper = new PinnedSectionHelper(this, this);

  public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }
}
