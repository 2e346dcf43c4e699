/*
 * Renders either a page indicator or a row of button views, depending on the card type. The
 * constructor flattens block.buttonItemMap into a SparseArray keyed by iteration order and records
 * its size, and onCreateView uses that size to create one ButtonView per entry. When the row's
 * root holder is a FocusGroupWithRowsUpRowModel holder, onBindViewData styles the indicator from
 * the first button group's default and non-default buttons and sets one point per group. It also
 * keeps the selected point in step with the focus group's pager. The indicator's tag records the
 * block already applied, so a later bind of the same block skips the restyling.
 */
package org.velreren.card.v3.block.blockmodel;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Button;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.BorderRadius;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.attribute.Margin;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.unit.Sizing;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel;
import org.velreren.basecard.v3.viewmodel.row.FocusGroupWithRowsUpRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecard.v3.widget.ViewIndicater;

public class Block223Model extends BlockModel<Block223Model.ViewHolder>{

    /**
     * Keys run 0 to size-1 in the entry-set iteration order of buttonItemMap; the field stays null
     * when that map is null.
     */
    private SparseArray<List<Button>> buttonMap;
    /**
     * Stays 0 when buttonItemMap is null, so onCreateView then creates no ButtonViews.
     */
    private int buttonSize;

    public Block223Model(AbsRowModel rowModel, CardLayout.CardRow parentRow, Block block, BlockParams params)
    {
        super(rowModel, parentRow, block, params);
        if (block.buttonItemMap != null ){
            buttonSize = block.buttonItemMap.size();
            Set<Map.Entry<String, List<Button>>> set = block.buttonItemMap.entrySet();
            buttonMap = new SparseArray<>(buttonSize);
            int pos = 0;
            for (Map.Entry<String, List<Button>> map : set) {
                // pos is incremented after each put, so a map with three entries yields keys 0, 1
                // and 2.
                buttonMap.put(pos++, map.getValue());
            }
        }
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper)
    {
        super.onBindViewData(rowViewHolder, viewHolder, helper);
        AbsViewHolder rootViewHolder = rowViewHolder.getRootViewHolder();
        // Indicator setup runs only under this root holder type; for any other root only the base
        // binding happens.
        if (rootViewHolder instanceof FocusGroupWithRowsUpRowModel.ViewHolder) {
            final ViewIndicater indicater = viewHolder.viewIndicater;
            // viewIndicater is created only for card type 29 in onCreateView, so for other card
            // types it is null and binding stops here.
            if (indicater == null) return;
            FocusGroupRowModel.ViewHolder focusHolder = ((FocusGroupWithRowsUpRowModel.ViewHolder)rootViewHolder).getFocusGroupRowModelViewHolder();
            // The selection is synced on every bind, before the tag check, so a rebind of an
            // already styled block still shows the current page.
            if (focusHolder != null) indicater.setSelect(focusHolder.getCurrentItem());
            // An identical block reference means styling, point count and the page listener were
            // already applied to this indicator.
            if (indicater.getTag() == mBlock) {
                return ;
            }
            // With no button groups the indicator shows zero points and no styling is attempted.
            if (buttonMap == null || buttonMap.size() == 0) {
                indicater.setPointCount(0);
                return;
            }

            // Styling comes only from the first group; its default button styles the selected
            // point and its non-default button styles the others.
            List<Button> buttons = buttonMap.get(buttonMap.keyAt(0));
            Button selected = CardDataUtils.getDefaultButton(buttons);
            Button unSelected = CardDataUtils.getNotDefaultButton(buttons);
            StyleSet styleSet;
            if (selected != null){
                styleSet = selected.getStyleSet(theme);
                if (styleSet != null) {
                    BackgroundColor backgroundColor  = styleSet.getBackgroundColor();
                    if (backgroundColor != null)
                        indicater.setSelectColor(backgroundColor.getAttribute());
                    Height height = styleSet.getHeight();
                    Width width = styleSet.getWidth();
                    if (height != null) {
                        Sizing sizing = height.getAttribute();
                        indicater.setPointSelectHeight(sizing.size);
                    }
                    if (width != null){
                        Sizing sizing = width.getAttribute();
                        indicater.setPointSelectWidth(sizing.size);
                    }
                    Margin margin = styleSet.getMargin();
                    if (margin != null) {
                        // Only the left margin is used, as the spacing between points.
                        indicater.setPointSpace(margin.getAttribute().left.size);
                    }

                    BorderRadius borderRadius = styleSet.getBorderRadius();
                    if (borderRadius != null) {
                        indicater.setRadius(borderRadius.getRadius());
                    }
                }
            }

            // Unselected points take only color, height and width; spacing and radius come only
            // from the selected button's style.
            if (unSelected != null){
                styleSet = unSelected.getStyleSet(theme);
                if (styleSet != null) {
                    BackgroundColor backgroundColor  = styleSet.getBackgroundColor();
                    if (backgroundColor != null)
                        indicater.setUnSelectColor(backgroundColor.getAttribute());
                    Height height = styleSet.getHeight();
                    Width width = styleSet.getWidth();
                    if (height != null) {
                        Sizing sizing = height.getAttribute();
                        indicater.setPointUnSelectHeight(sizing.size);
                    }
                    if (width != null){
                        Sizing sizing = width.getAttribute();
                        indicater.setPointUnSelectWidth(sizing.size);
                    }
                }
            }
            // One point per button group, so three groups give three points.
            indicater.setPointCount(buttonMap.size());
            if (focusHolder != null) {
                // Each page selected in the focus group moves the highlighted point to that page's
                // position.
                focusHolder.setPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position)
                    {
                        super.onPageSelected(position);
                        indicater.setSelect(position);
                    }
                });
            }
            // Marks this indicator as configured for this block so the next bind of the same block
            // returns early at the tag check.
            indicater.setTag(mBlock);

        }
    }

    @Override
    public View onCreateView(ViewGroup parent)
    {
        ViewGroup.LayoutParams params = getParams(parent , getBlockWidth(parent.getContext(), mPosition), mLeftBlockViewId);
        Context context = parent.getContext();
        LinearLayout container = new LinearLayout(context);
        container.setGravity(Gravity.RIGHT);
        // The holder is built here and stored as the view's tag, and onCreateViewHolder returns
        // that tag, so the indicator or button list set below reaches binding.
        ViewHolder vh = new ViewHolder(container);
        container.setTag(vh);
        container.setLayoutParams(params);

        // Card type 29 gets a single indicator; any other type gets one ButtonView per button
        // group.
        if (getBlock().card.card_Type == 29) {
            vh.viewIndicater = new ViewIndicater(context);
            container.addView(vh.viewIndicater);
        }else {
            List<ButtonView> buttonViewList = new ArrayList<>();
            for (int i = 0;i < buttonSize ; i++) {
                ButtonView bv = new ButtonView(context);
                container.addView(bv);
                buttonViewList.add(bv);
            }
            // With buttonSize 0 the list is empty, and setButtonViewList then leaves
            // buttonViewList as it was.
            vh.setButtonViewList(buttonViewList);
        }
        return container;
    }

    @Override
    public ViewHolder onCreateViewHolder(View view)
    {
        // The cast relies on onCreateView having set the holder as the view's tag.
        return (ViewHolder)view.getTag();
    }


    static class ViewHolder extends BlockModel.ViewHolder {


        public ViewHolder(View view)
        {
            super(view);
        }

        @Override
        protected void initImages() { }

        @Override
        protected void initMetas() {
        }

        void setButtonViewList(List<ButtonView> list) {
            // Only a non-empty list replaces buttonViewList.
            if (CollectionUtils.size(list) > 0) {
                this.buttonViewList = list;
            }
        }

        @Override
        protected void initButtons() {
        }

        /**
         * Set only for card type 29; otherwise it stays null, which onBindViewData checks.
         */
        ViewIndicater viewIndicater;
    }
}
