/*
 * The concrete expression panel: a pager of expression pages with an indicator row below it.
 * bindData shows both and wires the pager to the group, to the page listener and to the base
 * class's internal click listener, or hides both when the group is null. PagerListener keeps the
 * indicator in step with the pager's page count and current page. Making the panel visible
 * refreshes the current page and shows the empty view when there are no pages.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.util.AttributeSet;

import com.velreren.sns.emotionsdk.R;
import com.velreren.sns.emotionsdk.emotion.ExpressionCallback;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;

public class ExpressionsLayout extends ExpressionsLayoutBase {
    private ExpressionsIndicatorView indicatorView;
    private ExpressionsPagerView pagerView;

    public ExpressionsLayout(Context context) {
        super(context);
    }

    public ExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean bindData(ExpressionGroup group, ExpressionCallback emotionCallback) {
        // The base returns false only for a null group. Before returning true it calls
        // showEmptyView(false), which runs this class's override and hides the pager and
        // indicator, so they are made visible again right after.
        if (super.bindData(group, emotionCallback)) {
            pagerView.setVisibility(VISIBLE);
            indicatorView.setVisibility(VISIBLE);
            pagerView.setPagerViewListener(new PagerListener());
            pagerView.setExpressionGroup(group);
            pagerView.setExpressionLayoutListener(internalListener);
            // This is the field set through setEmotionCallback, not the parameter; the base
            // bindData never stores the parameter.
            if (this.emotionCallback != null) {
                this.emotionCallback.updateView();
            }
            return true;
        } else {
            pagerView.setVisibility(GONE);
            indicatorView.setVisibility(GONE);
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_expression_layout;
    }

    /**
     * Called from the base constructor. The fields here have no initializers, so the values
     * assigned below are not overwritten when this class's own construction continues.
     */
    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        pagerView = (ExpressionsPagerView) findViewById(R.id.expression_pagerview);
        indicatorView = (ExpressionsIndicatorView) findViewById(R.id.expression_indicator_view);
        // Setting even a null click listener makes the indicator clickable, so taps on it are
        // taken by the indicator rather than passed to views behind it.
        indicatorView.setOnClickListener(null);
    }

    /**
     * 设置表情区域底部indicator view的背景颜色
     */
    public void setIndicatorBg(int bgColor) {
        if (indicatorView != null) {
            indicatorView.setBackgroundColor(bgColor);
        }
    }

    /**
     * 设置表情区域的背景颜色
     */
    public void setPageBg(int bgColor) {
        if (pagerView != null) {
            pagerView.setBackgroundColor(bgColor);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The null check skips the refresh while the views have not yet been found.
        if (visibility == VISIBLE && pagerView != null) {
            pagerView.refreshCurrentPage();
            // Shows the empty view when there is no adapter or the adapter has no pages; that call
            // also hides the pager and indicator.
            if (pagerView.getAdapter() == null || pagerView.getAdapter().getCount() == 0) {
                showEmptyView(true);
            }
        }
    }

    @Override
    public void showEmptyView(boolean isShow) {
        // The pager and indicator are hidden whatever isShow is; only bindData on a non-null group
        // shows them again.
        super.showEmptyView(isShow);
        pagerView.setVisibility(GONE);
        indicatorView.setVisibility(GONE);
    }

    private class PagerListener implements ExpressionsPagerView.PagerViewListener{
        @Override
        public void onPageCountChanged(int pageCount, int maxRow) {
            // Rebuilds one dot per page, then limits the visible dots to maxRow.
            indicatorView.init(pageCount);
            indicatorView.setVisibleCount(maxRow);
        }

        @Override
        public void onPageChanged(int from, int to) {
            indicatorView.updateSelection(from, to);
        }
    }
}
