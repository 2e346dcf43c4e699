/*
 * A row model for a two-column layout. getRowWidth returns half the screen width after margin and
 * padding, while setRowPadding applies no padding to the view. When the card's "show_gradient" key
 * is "1", the first two rows counted from the first StaggeredGridRowModel in the holder's model
 * list get a top-to-bottom gradient ending in the row background color; every other row uses the
 * base background.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

import com.velreren.qyui.style.unit.Spacing;

import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class StaggeredGridRowModel extends CommonRowModel<StaggeredGridRowModel.RowModelViewHolder> {

    /**
     * Set once in the constructor; it stays false when the card or its kvPair is null.
     */
    private boolean isShowGradient;

    public StaggeredGridRowModel(CardModelHolder mCardHolder, ICardMode mode, IBlockBuilderFactory mFactory, int mRowType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow mRow) {
        super(mCardHolder, mode, mFactory, mRowType, rowModelType, blockList, mRow);

        Card card = mCardHolder.getCard();
        if (card != null && card.kvPair != null) {
            isShowGradient = "1".equals(card.kvPair.get("show_gradient"));
        }

    }


    @Override
    protected AbsBlockModel createBlockModel(Block block, int pos) {
        return super.createBlockModel(block, pos);
    }

    public int getBlockMargin() {
        return mBlockMargin;
    }

    /**
     * Only the left padding is returned, and getRowWidth counts it on both sides. A null padding
     * counts as 0.
     */
    public int getRowPadding() {
        return mRowPadding == null ? 0 : mRowPadding.getLeft();
    }

    public int getRowPaddingBottom() {
        return mRowPadding == null ? 0 : mRowPadding.getBottom();
    }

    @Override
    public int getRowWidth(Context context) {
        int width = ConfigUtils.getWidth(context);
        // One column's width. For example, 1080 screen width, 30 margin and 15 padding give (1080
        // - 30 - 30) / 2 = 510.
        return (width - mBlockMargin - getRowPadding() * 2) / 2;
    }

    @Override
    public RowModelViewHolder onCreateViewHolder(View convertView) {
        return new RowModelViewHolder(convertView);
    }

    /**
     * Empty override, so no padding is set on the view, although mRowPadding still shrinks
     * getRowWidth.
     */
    @Override
    protected void setRowPadding(RowModelViewHolder rowViewHolder, Spacing style) {
        //do nothing
    }

    @Override
    protected void setRowBackground(RowModelViewHolder rowViewHolder, int rowBackground) {
        if (!isShowGradient) {
            super.setRowBackground(rowViewHolder, rowBackground);
            return;
        }

        CardModel currentModel = rowViewHolder.getCurrentModel();
        if (currentModel instanceof AbsRowModel) {
            if (currentModel.getModelHolder() instanceof CardModelHolder) {
                List<AbsRowModel> modelList = ((CardModelHolder) currentModel.getModelHolder()).getModelList();
                // index ends at the position of the first StaggeredGridRowModel in the list, or at
                // the list size when there is none.
                int index = 0;
                Iterator<AbsRowModel> it = modelList.iterator();
                while (it.hasNext()) {
                    if (it.next() instanceof StaggeredGridRowModel) {
                        break;
                    }
                    index++;
                }
                if (!CollectionUtils.isEmpty(modelList)) {
                    // With rows [header, grid, grid, grid], index is 1, so the rows at positions 1
                    // and 2 get the gradient and the row at 3 does not.
                    int indexOf = modelList.indexOf(currentModel);
                    //以当前纵向卡片第一条或第二条双列卡片的背景色设置颜色渐变色
                    if (indexOf == index || indexOf == index + 1) {
                        // 0xffffff as an ARGB int has zero alpha. The gradient runs from that
                        // color at the top to the row background color at the bottom.
                        int[] colorArrays = new int[]{0xffffff, rowBackground};
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colorArrays);
                        int sdkVersion = Build.VERSION.SDK_INT;
                        View rootView = rowViewHolder.mRootView;
                        // setBackgroundDrawable is used below API level 16, and setBackground from
                        // 16 on.
                        if (sdkVersion < 16) {
                            rootView.setBackgroundDrawable(gradientDrawable);
                        } else {
                            rootView.setBackground(gradientDrawable);
                        }
                        // Returning here keeps the base background from replacing the gradient.
                        return;
                    }
                }
            }
        }
        // Reached when gradients are on but the row is not one of the two, or the model or holder
        // types do not match.
        super.setRowBackground(rowViewHolder, rowBackground);
    }

    /**
     * Adds nothing to the base holder; it gives the generic parameter a concrete type.
     */
    public static class RowModelViewHolder extends CommonRowModel.ViewHolder {
        public RowModelViewHolder(View itemView) {
            super(itemView);
        }
    }
}
