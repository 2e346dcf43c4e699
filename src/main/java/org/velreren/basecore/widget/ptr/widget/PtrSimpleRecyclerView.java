/*
 * Adapts a RecyclerView, created as a PinnedSectionRecyclerView, to the pull-to-refresh base
 * layout, with nested scrolling enabled in init. Positions come from ListPositionUtils and need a
 * layout manager, so most checks first require a layout manager and an adapter. Pull-down is
 * allowed when item 0 is completely visible. The load check counts the list as at its end when the
 * last item is fully visible, or when only zero-height views such as empty headers or footers
 * follow the last fully visible item. Scroll listeners are attached to the RecyclerView directly
 * instead of through a dispatcher.
 */
package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import listutils.ListPositionUtils;
import listutils.ScrollListenerFactory;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.widget.ptr.internal.IPtrAdapter;
import org.velreren.basecore.widget.ptr.internal.PtrScrollListener;

public class PtrSimpleRecyclerView extends PtrSimpleLayout<RecyclerView> {
	public PtrSimpleRecyclerView(Context context, AttributeSet attrs) {
	    this(context, attrs, 0);
	}

    public PtrSimpleRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

	@Override
	protected void init(Context context) {
		super.init(context);
		// Enables nested scrolling once the base initialisation has run.
		setEnableNestedScroll(true);
	}

	/**
	 * 如果 在首尾插入了0高度的 Header或者Footer ，CheckLastCount  配置为对应的个数
	 * 如果 没有插入0高度的 HeaderView和 FooterView ，CheckLastCount 置0， 该属性不处理
	 *
	 * @param CheckLastCount 首尾检查个数
	 */
	private static int checkLastCount = 3;
	/**
	 * The field is static, so the value holds for every instance; 0 turns off the trailing
	 * zero-height check in isAtLoadPosition.
	 */
	public static void setCheckLastCount(int CheckLastCount) {
		PtrSimpleRecyclerView.checkLastCount = CheckLastCount;
	}

	@Override
	public void addScrollListener(PtrScrollListener<RecyclerView> listener) {
		// The wrapped listener is registered twice: once on the RecyclerView for list scrolling
		// and once through addPtrCallback.
		addScrollListener(ScrollListenerFactory.createRecyclerScrollListener(listener));
		addPtrCallback(ScrollListenerFactory.createPtrListener(listener));
	}

	@Override
	protected boolean isRefreshOrLoading() {
		// True when no list, layout manager or adapter is set, or when the adapter has no items.
		return contentView == null
				|| contentView.getLayoutManager() == null
				|| contentView.getAdapter() == null
				|| contentView.getAdapter().getItemCount() == 0;
	}

	@Override
	public int getFirstVisiblePosition() {
		return ListPositionUtils.getFirstVisiblePosition(contentView);
	}

	@Override
	public IPtrAdapter getIAdapter() {
		RecyclerView.Adapter adapter = contentView.getAdapter();
		if (adapter instanceof IPtrAdapter) {
			return (IPtrAdapter) adapter;
		}
		return null;
	}

	@Override
	public int getLastVisiblePosition() {
		return ListPositionUtils.getLastVisiblePosition(contentView);
	}

	@Override
	protected int getListPaddingBottom() {
		return contentView.getPaddingBottom();
	}

	@Override
	protected int getListPaddingLeft() {
		return contentView.getPaddingLeft();
	}

	@Override
	protected int getListPaddingRight() {
		return contentView.getPaddingRight();
	}

	@Override
	protected int getListPaddingTop() {
		return contentView.getPaddingTop();
	}

	/** Space kept above the first item: the list's top padding. */
	public int getHeaderTopSpace() {
		return getListPaddingTop();
	}

	@Override
	protected void moveContent(int offset) {
		// Scrolls vertically only; a positive offset moves further down the list.
		contentView.scrollBy(0, offset);
	}

	@Override
	protected boolean isPullingDown() {
		// Item 0 must be completely visible, so a partly hidden first item blocks the pull.
		return contentView != null
				&& contentView.getLayoutManager() != null
				&& ListPositionUtils.getFirstCompletelyVisiblePosition(contentView) == 0;
	}

