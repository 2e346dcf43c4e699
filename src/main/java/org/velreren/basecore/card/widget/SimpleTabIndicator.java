/*
 * Shows a scrollable strip of tabs inside an inner IcsLinearLayout. The tabs keep their natural
 * width, so the strip can be wider than the view. Selection by click or by index goes through
 * setSelectedTab(TabView). That method looks up the tab's current index, remembers the previous
 * index, swaps the selected states and notifies the tab-selected listener. A click also notifies
 * the item-click listener, but only when the selection actually changed. move() uses the tracked
 * scroll offset and the previous index to scroll just enough to reveal the neighbouring tab in the
 * direction the selection moved.
 */
package org.velreren.basecore.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class SimpleTabIndicator extends HorizontalScrollView implements
        ITabIndicator {

    protected int mCurrentSelectedIndex = -1;

    /**
     * The index that was selected before the current one. move() compares it with the touched
     * index to tell which way the user is moving.
     */
    protected int mPreSelectedIndex = -1;

    protected ITabIndicator.TabView mCurrentSelectedTab;

    protected ITabIndicator.OnTabSelectedListener mTabSelectedListener;

    protected ITabIndicator.OnItemClickListener mItemClickListener;

    protected LinearLayout.LayoutParams mDefaultLayoutParams;

    protected IcsLinearLayout mTabContainer;

    /**
     * This mirrors the horizontal scroll offset. It is kept up to date by onScrollChanged.
     */
    protected int mCurrentX=0;

    public SimpleTabIndicator(Context context) {
        this(context, null);
    }

    public SimpleTabIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleTabIndicator(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        mTabContainer = new IcsLinearLayout(context);
        mTabContainer.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabContainer);
        mDefaultLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnTabSelectedListener(
            ITabIndicator.OnTabSelectedListener listener) {
        mTabSelectedListener = listener;
    }

    public void setOnItemClickListener(
            ITabIndicator.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void addTab(final ITabIndicator.TabView tab) {
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item-click listener gets the new index only if this click changed the
                // selection.
                if (setSelectedTab(tab)) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(tab,
                                mCurrentSelectedIndex);
                    }

                }
            }
        });
        mTabContainer.addView(tab, mDefaultLayoutParams);
    }

    public void clearAllTabs() {
        mCurrentSelectedIndex = -1;
        mPreSelectedIndex = -1;
        if (mTabContainer != null) {
            mTabContainer.removeAllViews();
        }
    }

    /**
     * touchedIndex must be a valid child index. The neighbour is chosen as follows. If the tab
     * starts to the right of the scroll offset and its right edge reaches the visible right edge,
     * the next tab to the right is chosen. If the tab is fully visible, the next tab is chosen
     * when moving right and the previous tab otherwise. If the tab starts at or left of the
     * offset, the previous tab is chosen. The choice is always clamped to the range 0 to maxIndex.
     */
    public void move(int touchedIndex) {
        int viewWidth = getWidth();
        int maxIndex = mTabContainer.getChildCount() - 1;
        int nextIndex = -1;
        int left = mTabContainer.getChildAt(touchedIndex).getLeft();
        int right = mTabContainer.getChildAt(touchedIndex).getRight();
        if (mCurrentX < left) {
            if (mCurrentX + viewWidth <= right) {
                if (touchedIndex < maxIndex) {
                    nextIndex = touchedIndex + 1;
                } else {
                    nextIndex = maxIndex;
                }
            } else {
                // Reselecting the same index or moving left both count as leftward movement.
                if (mPreSelectedIndex >= touchedIndex) {
                    if (touchedIndex > 0) {
                        nextIndex = touchedIndex - 1;
                    } else {
                        nextIndex = 0;
                    }
                } else {
                    if (touchedIndex < maxIndex) {
                        nextIndex = touchedIndex + 1;
                    } else {
                        nextIndex = maxIndex;
                    }
                }
            }
        } else {
            if (touchedIndex > 0) {
                nextIndex = touchedIndex - 1;
            } else {
                nextIndex = 0;
            }
        }
        // scroll just far enough to bring the neighbouring tab into view
        View nextItem = mTabContainer.getChildAt(nextIndex);
        // A tab that starts right of the offset must show its right edge, and any other tab must
        // show its left edge.
        int scrollWidth = nextItem.getLeft() > mCurrentX ? nextItem.getRight()
                : nextItem.getLeft();
        // Example with a 300 wide view and an offset of 100. A tab spanning 380 to 460 gives 460 -
        // 100 = 360, which is more than 300, so the target is 160 and the view scrolls right by
        // 60. A tab ending at 280 is already visible, so there is no scroll. A tab starting at 40
        // scrolls left by 60.
        if (scrollWidth > mCurrentX) {
            if (scrollWidth - mCurrentX <= viewWidth) {
                scrollWidth = mCurrentX;
            } else {
                scrollWidth -= viewWidth;
            }
        }
        int distant = (scrollWidth-mCurrentX);
        if (distant!=0) {
            smoothScrollBy(distant,0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Saves the offset so move() can work with where the view actually is, including scrolls
        // made by the user.
        mCurrentX = l;
    }

    public void setSelectedTab(int position) {
        // Indices at or past the child count, and the index already selected, are ignored.
        if (position != mCurrentSelectedIndex
                && position < mTabContainer.getChildCount()) {
            ITabIndicator.TabView child = (ITabIndicator.TabView) mTabContainer
                    .getChildAt(position);
            setSelectedTab(child);
        }
    }

    protected boolean setSelectedTab(final ITabIndicator.TabView tab) {
        // The index is looked up at call time, so it reflects the tab's current position in the
        // container.
        int position = mTabContainer.indexOfChild(tab);
        if (mCurrentSelectedIndex != position) {
            // The previous index must be saved before it is overwritten, so that move() can tell
            // the direction.
            mPreSelectedIndex = mCurrentSelectedIndex;
            mCurrentSelectedIndex = position;
            if (mCurrentSelectedTab != null) {
                mCurrentSelectedTab.setSelected(false);
                if (mTabSelectedListener != null) {
                    mTabSelectedListener.onTabUnSelected(mCurrentSelectedTab);
                }
            }
            tab.setSelected(true);
            mCurrentSelectedTab = tab;
            if (mTabSelectedListener != null) {
                mTabSelectedListener.onTabSelected(tab, position);
            }
            return true;
        }
        // false means the tab was already selected and no listener was called.
        return false;
    }

}
