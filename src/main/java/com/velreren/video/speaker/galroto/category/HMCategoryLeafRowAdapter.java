/*
 * Supplies a row of filter cells for one parent Leaf: each entry of the parent's leafList becomes
 * a TextView whose colour, background and weight show whether it is the parent's selected child.
 * Each cell's tag holds its Leaf. Styling reads mParentLeaf.selected only while binding in
 * getView, so a changed selection shows once cells are rebound.
 */
package com.velreren.video.speaker.galroto.category;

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

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.R;

import io.DensityUtils;

public class HMCategoryLeafRowAdapter extends BaseAdapter {

    private static final int PADDING_NORMAL = 0;
    /**
     * Left inset for position 0 only; dip values are converted to pixels once, when the class
     * loads.
     */
    private static final int PADDING_FIRST_ITEM = DensityUtils.dipToPx(12.0f);
    private static final int PADDING_FIRST_ITEM_AB = DensityUtils.dipToPx(10.0f);
    private HMCategoryLeafManager.Leaf mParentLeaf;
    private Context mContext;
    private boolean isABTest;
    private int default_font_color;
    private int selected_font_color;

    public HMCategoryLeafRowAdapter(Context context, HMCategoryLeafManager.Leaf parent, boolean abtest) {
        mContext = context;
        mParentLeaf = parent;
        isABTest = abtest;

        // Fallback text colours, read once here and used by setTextStyle when a leaf's own colour
        // is INVALID_COLOR.
        default_font_color = mContext.getResources().getColor(R.color.phone_category_filter_text_normal);
        selected_font_color = mContext.getResources().getColor(R.color.phone_category_filter_text_selected);
    }

    private boolean shouldApplyAbTestStyle() {
        return isABTest;
    }

    public int getCount() {
        if (StringUtils2.isEmptyList(mParentLeaf.leafList)) {
            return 0;
        }
        return mParentLeaf.leafList.size();
    }

    /**
     * No item object is exposed; each cell's Leaf is reached through its view tag instead.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 for children with a parsed bg_color, else 0; both types use the same layout, so
        // the split only sorts recycled views.
        if ((mParentLeaf.leafList.get(position)).bg_color != HMCategoryLeafManager.INVALID_COLOR) {
            return 1;
        }
        return 0;
    }

    public HMCategoryLeafManager.Leaf getParentLeaf() {
        return mParentLeaf;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // Recycled views keep earlier state, which is why padding, typeface and colours are set on
        // every path below.
        if (convertView == null) {
            view = DensityUtils.inflateView(mContext, R.layout.phone_adapter_filter_new, null);
        } else {
            view = convertView;
        }

        HMCategoryLeafManager.Leaf leaf = this.mParentLeaf.leafList.get(position);

        TextView phoneFilterText = (TextView) view.findViewById(R.id.phoneFilterText);
        phoneFilterText.setText(leaf.getShowName());

        setTextStyle(view, phoneFilterText, leaf);
        if (position == 0) {
            view.setPadding(PADDING_FIRST_ITEM, PADDING_NORMAL, PADDING_NORMAL, PADDING_NORMAL);
        } else {
            view.setPadding(PADDING_NORMAL, PADDING_NORMAL, PADDING_NORMAL, PADDING_NORMAL);
        }

        view.setTag(leaf);

        phoneFilterText.requestLayout();
        view.requestLayout();

        return view;
    }

    /**
     * Selection is judged with Leaf.equals against the parent's selected child. Selected text
     * takes selected_color, then font_color, then the selected resource colour, and turns bold;
     * unselected takes font_color or the default. E.g. selected with only font_color red shows
     * bold red.
     */
    public void setTextStyle(View view, TextView tv, HMCategoryLeafManager.Leaf leaf) {
        int bgColor = 0;
        int color = default_font_color;

        if (leaf.equals(mParentLeaf.selected)) {
            if (leaf.selected_color != HMCategoryLeafManager.INVALID_COLOR) {
                color = leaf.selected_color;
            } else if (leaf.font_color != HMCategoryLeafManager.INVALID_COLOR) {
                color = leaf.font_color;
            } else {
                color = selected_font_color;
            }
            bgColor = mContext.getResources().getColor(R.color.phone_category_filter_selected_bg);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            if (leaf.font_color != HMCategoryLeafManager.INVALID_COLOR) {
                color = leaf.font_color;
            }

            tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // Only the fill changes: a GradientDrawable gets the selected background or 0
        // (transparent) when unselected, while a ShapeDrawable is painted transparent either way.
        Drawable labelBgShape = mContext.getResources().getDrawable(R.drawable.label_text_bg_shape);

        if (labelBgShape instanceof ShapeDrawable) {
            ((ShapeDrawable) labelBgShape).getPaint().setColor(Color.TRANSPARENT);
        } else if (labelBgShape instanceof GradientDrawable) {
            ((GradientDrawable) labelBgShape).setColor(bgColor);
        }

        tv.setBackgroundDrawable(labelBgShape);
        tv.setTextColor(color);
    }
}
