package com.velreren.sns.emotionsdk.emotion.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.velreren.sns.emotionsdk.emotion.entity.Expression;
import com.velreren.sns.emotionsdk.emotion.entity.ExpressionGroup;
import com.velreren.sns.emotionsdk.emotion.views.ExpressionsLayoutBase;
import com.velreren.sns.emotionsdk.emotion.views.ExpressionsTableView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an expression group: each page is a table of rows x columns cells (3 x 7 upright, 2
 * x 9 lying), the last cell the delete button, the others the group's expressions in order.
 */
public class ExpressionPagerAdapter extends PagerAdapter {

    /** The names ExpressionsTableView draws as the delete cell and as a cell that takes no space. */
    private static final String DELETE_NAME = "em_delete_delete_expression";
    private static final String EMPTY_NAME = "empty_expression";

    private final Context context;
    private final SparseArray<ExpressionsTableView> pages = new SparseArray<>();
    private ExpressionGroup group;
    private ExpressionsLayoutBase.ExpressionMenuListener listener;
    private int rows = 3;
    private int columns = 7;

    public ExpressionPagerAdapter(Context context) {
        this.context = context;
    }

    public void setExpressionGroup(ExpressionGroup group) {
        this.group = group;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rows = 2;
            columns = 9;
        } else {
            rows = 3;
            columns = 7;
        }
        notifyDataSetChanged();
    }

    public void setExpressionLayoutListener(ExpressionsLayoutBase.ExpressionMenuListener listener) {
        this.listener = listener;
    }

    private int perPage() {
        return rows * columns - 1;
    }

    /** No group: no page; an empty group: one page with the delete button only. */
    @Override
    public int getCount() {
        if (group == null) {
            return 0;
        }
        int size = group.getExpressions().size();
        if (size == 0) {
            return 1;
        }
        return (size + perPage() - 1) / perPage();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ExpressionsTableView page = new ExpressionsTableView(context);
        page.setRows(rows);
        page.setColumns(columns);
        page.setOnItemClickListener(new ExpressionsTableView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Expression expression, int index) {
                if (listener == null || expression == null) {
                    return;
                }
                if (DELETE_NAME.equals(expression.getName())) {
                    listener.onDeleteClick();
                } else if (!EMPTY_NAME.equals(expression.getName())) {
                    listener.onEmotionClick(expression);
                }
            }
        });
        page.setData(null, pageExpressions(group, position));
        container.addView(page);
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        pages.remove(position);
    }

    /** Fills the page at position again from group (its pictures load anew). */
    public void loadPage(ExpressionGroup group, int position) {
        ExpressionsTableView page = pages.get(position);
        if (page != null && group != null) {
            page.setData(null, pageExpressions(group, position));
        }
    }

    private List<Expression> pageExpressions(ExpressionGroup group, int position) {
        List<Expression> cells = new ArrayList<>();
        if (group != null) {
            List<Expression> all = group.getExpressions();
            int from = Math.min(position * perPage(), all.size());
            int to = Math.min(from + perPage(), all.size());
            cells.addAll(all.subList(from, to));
        }
        while (cells.size() < perPage()) {
            cells.add(new Expression(EMPTY_NAME, null, null, Expression.ExpressionType.NORMAL));
        }
        cells.add(new Expression(DELETE_NAME, null, null, Expression.ExpressionType.NORMAL));
        return cells;
    }
}
