/*
 * Static helpers that measure card visibility in a ListView or RecyclerView, branching on the
 * widget type at each call. They find the first and last visible positions, map a position to its
 * child view, compute how much of that view shows, read card models from an ICardAdapter over an
 * inclusive range, and test for the idle scroll state. The widget-specific helpers return -1,
 * null, 0 or false for any other ViewGroup type.
 */
package org.velreren.basecard.v3.scroll;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecore.widget.ptr.utils.RecyclerViewUtils;

/**
 * 滑动工具方法
 */

public class ScrollUtils {
    /**
     * 卡在屏幕中可见部分占自身高度的比例
     */
    public static double calculateMainAreaRate(View view) {
        // getLocalVisibleRect fills rect with the visible part in the view's own coordinates and
        // returns false when no part shows, which gives 0. Example: a 400px card with 100px
        // visible gives 0.25.
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0f;
        } else {
            return (rect.bottom - rect.top) / (double) view.getHeight();
        }
    }

    /**
     * Each widget type is compared with its own idle constant, and any other ViewGroup gives
     * false.
     */
    public static boolean isScrollIdle(int newState, ViewGroup viewGroup) {
        boolean isListViewIdle = viewGroup instanceof ListView && newState == ListView.OnScrollListener.SCROLL_STATE_IDLE;
        boolean isRecyclerViewIdle = viewGroup instanceof RecyclerView && newState == RecyclerView.SCROLL_STATE_IDLE;
        if (isListViewIdle || isRecyclerViewIdle) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the adapter is missing or does not implement ICardAdapter.
     */
    public static ICardAdapter getCardAdapter(ViewGroup viewGroup){
        if (viewGroup instanceof RecyclerView) {
            RecyclerView.Adapter viewAdapter = ((RecyclerView) viewGroup).getAdapter();
            if (viewAdapter instanceof ICardAdapter) {
                return (ICardAdapter) viewAdapter;
            }
        } else if (viewGroup instanceof ListView) {
            ListAdapter viewAdapter = ((ListView) viewGroup).getAdapter();
            if (viewAdapter instanceof ICardAdapter) {
                return (ICardAdapter) viewAdapter;
            }
        }
        return null;
    }

    /**
     * A position with no attached child view gives 0 rather than a measured rate.
     */
    public static double getItemVisibleRate(int position,ViewGroup viewGroup) {
        View view = getViewByPosition(position,viewGroup);
        if (view == null) {
            return 0;
        }
        return calculateMainAreaRate(view);
    }
    /**
     * RecyclerView positions come from RecyclerViewUtils. Other ViewGroup types keep -1.
     */
    public static int getFirstVisibleItemPosition(ViewGroup viewGroup) {
        int firstVisiblePosition = -1;
        if (viewGroup instanceof RecyclerView) {
            firstVisiblePosition = RecyclerViewUtils.getFirstVisiblePosition(((RecyclerView) viewGroup));
        } else if (viewGroup instanceof ListView) {
            firstVisiblePosition = ((ListView) viewGroup).getFirstVisiblePosition();
        }
        return firstVisiblePosition;
    }

    /**
     * Both ends are inclusive: from 3 to 5 reads three models, and from greater than to returns an
     * empty list. Each entry is whatever adapter.getItemAt returns.
     */
    public static List<CardModel> getViewModels(int from, int to, ICardAdapter adapter) {
        List<CardModel> models = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            CardModel cardModel = adapter.getItemAt(i);
            models.add(cardModel);
        }
        return models;
    }

    /**
     * 获取最后一个可见的卡位置
     */
    public static int getLastVisibleItemPosition(ViewGroup viewGroup) {
        int lastVisibelPosition = -1;
        if (viewGroup instanceof RecyclerView) {
            RecyclerView layoutManager = (RecyclerView) viewGroup;
            lastVisibelPosition = RecyclerViewUtils.getLastVisiblePosition(layoutManager);
            //查找从底部数有没有可见的
            if (getItemVisibleRate(lastVisibelPosition, viewGroup) <= 0) {
                // The layout's last position may be a view with no visible pixels, so the loop
                // walks upward to the nearest position with a positive rate. Example: last 10 with
                // rate 0 and 9 partly shown gives 9. The walk stops before position 0, so if
                // nothing above 0 shows, the result is -1.
                int firstVisibleItemPosition = lastVisibelPosition - 1;
                while (firstVisibleItemPosition > 0) {
                    if (getItemVisibleRate(firstVisibleItemPosition, viewGroup) > 0) {
                        lastVisibelPosition = firstVisibleItemPosition;
                        break;
                    }
                    firstVisibleItemPosition--;
                }
                if (firstVisibleItemPosition <= 0) {
                    lastVisibelPosition = -1;
                }
            }

        } else if (viewGroup instanceof ListView) {
            // ListView reports its own last visible position, header rows included, with no
            // visibility check.
            lastVisibelPosition = ((ListView) viewGroup).getLastVisiblePosition();
        }
        return lastVisibelPosition;
    }

    /**
     * RecyclerView lookup goes through its layout manager; other ViewGroup types give null.
     */
    public static View getViewByPosition(int position,ViewGroup viewGroup) {
        if (viewGroup instanceof RecyclerView) {
            RecyclerView recyclerView = ((RecyclerView) viewGroup);
            return recyclerView.getLayoutManager().findViewByPosition(position);

        } else if (viewGroup instanceof ListView) {
            ListView listView = ((ListView) viewGroup);
            // Child indices count from the first visible row, and that row count includes header
            // rows. With 2 headers, first visible 3 and position 5, child 2 is read. Out-of-range
            // indices give null.
            int pos = position - listView.getFirstVisiblePosition();
            return listView.getChildAt(pos);
        }
        return null;
    }
}
