/*
 * Row model for a four-column waterfall card. The constructor reads the card's show_gradient flag.
 * getRowWidth gives each column a quarter of the width left after margins and padding, and
 * WaterFallItemDecoration turns the same margin and padding getters into per-column offsets.
 * setRowPadding applies no padding. When the flag is on, setRowBackground paints a top-to-bottom
 * gradient on the first two waterfall rows of the card and uses the plain background everywhere
 * else.
 */
package com.velreren.video.speaker.card.waterfall;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.velreren.qyui.style.unit.Spacing;

import java.util.List;

import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 瀑布流的rowModel
 *
 */
public class StaggeredGridRowModel
        extends CommonRowModel<org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder> {

    // 为true时，前两行使用渐变背景
    private boolean isShowGradient = false;

    /**
     * Only the exact string "1" under show_gradient turns the gradient on; a missing card, a
     * missing kvPair or any other value leaves it false.
     */
    public StaggeredGridRowModel(CardModelHolder cardModelHolder,
                                 ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory, int viewType,
                                 RowModelType rowModelType, List<Block> blocks, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockBuilderFactory, viewType, rowModelType, blocks, cardRow);
        Card card = cardModelHolder.getCard();
        if (null != card && null != card.kvPair) {
            String showGradient = card.kvPair.get("show_gradient");
            this.isShowGradient = "1".equals(showGradient);
        }
    }

    @Override
    protected AbsBlockModel createBlockModel(Block block, int position) {
        return super.createBlockModel(block, position);
    }

    /**
     * Read by WaterFallItemDecoration to compute column offsets.
     */
    public int getBlockMargin() {
        return mBlockMargin;
    }

    /**
     * Only the left inset is used, and it counts as padding on both sides; with no spacing set it
     * is 0.
     */
    public int getRowPadding() {
        return mRowPadding == null ? 0 : mRowPadding.getLeft();
    }

    /**
     * Becomes each item's bottom offset in WaterFallItemDecoration; 0 when no spacing is set.
     */
    public int getRowPaddingBottom() {
        return mRowPadding == null ? 0 : mRowPadding.getBottom();
    }


    @Override
    public int getRowWidth(Context context) {
        int screenWidth = ConfigUtils.getWidth(context);
        int rowPadding = getRowPadding();
        int blockNum = 4;
        // Removes three gaps between four columns, padding on both sides and a fixed 10, then
        // splits the rest four ways: width 1280, margin 10 and padding 20 give (1280 - 30 - 40 -
        // 10) / 4 = 300.
        return (screenWidth - 3 * mBlockMargin - 2 * rowPadding - 10) / blockNum;
    }

    @Override
    public org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder onCreateViewHolder(View view) {
        return new org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder(view);
    }

    /**
     * The horizontal spacing comes from the WaterFallItemDecoration offsets instead.
     */
    @Override
    protected void setRowPadding(org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder holder,
                                 Spacing spacing) {
        //内容定宽，防止填充Padding导致Item变窄，变窄后会出现左侧多个列表在右侧集中留出对称占位
    }

    @Override
    protected void setRowBackground(final org.velreren.basecard.v3.viewmodel.row.StaggeredGridRowModel.RowModelViewHolder holder,
                                    int bgcolor) {
        //背景头部渐变
        if (isShowGradient) {
            // The row's position in its card's model list decides whether it gets the gradient.
            CardModel model = holder.getCurrentModel();
            if (model instanceof AbsRowModel && model.getModelHolder() instanceof CardModelHolder) {
                CardModelHolder cardModelHolder = (CardModelHolder) model.getModelHolder();
                List<AbsRowModel> rowModels = cardModelHolder.getModelList();
                //找到第一个StaggeredGridRowModel的位置
                int index = 0;
                // If the list has no StaggeredGridRowModel, index ends at the list size, and no
                // row can match it below.
                for (AbsRowModel rowModel : rowModels) {
                    if (rowModel instanceof StaggeredGridRowModel) {
                        break;
                    }
                    index++;
                }

                if (!CollectionUtils.isNullOrEmpty(rowModels)) {
                    // Example: rows [other, grid, grid, grid] give index 1, so rows 1 and 2 get
                    // the gradient and row 3 falls through to the plain background.
                    int currentIndex = rowModels.indexOf(model);
                    //渐变效果针对单个Card下，最前面的两行row效果
                    if (currentIndex == index || currentIndex == index + 1) {
                        //从透明白色渐变到背景色
                        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{0x00FFFFFF, bgcolor});
                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setBackgroundDrawable.
                        int sdkVersion = Build.VERSION.SDK_INT;
                        if (sdkVersion < 16) {
                            holder.mRootView.setBackgroundDrawable(drawable);
                        } else {
                            holder.mRootView.setBackground(drawable);
                        }
                        // Returning here keeps the inherited call below from replacing the
                        // gradient with the flat color.
                        return;
                    }
                }
            }
        }
        // Reached when the flag is off, the holder's model is not a row in a CardModelHolder, the
        // list is empty, or the row is not one of the first two grid rows.
        super.setRowBackground(holder, bgcolor);
    }
}
