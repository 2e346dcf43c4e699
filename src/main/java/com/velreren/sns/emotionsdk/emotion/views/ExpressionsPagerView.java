/*
 * Pages through one expression group in a ViewPager, using a grid of 3x7 in portrait or 2x9 in
 * landscape. setExpressionGroup copies the group's expressions, works out the page count, installs
 * a new ExpressionPagerAdapter and page listener, and reports page counts to the
 * PagerViewListener. When a page is selected, the listener is told the old and new page and the
 * adapter loads that page. setExpressionLayoutListener only reaches an adapter that already
 * exists, so it must be called after each setExpressionGroup.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.velreren.baselib.utils.CollectionUtils;
import com.velreren.sns.emotionsdk.emotion.adapter.ExpressionPagerAdapter;
import com.velreren.sns.emotionsdk.emotion.entity.Expression;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ExpressionsPagerView extends ViewPager {
    private PagerViewListener listener;

    private ExpressionPagerAdapter pagerAdapter;
    private List<Expression> expressions = new ArrayList<>();

    private ExpressionGroup currentGroup;

    private Context context;

    private int columns = 3;
    private int rows = 7;

    public ExpressionsPagerView(Context context) {
        this(context , null);
    }

    public ExpressionsPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Reads the orientation on every call, so a group bound after rotation gets the matching grid.
     */
    private void updateGridSize() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 2;
            rows = 9;
        } else {
            columns = 3;
            rows = 7;
        }
    }

    /**
     * Returns 0 with no group and 1 for an empty group; otherwise it is the expression count
     * divided by cells per page, rounded up. For example, in portrait a page holds 3*7-1=20, so 45
     * expressions make 3 pages and 40 make 2.
     */
    private int getPageSize() {
        int pageSize = 1;
        if (currentGroup == null) {
            pageSize = 0;
        } else {
            // one cell of each page is left for the delete button
            int eachPageContentSize = rows * columns - 1;
            int eSize = expressions.size();
            if (eSize == 0) pageSize = 1;
            else {
                int res = eSize % eachPageContentSize == 0 ? 0 : 1;
                pageSize = eSize / eachPageContentSize + res;
            }
        }
        return pageSize;
    }

    public void refreshCurrentPage() {
        // Compares the current page index against the expression count, not the page count, before
        // reloading that page.
        if (pagerAdapter != null && !CollectionUtils.isEmpty(expressions) && getCurrentItem() < expressions.size()) {
            pagerAdapter.loadPage(currentGroup, getCurrentItem());
        }
    }

    public void setExpressionGroup(ExpressionGroup group) {
        if (group == null) {
            // A null group throws instead of clearing the pager.
            throw new RuntimeException("emojiconGroupList is null");
        }

        updateGridSize();

        currentGroup = group;

        // The group's expressions are copied into this view's own list, replacing any previous
        // group's.
        expressions.clear();
        expressions.addAll(group.getExpressions());
        DebugLog.d("expressionDebug", "init: total size = ", expressions.size());

        int pageSize = getPageSize();
        // maxPages keeps the largest page count of any group bound here and never shrinks. For
        // example, binding 3 pages then 2 reports (3, 2).
        maxPages = Math.max(pageSize, maxPages);

        // Each call builds a new adapter, so any menu listener given to the earlier adapter does
        // not carry over.
        pagerAdapter = new ExpressionPagerAdapter(context);
        pagerAdapter.setExpressionGroup(group);
        setAdapter(pagerAdapter);

        setOnPageChangeListener(new PageChangeListener());

        if (listener != null) {
            listener.onPageCountChanged(maxPages, pageSize);
        }
    }
    private int maxPages;

    public void setExpressionLayoutListener(ExpressionsLayoutBase.ExpressionMenuListener internalListener) {

        if (pagerAdapter != null) {
            pagerAdapter.setExpressionLayoutListener(internalListener);
        }
    }

    /**
     * Last selected position, starting at 0; it is passed as oldPage on the next selection.
     */
    private int currentPage;
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            int pageSize = getPageSize();
            // The listener and adapter are notified only for positions inside the page count, but
            // currentPage is updated either way.
            if (pageSize > position) {
                if (listener != null) {
                    listener.onPageChanged(currentPage, position);
                }

                if (pagerAdapter != null) {
                    pagerAdapter.loadPage(currentGroup, position);
                }
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void setPagerViewListener(PagerViewListener l) {
        listener = l;
    }

    /**
     * onPageCountChanged receives the largest page count seen so far and the current group's
     * count.
     */
    public interface PagerViewListener {
        void onPageCountChanged(int maxCount, int nowCount);
        void onPageChanged(int oldPage, int newPage);
    }
}
