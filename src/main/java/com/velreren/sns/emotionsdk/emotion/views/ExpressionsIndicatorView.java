/*
 * A horizontally centred row of page-indicator dots, each ImageView wrapped in its own
 * RelativeLayout. init(int) rebuilds the row with the first dot selected, updateSelection moves
 * the selected state, and setVisibleCount hides extra dots or appends hidden ones. indicatorViews
 * stays null until init(int) runs; setVisibleCount returns early in that case, but updateSelection
 * does not check for it.
 */
package com.velreren.sns.emotionsdk.emotion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.sns.emotionsdk.R;

import java.util.ArrayList;
import java.util.List;

public class ExpressionsIndicatorView extends LinearLayout {

    private Context context;
    private List<ImageView> indicatorViews;

    /**
     * Starts as 6 in dp and is converted to pixels once in init(Context, AttributeSet); later uses
     * read the pixel value.
     */
    private int itemSize = 6;

    public ExpressionsIndicatorView(Context context) {
        this(context, null);
    }

    public ExpressionsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExpressionsIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        this(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Converting in place means this conversion must run exactly once per instance.
        itemSize = UIUtils.dip2px(context, itemSize);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Both indices must be within indicatorViews; only these two dots change, so any other
     * selected dot stays selected.
     */
    public void updateSelection(int from, int to) {
        ImageView fromView = indicatorViews.get(from);
        ImageView toView = indicatorViews.get(to);
        fromView.setSelected(false);
        toView.setSelected(true);
    }

    /**
     * Removes all child views and creates pageIndex dots; a value of 0 or less leaves an empty row
     * with an empty list.
     */
    public void init(int pageIndex) {
        removeAllViews();
        indicatorViews = new ArrayList<>();
        for (int i = 0; i < pageIndex; i++) {
            RelativeLayout layout = new RelativeLayout(context);
            LayoutParams params = new LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is an itemSize-pixel square centred in its wrapper, with 5dp margins on the
            // left and right.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(itemSize, itemSize);
            imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageParams.leftMargin = UIUtils.dip2px(context, 5.0F);
            imageParams.rightMargin = UIUtils.dip2px(context, 5.0F);
            ImageView image = new ImageView(context);
            image.setBackground(getResources().getDrawable(R.drawable.icon_expreessions_indicator_color));
            if (i == 0) {
                image.setSelected(true);
            } else {
                image.setSelected(false);
            }
            layout.addView(image, imageParams);
            addView(layout, params);
            indicatorViews.add(image);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 设置可见的指示点数量
     */
    public void setVisibleCount(int gridCount) {
        if (indicatorViews == null) {
            return;
        }
        // For example, with 5 dots and gridCount 3, dots 0 to 2 and their wrappers are shown while
        // dots 3 and 4 are hidden, along with their wrappers.
        for (int i = 0; i < indicatorViews.size(); i++) {
            ImageView view = indicatorViews.get(i);
            if (i >= gridCount) {
                view.setVisibility(GONE);
                ((RelativeLayout) (indicatorViews.get(i).getParent())).setVisibility(GONE);
            } else {
                view.setVisibility(VISIBLE);
                ((RelativeLayout) (indicatorViews.get(i).getParent())).setVisibility(VISIBLE);
            }
        }
        //当数量超过当前切换页数的时候,重新添加ImageView到其中
        if (gridCount > indicatorViews.size()) {
            // For example, with 3 dots and gridCount 5, two more dots are appended. They get no
            // background drawable and start GONE, both dot and wrapper, and become visible only
            // through a later setVisibleCount call whose count covers them.
            int lackPageCount = gridCount - indicatorViews.size();
            for (int i = 0; i < lackPageCount; i++) {
                RelativeLayout layout = new RelativeLayout(context);
                LayoutParams params = new LayoutParams(
                        itemSize, itemSize);
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageParams.leftMargin = UIUtils.dip2px(context, 5.0F);
                imageParams.rightMargin = UIUtils.dip2px(context, 5.0F);
                ImageView image = new ImageView(context);
                image.setSelected(false);
                layout.addView(image, imageParams);
                layout.setVisibility(GONE);
                image.setVisibility(GONE);
                addView(layout, params);
                indicatorViews.add(image);
            }
        }
    }
}
