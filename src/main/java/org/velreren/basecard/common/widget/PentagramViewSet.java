/*
 * Holds a LinearLayout of PentagramView children that share one set of colours, border width, size
 * and spacing. Construction reads these from attributes and, when child_num is positive, creates
 * that many stars. Each setter stores its value and pushes it to every current child.
 * updateChildCount copies the stored values into any star it adds, and setFillList assigns fill
 * types star by star in child order.
 */
package org.velreren.basecard.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import org.velreren.basecard.common.R;

public class PentagramViewSet extends LinearLayout {

    protected int mBackColor;          // 背景颜色
    protected int fillColor;
    protected int mBorderColor;        // 边框颜色
    protected int borderWidth;         // 边框宽度
    /**
     * The requested star count; getChildNum reports the actual child count instead.
     */
    protected int childNum;               // 子view的数量
    protected int childSize;              // 子view的大小
    /**
     * Left margin given to every star except the first.
     */
    protected int childMargin;            // 子view的间距

    public PentagramViewSet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PentagramViewSet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        childNum = 0;
        childSize = 0;
        childMargin = 0;

        // Zero colours count as unset in each PentagramView, so no layer is drawn for them.
        mBackColor = 0x00000000;
        fillColor = 0x00000000;
        mBorderColor = 0x00000000;
        borderWidth = 4;
        initAttr(context, attrs);

        // Attributes are read first, so the stars created here already get their size, margin and
        // colours.
        if (childNum > 0) {
            updateChildCount(childNum);
        }
    }

    /**
     * The background colour has no attribute here and stays 0 until setBackColor is called. The
     * defaults are margin 10 px, size 40 px and count 0.
     */
    private void initAttr(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray attArray = context.obtainStyledAttributes(attrs, R.styleable.PentagramViewSet);
        if (attArray == null) {
            return;
        }
        fillColor = attArray.getColor(R.styleable.PentagramViewSet_child_fill_color, 0x00000000);
        mBorderColor = attArray.getColor(R.styleable.PentagramViewSet_child_border_color, 0x00000000);
        borderWidth = attArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_border_width, 4);
        childMargin = attArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_margin, 10);
        childSize = attArray.getDimensionPixelSize(R.styleable.PentagramViewSet_child_size, 40);
        childNum = attArray.getInteger(R.styleable.PentagramViewSet_child_num, 0);
        attArray.recycle();
    }

    public int getBackColor() {
        return mBackColor;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public int getChildMargin() {
        return childMargin;
    }

    public int getChildNum() {
        return getChildCount();
    }

    public int getChildSize() {
        return childSize;
    }

    public int getFillColor() {
        return fillColor;
    }

    /**
     * 描述：设置背景颜色
     *
     * @param backColor 颜色
     */
    public void setBackColor(int backColor) {
        mBackColor = backColor;
        // Every child must be a PentagramView, or the cast fails. Each child redraws itself
        // through its own setter.
        for (int i = 0, m = getChildCount(); i < m; i++) {
            ((PentagramView) getChildAt(i)).setBackColor(mBackColor);
        }
    }

    /**
     * 描述：设置边框颜色
     *
     * @param borderColor 颜色
     */
    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        for (int i = 0, m = getChildCount(); i < m; i++) {
            ((PentagramView) getChildAt(i)).setBorderColor(mBorderColor);
        }
    }

    /**
     * 描述：设置边框宽度
     *
     * @param borderWidth 宽度
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        for (int i = 0, m = getChildCount(); i < m; i++) {
            ((PentagramView) getChildAt(i)).setBorderWidth(this.borderWidth);
        }
    }

    /**
     * 描述：设置子view间距
     *
     * @param childMargin 间距
     */
    public void setChildMargin(int childMargin) {
        this.childMargin = childMargin;
        // Starts at 1 because the first star carries no left margin. The params are changed in
        // place, and no requestLayout is issued.
        for (int i = 1, m = getChildCount(); i < m; i++) {
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.leftMargin = this.childMargin;
        }
    }

    /**
     * 描述：设置子view数量
     *
     * @param childNum view数量
     */
    public void setChildNum(int childNum) {
        this.childNum = childNum;
        updateChildCount(this.childNum);
    }

    /**
     * 描述：设置子view大小
     *
     * @param childSize view大小
     */
    public void setChildSize(int childSize) {
        this.childSize = childSize;
        for (int i = 0, m = getChildCount(); i < m; i++) {
            // Sizes are changed in place on the existing params, and no requestLayout is issued.
            LayoutParams params = (LayoutParams) getChildAt(i).getLayoutParams();
            params.height = this.childSize;
            params.width = this.childSize;
        }
    }

    /**
     * 描述：设置子view填充颜色
     *
     * @param fillColor 填充色
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        for (int i = 0, m = getChildCount(); i < m; i++) {
            ((PentagramView) getChildAt(i)).setFillColor(this.fillColor);
        }
    }

    public void setFillList(List<PentagramView.FillType> fillList) {
        // Null or empty input leaves the fill types as they were.
        if (fillList == null || fillList.size() == 0) {
            return;
        }
        // Only the shorter of the list and the child count is used; with 3 types and 5 stars, the
        // last 2 keep their previous type.
        int min = Math.min(fillList.size(), getChildCount());
        for (int i = 0; i < min; i++) {
            ((PentagramView) getChildAt(i)).setFillType(fillList.get(i));
        }
    }

    /**
     * 描述：更新子view的数量
     *
     * @param newCount 新的数量
     */
    protected void updateChildCount(int newCount) {
        // Removes stars from the end, so the leftmost stars and their fill types survive a shrink.
        // For example, 2 children and newCount 5 adds 3 stars, each getting a left margin because
        // a child already exists.
        int count = getChildCount();
        if (count > newCount) {
            for (int i = 0; i < count - newCount; i++) {
                removeViewAt(getChildCount() - 1);
            }
        } else if (newCount > count) {
            for (int i = 0; i < newCount - count; i++) {
                PentagramView child = new PentagramView(getContext());
                LayoutParams childParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The WRAP_CONTENT values given to the constructor are replaced at once by the
                // fixed childSize.
                childParams.width = childSize;
                childParams.height = childSize;
                if (getChildCount() > 0) {
                    childParams.leftMargin = childMargin;
                }
                // New stars copy the stored colours and width but no fill type, so they show no
                // partial fill until setFillList is called.
                child.setBackColor(mBackColor);
                child.setBorderColor(mBorderColor);
                child.setBorderWidth(borderWidth);
                child.setFillColor(fillColor);
                addView(child, childParams);
            }
        }
    }
}
