/*
 * Binds a crowdfunding block whose progress bar is styled from the card theme. The base binding
 * runs first. The block's extra map then gives a deadline state and a style id, and the theme's
 * style set for that id supplies the bar's height, background colour, colour and margins. Last,
 * the fourth meta item's text is read as a percentage and becomes the bar's progress. Binding
 * stops early when the extra map or the style set is missing.
 */
package org.velreren.card.v3.block.blockmodel;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.BackgroundColor;
import org.velreren.basecard.v3.style.attribute.Color;
import org.velreren.basecard.v3.style.attribute.Height;
import org.velreren.basecard.v3.style.unit.Spacing;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.card.widget.CrowdfundingProgressBar;
import org.velreren.video.card.R;

/**
 * 众筹块
 */
public class Block41Model extends BlockModel<Block41Model.ViewHolder> {
    public Block41Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams blockParams) {
        super(rowModel, row, block, blockParams);
    }

    @Override public int getLayoutId(Block block) {
        return R.layout.block_type_41;
    }

    /**
     * Both early returns below skip every later step, progress included, so a recycled holder
     * keeps the bar styling and value from its previous bind.
     */
    @Override public void onBindViewData(final RowViewHolder holder, final ViewHolder viewHolder, final ICardHelper helper) {
        super.onBindViewData(holder, viewHolder, helper);

        Map<String, String> extra = getBlock().other;
        if (extra == null) {
            return;
        }
        String state = extra.get("deadLine_state");
        String styleId = extra.get("line_class");// styleId
        StyleSet styleSet = theme.getStyleSet(styleId);
        if (styleSet == null) {
            return;
        }
        // progress height
        Height height = styleSet.getHeight();
        if (height != null) {
            float heightValue = height.getAttribute().size;
            // The style size is truncated to whole pixels, so 4.7 becomes a 4 px bar height.
            viewHolder.mProgressBar.getLayoutParams().height = (int) heightValue;
        }

        //progress bg color
        BackgroundColor bgColor = styleSet.getBackgroundColor();
        if (bgColor != null && bgColor.getAttribute() != null) {
            viewHolder.mProgressBar.setBgColor(bgColor.getAttribute());
        }
        //progress color
        int progressColor;

        Color color = styleSet.getColor();
        // Only the exact state "1" takes the grey branch; a null, empty or any other state gets
        // the fixed orange gradient, and the style's colour is ignored.
        if (state != null && "1".equals(state)) {
            //灰色
            if (color != null && color.getAttribute() != null) {
                progressColor = color.getAttribute();
                viewHolder.mProgressBar.setStartColor(progressColor);
                viewHolder.mProgressBar.setEndColor(progressColor);
            } else {
                // Fallback grey used when the style set has no colour, so an ended campaign still
                // shows a flat bar instead of the orange gradient.
                progressColor = 0xFFCCCCCC;
                viewHolder.mProgressBar.setStartColor(progressColor);
                viewHolder.mProgressBar.setEndColor(progressColor);
            }
        } else {
            //其他橙色
            viewHolder.mProgressBar.setStartColor(0xFFFF8533);
            viewHolder.mProgressBar.setEndColor(0xFFFF6200);
        }
        // Forces a redraw so the new start and end colours show even if the progress value below
        // does not change.
        viewHolder.mProgressBar.invalidate();

        Spacing margin = styleSet.getMargin() != null ? styleSet.getMargin().getAttribute() : null;
        if (margin != null) {
            // The cast relies on the bar's parent in block_type_41 being a LinearLayout; any other
            // parent would throw ClassCastException here.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.mProgressBar.getLayoutParams();
            params.leftMargin = margin.getLeft();
            params.topMargin = margin.getTop();
            params.rightMargin = margin.getRight();
            params.bottomMargin = margin.getBottom();
        }

        // progress 进度
        if (CollectionUtils.size(mBlock.metaItemList) > 3) {
            String text = mBlock.metaItemList.get(3).text;
            // The last character is cut off before parsing, so "85%" gives 85.0 and "42.9%" gives
            // 42.9; empty text gives 0, and text the parser rejects falls back to 0.
            float progress = StringUtils.isEmpty(text) ? 0.0f
                    : StringUtils.parseFloat(text.substring(0, text.length() - 1), 0.0f);
            // Values over 100 are clamped to match the bar maximum set in the holder, e.g. "120%"
            // shows as 100; the int cast then truncates, so 42.9 shows as 42.
            if (progress > 100) {
                progress = 100;
                viewHolder.mProgressBar.setProgress((int) progress);
            } else {
                viewHolder.mProgressBar.setProgress((int) progress);
            }
        }
    }

    @Override public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }

    /**
     * Holds the custom progress bar alongside the two images and five meta views of block_type_41.
     */
    public static class ViewHolder extends BlockModel.ViewHolder {
        private CrowdfundingProgressBar mProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            mProgressBar = (CrowdfundingProgressBar) findViewById(R.id.card_progress_bar);
            // Maximum 100 lets the parsed percentage be passed straight to setProgress.
            mProgressBar.setMax(100);
        }

        @Override protected void initImages() {
            imageViewList = new ArrayList<>(2);
            imageViewList.add((ImageView) findViewById(R.id.img1));
            imageViewList.add((ImageView) findViewById(R.id.img2));
        }

        @Override protected void initMetas() {
            metaViewList = new ArrayList<>(5);
            metaViewList.add((MetaView) findViewById(R.id.meta1));
            metaViewList.add((MetaView) findViewById(R.id.meta2));
            metaViewList.add((MetaView) findViewById(R.id.meta3));
            metaViewList.add((MetaView) findViewById(R.id.meta4));
            metaViewList.add((MetaView) findViewById(R.id.meta5));
        }

        /**
         * No button views are collected for this block.
         */
        @Override protected void initButtons() {
        }
    }

}