	@Override
	protected boolean isAtLoadPosition() {
		if (contentView != null && contentView.getLayoutManager() != null && contentView.getAdapter() != null) {
			// Position of the last completely visible item, compared below with the adapter's last
			// index.
			int lastPos = ListPositionUtils.getLastCompletelyVisiblePosition(contentView);
			int adapterCount = contentView.getAdapter().getItemCount();
			int normalLastIndexOfAdapter = adapterCount - 1;
			if (lastPos == normalLastIndexOfAdapter) {
				if (DebugLog.isDebug()) {
					DebugLog.i("PtrAbstract", "seeLastItemCompletely visible item is last");
				}
				return true;
			}

			// 倒数第二项可见时，检查最后一项是否为0高度
			if (lastPos == adapterCount - 2) {
				// The final item counts as seen when it is laid out with zero height; with 20
				// items, lastPos 18 and view 19 of height 0, this returns true.
				View lastItemView = contentView.getLayoutManager().findViewByPosition(lastPos + 1);
				if (lastItemView != null && lastItemView.getHeight() == 0) {
					if (DebugLog.isDebug()) {
						DebugLog.e("PtrAbstract", "seeLastItemCompletely last child height is 0");
					}
					return true;
				}
				// Returning here keeps this case out of the checkLastCount loop below.
				return false;
			}

			/**
			 * HeaderView和FooterView为空布局的情况
			 */
			if (checkLastCount > 0 && lastPos >= adapterCount - checkLastCount) {
				// Every item after lastPos must be a laid-out zero-height view. With
				// checkLastCount 3, 20 items and lastPos 17, items 18 and 19 are checked; with
				// lastPos 16 the branch is skipped and the result is false.
				int needCheckCount = normalLastIndexOfAdapter - lastPos;
				for (int i = 1; i <= needCheckCount; i++) {
					if (!isChildZeroHeight(lastPos + i)) {
						return false;
					}
				}
				if (DebugLog.isDebug()) {
					DebugLog.e("PtrAbstract", "seeLastItemCompletely "
							+ "lastPos=" + lastPos
							+ " mCheckLastCount=" + checkLastCount
							+ " needCheckCount=" + needCheckCount
							+ " adapterCount=" + adapterCount
							+ " child height is 0");
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * A position whose view is not laid out counts as not zero-height, so an off-screen trailing
	 * item makes the load check fail.
	 */
	private boolean isChildZeroHeight(int index) {
		if (contentView != null && contentView.getLayoutManager() != null) {
			View view = contentView.getLayoutManager().findViewByPosition(index);
			if (view != null && view.getHeight() == 0) {
				if (DebugLog.isDebug()) {
					DebugLog.e("PtrAbstract", "seeLastItemCompletely index=" + index + " child height is 0");
				}
				return true;
			}
		}
		return false;
	}

	public void addItemDecoration2(RecyclerView.ItemDecoration itemDecoration) {
		if (contentView != null) {
			contentView.addItemDecoration(itemDecoration);
		}
	}

	/**
	 * Adds the listener to the RecyclerView directly; nothing is registered before the content
	 * view exists.
	 */
	public void addScrollListener(RecyclerView.OnScrollListener scrollListener) {
		if (contentView != null) {
			contentView.addOnScrollListener(scrollListener);
		}
	}

	@Override
	protected RecyclerView createContentView(Context context) {
		// No scroll dispatcher is installed here; listeners are added straight to this view.
		PinnedSectionRecyclerView rv = new PinnedSectionRecyclerView(context);
		rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		rv.setLayoutParams(generateDefaultLayoutParams());
		Drawable bg = getBackground();
		if (bg != null) {
			rv.setBackgroundDrawable(bg);
		}
		return rv;
	}

	public void removeScrollListener(RecyclerView.OnScrollListener scrollListener) {
		if (contentView != null) {
			contentView.removeOnScrollListener(scrollListener);
		}
	}

    public void smoothScrollContentBy(int distance) {
        // Assumes the content view exists; scrolls vertically with animation.
        contentView.smoothScrollBy(0, distance);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
		if (contentView != null) {
			contentView.setAdapter(adapter);
		}
	}

	@Override
	public void setIAdapter(IPtrAdapter iadapter) {
		// Only an IPtrAdapter that is also a RecyclerView.Adapter is installed; null clears the
		// adapter, and any other type leaves the current one in place.
		if (iadapter instanceof RecyclerView.Adapter) {
			setAdapter((RecyclerView.Adapter) iadapter);
		} else if(iadapter == null){
			setAdapter(null);
		}
	}

	public void setItemAnimator(RecyclerView.ItemAnimator animator) {
		if (contentView != null) {
			contentView.setItemAnimator(animator);
		}
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		if (contentView != null) {
			contentView.setLayoutManager(layoutManager);
		}
	}
}
