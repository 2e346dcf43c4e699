/*
 * Shows one expression group as a vertically scrolling grid of 8 columns in a RecyclerView, with a
 * delete button beside it. initViews sets up the grid, padding, spacing and scroll listener.
 * bindData then swaps in a fresh ExpressionGridAdapter for each accepted group and clears the
 * loading indicator. The adapter is told which rows are on screen in three cases: after binding
 * while visible, when scrolling comes to rest, and when the view is made visible. columnCount is
 * shared by the layout manager, the spacing math and the row math, so initViews must run before
 * any of them.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DisplayUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;
import com.velreren.sns.emotionsdk.R;
import com.velreren.sns.emotionsdk.emotion.ExpressionCallback;
import com.velreren.sns.emotionsdk.emotion.adapter.ExpressionGridAdapter;
import com.velreren.sns.emotionsdk.emotion.adapter.ExpressionItemDecoration;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;

import org.velreren.context.QyContext;

public class ExpressionsLayoutCommon extends ExpressionsLayoutBase {
    private RecyclerView recyclerView;
    private ImageView deleteButton;
    private int columnCount;
    private ExpressionGridAdapter adapter;

    public ExpressionsLayoutCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionsLayoutCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Tells the adapter which rows are currently on screen.
    private void notifyVisibleRange() {
        // The work is posted so the positions are read after the pending layout pass. A position
        // becomes a row by integer division: with 8 columns, positions 10..29 give rows 1..3. If
        // nothing is visible, both positions are -1, and Java division turns that into row 0.
        if (adapter != null && recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int lastVisibleItemPosition =  ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    int firstRow = firstVisibleItemPosition / columnCount;
                    int lastRow = lastVisibleItemPosition / columnCount;
                    adapter.onVisibleRangeChanged(firstRow, lastRow);
                }
            });
        }
    }

    /**
     * Takes the screen width, subtracts 30dp per column and both side paddings, then shares the
     * rest across the columns, less 1px. For example, at 1080px wide and density 3: 1080 - 8*90 -
     * 2*36 = 288, and 288/8 - 1 = 35. columnCount must already be non-zero.
     */
    private int computeItemSpacing(int padding) {
        int itemWidth = ScreenUtils.getWidth(QyContext.getAppContext()) - DisplayUtils.dip2px(getContext(), 30) * columnCount - 2 * padding;
        itemWidth /= columnCount;
        return itemWidth - 1;
    }

    /**
     * Passes straight to the base class and builds no grid; only the callback overload creates the
     * adapter.
     */
    @Override
    public boolean bindData(ExpressionGroup group) {
        return super.bindData(group);
    }

    @Override
    public boolean bindData(ExpressionGroup group, ExpressionCallback callback) {
        // The base class decides whether the group is accepted. On success, a new adapter replaces
        // the old one and is wired to the internalListener inherited from the base.
        if(super.bindData(group, callback)) {
            recyclerView.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            adapter = new ExpressionGridAdapter(group);
            adapter.setExpressionLayoutListener(internalListener);

            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // A hidden view skips the report here; setVisibility sends it once the view is shown.
            if (getVisibility() == View.VISIBLE) {
                notifyVisibleRange();
            }
            // initViews turned the loading indicator on. Hiding it in a posted runnable lets the
            // current message finish first.
            post(new Runnable() {
                @Override
                public void run() {
                    setLoadingVisible(false);
                }
            });

            return true;
        }
        // On rejection, the grid and delete button are hidden, but the previous adapter field is
        // left as it was.
        recyclerView.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expreesion_layout_vertical;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);

        // Set first, because the layout manager, the spacing and notifyVisibleRange all divide by
        // or size with it.
        columnCount = 8;

        // Stays on until a successful bindData posts it off.
        setLoadingVisible(true);

        recyclerView = (RecyclerView) findViewById(R.id.content_view);

        deleteButton = (ImageView) findViewById(R.id.delete_icon);
        // A delete tap is forwarded only when the base class has an internalListener.
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (internalListener != null) {
                    internalListener.onDeleteClick();
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columnCount);
        recyclerView.setLayoutManager(layoutManager);


        // Adds 12dp at the sides and 30dp at the bottom. With clipToPadding off, items scroll
        // through the bottom padding instead of being cut at its edge.
        int padding = DisplayUtils.dip2px(getContext(), 12);
        recyclerView.setPadding(padding, 0, padding, DisplayUtils.dp2px(30));
        recyclerView.setClipToPadding(false);
        // 行间距
        int verticalSpacing = DisplayUtils.dip2px(getContext(), 18);
        // 列间距
        int horizontalSpacing = computeItemSpacing(padding);
        // The decoration takes the column count, an 18dp row gap and the computed column gap.
        recyclerView.addItemDecoration(new ExpressionItemDecoration(columnCount, verticalSpacing, horizontalSpacing));

        // Visible rows are reported only when scrolling reaches the idle state, not on every
        // scrolled frame.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (adapter != null) {
                        notifyVisibleRange();
                    }
                }
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        // Becoming visible reports the current rows. It also shows the empty view when no adapter
        // exists yet or the adapter has no items.
        if (visibility == View.VISIBLE) {
            notifyVisibleRange();

            if (adapter == null || adapter.getItemCount() == 0) {
                showEmptyView(true);
            }
        }
    }

}
