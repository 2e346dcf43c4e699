/*
 * Lays out expression images in a fixed rows-by-columns grid by handing TableView.populateGrid a
 * callback that builds each cell. Cells whose names mark them as the delete button or empty
 * placeholders are drawn specially, and the rest load their image through ImageLoader. On the
 * first measure that leaves room, every cell is enlarged to half way between the icon size and the
 * column width. setRows, setColumns and setIconSize take effect only for the next setData.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;

import com.facebook.drawee.drawable.ScalingUtils;
import com.velreren.sns.emotionsdk.R;
import com.velreren.sns.emotionsdk.emotion.entity.Expression;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.QiyiDraweeView;

/**
 * 通过设置列数和个数创建文字和emoji通用表格
 */

public class ExpressionsTableView extends TableView implements View.OnKeyListener {

    private EditText editText;

    /**
     * 初始图片大小的px值
     */
    private final int defaultIconSize = 16 * (int) getResources().getDisplayMetrics().density;
    /**
     * Default grid of 7 columns by 3 rows.
     */
    private int columns = 7;
    private int rows = 3;
    /**
     * defaultIconSize casts density to int before multiplying, so density 2.75 gives 16*2 = 32px.
     */
    private int iconSize = defaultIconSize;

    private List<Expression> expressions;


    private OnItemClickListener onItemClickListener;


    /**
     * Stays 0 until a measure finds the columns wider than the icon; after that the cells are
     * never resized again.
     */
    private int measuredSize;

    private Expression.ExpressionType expressionType;

    public ExpressionsTableView(Context context) {

        super(context);
        init(context);
    }

    public ExpressionsTableView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public ExpressionsTableView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
    }

    /**
     * With no width limit (UNSPECIFIED), 1500px is assumed. Otherwise the spec size is split
     * evenly: 1080px across 7 columns gives 154.
     */
    private int computeItemWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int size = 0;
        switch (specMode) {
        case MeasureSpec.UNSPECIFIED:
            size = 1500;
            break;
        case MeasureSpec.AT_MOST:
        case MeasureSpec.EXACTLY:
            size = specSize;
            break;
        }
        return size / columns;
    }


    public void setData(EditText edittext, List<Expression> expressions) {

        this.editText = edittext;
        this.expressions = expressions;

        populateGrid(rows, columns, expressions, new TableViewCallback<Expression>() {
            @Override
            public void onItemClick(View view, Expression expression, int position) {
                // onItemClickListener is called without a null check, so it must be set before any
                // cell can be clicked.
                onItemClickListener.onItemClick(view, expression, position);
            }

            @Override
            public View createItemView(Expression bean, int position) {
                // populateGrid passes null for slots beyond the list. A blank Expression keeps the
                // slot, and because its position is past the list end, createExpressionView makes
                // it invisible.
                if (bean == null)
                    bean = new Expression();
                return createExpressionView(bean, position);
            }

            @Override
            public boolean onItemLongClick(View view, Expression bean, int position) {
                // A long press on a NORMAL expression is not consumed; for any other type it
                // returns true.
                if (bean.getType() == Expression.ExpressionType.NORMAL) {
                    return false;
                }
                return true;
            }

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves touches to the click and long-click listeners.
                return false;
            }
        });

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Example: itemWidth 154 and iconSize 48 give 48 + (154-48)/2 = 101px as both the width
        // and height of every cell collected in mViewList.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int itemWidth = computeItemWidth(widthMeasureSpec);
        if (measuredSize == 0) {
            DebugLog.d("ExpressionsTableView", "EXPRESSION_SIZE", iconSize);
            DebugLog.d("ExpressionsTableView", "itemWidth", itemWidth);
            if (itemWidth > iconSize) {
                measuredSize = iconSize + (itemWidth - iconSize) / 2;
                for (View view : mViewList) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.height = layoutParams.width = measuredSize;
                }
                DebugLog.d("ExpressionsTableView", "mItemViewWidth", measuredSize);
            }
        }
    }


    private View createExpressionView(Expression bean, int position) {
        QiyiDraweeView draweeView = new QiyiDraweeView(getContext());
        // Starts at twice the icon size. AbsListView.LayoutParams is required because TableView
        // casts each cell's params to that type.
        draweeView.setLayoutParams(new AbsListView.LayoutParams(iconSize * 2, iconSize * 2));
        // Both branches use FIT_CENTER; only big expressions also get the white selector
        // background.
        if (Expression.ExpressionType.BIG_EXPRESSION == bean.getType()) {
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            draweeView.setBackgroundDrawable((getResources().getDrawable(R.drawable.selector_list_white)));
        } else {
            draweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        }

        // Two reserved names come first: the delete entry shows the delete drawable, and the empty
        // placeholder is removed from layout with GONE.
        if ("em_delete_delete_expression".equals(bean.getName())) {
            draweeView.setVisibility(View.VISIBLE);
            draweeView.setImageResource(R.drawable.selector_button_del_expressions);
        } else if ("empty_expression".equals(bean.getName())) {
            draweeView.setVisibility(View.GONE);
        } else {
            if (position < expressions.size() && bean != null) {
                draweeView.setVisibility(View.VISIBLE);
                // NORMAL expressions use their image URL, while other types resolve a URI through
                // the context. The source is set as the view tag before ImageLoader.loadImage is
                // called on the view.
                Object res = Expression.ExpressionType.NORMAL == bean.getType() ?
                        bean.getImageUrl() : bean.getImageUri(getContext());
                draweeView.setTag(res);
                ImageLoader.loadImage(draweeView);
            } else {
                draweeView.setVisibility(View.INVISIBLE);
            }
        }
        return draweeView;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, Expression expression, int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public void setRows(int rows) {

        this.rows = rows;
    }

    public void setColumns(int columns) {

        this.columns = columns;
    }

    public void setExpressionType(Expression.ExpressionType type) {

        this.expressionType = type;
    }

    /**
     * Changes the size of cells built later and the base size used by onMeasure.
     */
    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
    }
}
