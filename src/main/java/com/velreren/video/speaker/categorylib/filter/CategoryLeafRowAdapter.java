/*
 * Supplies one row view per child of a parent leaf in a filter list and marks the parent's current
 * selection. getView inflates or reuses a row, fills in its text and hands styling to
 * setTextStyle. setTextStyle picks the font color, weight and background from the leaf's own
 * colors, the adapter's default and selected colors, and whether the leaf equals
 * mParentLeaf.selected. Each row is tagged with its leaf.
 */
package com.velreren.video.speaker.categorylib.filter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.video.speaker.R;

public class CategoryLeafRowAdapter extends BaseAdapter {

    private boolean  isABTest  = false;

    // filter间隔
    private final static int PADDING_FIRST_ITEM = UIUtils.dipToPx(12);
    private final static int PADDING_FIRST_ITEM_AB = UIUtils.dipToPx(10);
    private final static int PADDING_NORMAL = 0;

    private Context mContext;
    private CategoryLeafManager.Leaf mParentLeaf;

    private int default_font_color;
    private int selected_font_color;

    public CategoryLeafRowAdapter(Context context, CategoryLeafManager.Leaf parentLeaf, boolean isABTest) {
        mContext = context;
        mParentLeaf = parentLeaf;
        this.isABTest = isABTest;
        // Both fallback colors are resolved once here, so setTextStyle uses them only when a leaf
        // carries a color of 0.
        default_font_color = context.getResources().getColor(R.color.phone_category_filter_text_normal);
        selected_font_color = mContext.getResources().getColor(R.color.phone_category_filter_text_selected);
    }

    private boolean shouldApplyAbTestStyle() {
        return isABTest;
    }

    @Override
    public int getCount() {
        // A null or empty leafList gives a count of 0; getView and getItemViewType index leafList
        // without a check of their own.
        return StringUtils.isEmptyList(mParentLeaf.leafList) ? 0 : mParentLeaf.leafList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(final int position) {
        // A bg_color of 0 means no background color. Any other value maps to type 1.
        final int color = mParentLeaf.leafList.get(position).bg_color;
        if (color != 0) {
            return 1;
        }

        return 0;
    }

    public CategoryLeafManager.Leaf getParentLeaf() {
        return mParentLeaf;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = UIUtils.inflateView(mContext, R.layout.phone_adapter_filter_new, null);
        }

        CategoryLeafManager.Leaf leaf = mParentLeaf.leafList.get(position);

        TextView textView = (TextView)convertView.findViewById(R.id.phoneFilterText);

        textView.setText(leaf.getShowName());
        setTextStyle(convertView, textView, leaf);

        // Recycled rows keep their old padding, so every row sets it: position 0 gets a 12dp left
        // inset and every other row gets 0.
        if (position == 0) {
            convertView.setPadding(PADDING_FIRST_ITEM, 0, 0, 0);
        } else {
            convertView.setPadding(PADDING_NORMAL, 0, 0, 0);
        }

        // The tag carries the leaf, so code holding only the row view can read it back with
        // getTag.
        convertView.setTag(leaf);
        textView.requestLayout();
        convertView.requestLayout();

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover both values getItemViewType returns (0 and 1); both types inflate the same
        // layout in getView.
        return 2;
    }

    /**
     * For the selected leaf the font color is selected_color, then font_color, then
     * selected_font_color; for example, selected_color 0 with a nonzero font_color gives
     * font_color. An unselected leaf uses font_color if nonzero, else default_font_color. Only the
     * selected leaf is bold and gets the selected background color.
     */
    public void setTextStyle(View itemView, TextView textView, CategoryLeafManager.Leaf leaf) {
        int font_color = default_font_color;
        int bgColor = 0;
        CategoryLeafManager.Leaf selected = mParentLeaf.selected;
        // Selection uses equals against the parent's selected leaf; when that is null, every row
        // takes the unselected branch.
        if(leaf.equals(selected)) {
            if(leaf.selected_color != 0) {
                font_color = leaf.selected_color;
            } else {
                if(leaf.font_color != 0) {
                    font_color = leaf.font_color;
                } else {
                    font_color = selected_font_color;
                }
            }
            bgColor = mContext.getResources().getColor(R.color.phone_category_filter_selected_bg);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else{
            if(leaf.font_color != 0) {
                font_color = leaf.font_color;
            }
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The drawable is loaded on each call. A GradientDrawable takes bgColor, which stays 0
        // (transparent) for unselected rows, while a ShapeDrawable's paint is set transparent
        // whatever the selection.
        Drawable backgroundDrawable = (mContext.getResources().getDrawable(R.drawable.label_text_bg_shape));
        if (backgroundDrawable instanceof ShapeDrawable) {
            ((ShapeDrawable) backgroundDrawable).getPaint().setColor(Color.TRANSPARENT);
        } else if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) backgroundDrawable).setColor(bgColor);
        }
        textView.setBackgroundDrawable(backgroundDrawable);
        textView.setTextColor(font_color);
    }
}
