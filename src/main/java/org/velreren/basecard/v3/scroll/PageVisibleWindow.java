/*
 * Tracks the window of visible cards in a list view group. setVisibleRange records the first and
 * last visible positions, how much of each edge card shows and the card models in between. It then
 * compares the new range with the previous call's range to collect the models that left view.
 * Rates and models come from ScrollUtils, using the view group and adapter passed at construction.
 * The getters return what the last setVisibleRange stored, while getItemVisibleRate measures the
 * live layout.
 */
package org.velreren.basecard.v3.scroll;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;

public class PageVisibleWindow {
    private int firstIndex;//第一位可见卡的位置
    private int lastIndex;//最后一位可见卡的位置
    /**
     * Share of the edge card's height on screen, as computed by ScrollUtils.calculateMainAreaRate;
     * 0 when its view is absent or not shown.
     */
    private double firstItemVisibleRate;
    private double lastItemVisibleRate;
    private List<CardModel> visibleModels = new ArrayList<>();
    /**
     * Range from the previous setVisibleRange call; both fields start at 0.
     */
    private int cacheFirstIndex;//记录上一次的第一位可见卡
    private int cacheLastIndex;//记录上一次的最后一位可见卡
    /**
     * Models that left view between the last two calls, replaced only when one of the overlap
     * branches in setVisibleRange matches.
     */
    private List<CardModel> invisibleModels;
    private ViewGroup mViewGroup;
    private ICardAdapter mAdapter;

    public PageVisibleWindow(ViewGroup mViewGroup, ICardAdapter mAdapter) {
        this.mViewGroup = mViewGroup;
        this.mAdapter = mAdapter;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public double getFirstItemVisibleRate() {
        return firstItemVisibleRate;
    }
    /**
     * position is an offset from the current first visible item, so with first visible 7, position
     * 2 measures item 9.
     */
    public double getItemVisibleRate(int position) {
        int firstVisiblePos = ScrollUtils.getFirstVisibleItemPosition(mViewGroup);
        return ScrollUtils.getItemVisibleRate(firstVisiblePos + position, mViewGroup);
    }
    public int getLastIndex() {
        return lastIndex;
    }

    public double getLastItemVisibleRate() {
        return lastItemVisibleRate;
    }

    public List<CardModel> getVisibleModels() {
        return visibleModels;
    }

    /**
     * 更新当前可见区域
     */
    public void setVisibleRange(int firstVisiblePosition, int lastVisiblePosition) {
        firstIndex = firstVisiblePosition;
        lastIndex = lastVisiblePosition;
        firstItemVisibleRate = ScrollUtils.getItemVisibleRate(firstVisiblePosition, mViewGroup);
        lastItemVisibleRate = ScrollUtils.getItemVisibleRate(lastVisiblePosition, mViewGroup);
        // getViewModels includes both ends, so a range of 3..8 yields six models.
        visibleModels = ScrollUtils.getViewModels(firstVisiblePosition, lastVisiblePosition, mAdapter);
        // 如果与缓存靠近的情况
        if (cacheLastIndex < firstVisiblePosition || cacheFirstIndex > lastVisiblePosition) {
            //没有重叠
            invisibleModels = ScrollUtils.getViewModels(cacheFirstIndex, cacheLastIndex, mAdapter);
        } else if (cacheFirstIndex < firstVisiblePosition && firstVisiblePosition < cacheLastIndex) {
            // Scrolled down. Both bounds are inclusive: cached 3..8 and new 5..10 give models
            // 3..4. When no branch matches, invisibleModels keeps its earlier value.
            invisibleModels = ScrollUtils.getViewModels(cacheFirstIndex, firstVisiblePosition - 1, mAdapter);
        } else if (cacheFirstIndex < lastVisiblePosition && lastVisiblePosition < cacheLastIndex) {
            // Scrolled up. Cached 5..10 and new 3..8 give models 9..10.
            invisibleModels = ScrollUtils.getViewModels(lastVisiblePosition + 1, cacheLastIndex, mAdapter);
        }
        //更新缓存
        cacheFirstIndex = firstVisiblePosition;
        // The cache is overwritten only after the comparison above, because those branches must
        // read the previous range.
        cacheLastIndex = lastVisiblePosition;
    }

}
