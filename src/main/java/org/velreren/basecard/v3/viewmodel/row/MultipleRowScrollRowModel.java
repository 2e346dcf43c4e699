/*
 * Shows a card row's blocks in a horizontally scrolling grid whose number of rows comes from the
 * card's "row_num" value, with 1 as the default. The constructor reads that count, and
 * onCreateView builds a RecyclerView whose GridLayoutManager uses it as the span count.
 * onBindBlocksViewData then attaches a private adapter that maps each block model to a view type
 * and creates and binds the block views itself. On later binds it reuses that adapter and swaps in
 * the current block list. Spacing between neighbouring blocks comes from the row's block margin,
 * which the adapter applies per position.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTypeContainer;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

/**
 * Description: 子块事多行时优先填充满其中一行，再填充另一行的子块，从左到右填充，行和行之间填充有间距.
 **/
@SuppressWarnings("ALL")
public class MultipleRowScrollRowModel extends CommonRowModel<MultipleRowScrollRowModel.ViewHolder> {
    /**
     * Number of grid rows (spans), and also the modulus the adapter uses for view types and
     * margins.
     */
    private int mRowNum = 1; // 子块事多行的行数

    public MultipleRowScrollRowModel(CardModelHolder cardModelHolder, ICardMode iCardMode, IBlockBuilderFactory iBlockBuilderFactory,
                                     int i, RowModelType rowModelType, List list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, iCardMode, iBlockBuilderFactory, i, rowModelType, list, cardRow);
        if (mCardHolder != null && mCardHolder.getCard() != null) {
            Card c = mCardHolder.getCard();
            if (c != null && c.kvPair != null) {
                // Only a non-empty "row_num" entry replaces the default. A card without kvPair or
                // without the key keeps one row.
                if (!TextUtils.isEmpty(c.kvPair.get("row_num"))) {// 指定行数，默认为1行
                    mRowNum = StringUtils.parseInt(c.kvPair.get("row_num"));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindBlocksViewData(MultipleRowScrollRowModel.ViewHolder viewHolder,
                                        ICardHelper iCardHelper) {
        List<AbsBlockModel> absBlockModelList = mAbsBlockModelList;
        // With no block models the method returns early, so an adapter already attached keeps its
        // previous list.
        if (mAbsBlockModelList.size() <= 0) {
            return;
        }

        BaseAdapter adapter = viewHolder.adapter;

        // The adapter lives on the view holder, so it is built once per holder. The block margin
        // is handed over only at this point.
        if (adapter == null) {
            adapter = viewHolder.adapter = new BaseAdapter(viewHolder, iCardHelper, absBlockModelList, viewHolder.recyclerView, mRow, mRowNum);
            viewHolder.adapter.setBlockMargin(mBlockMargin);
            viewHolder.recyclerView.setAdapter(adapter);
        } else {
            // On a rebind the existing adapter gets the current list and redraws every item
            // instead of being rebuilt.
            adapter.setBlockModelList(absBlockModelList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // A row without blocks gets no view at all.
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            return null;
        }
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setId(R.id.recycler);
        recyclerView.setClipToPadding(false);
        recyclerView.setFocusable(false);
        // With HORIZONTAL orientation each span is one row. Positions fill a column from top to
        // bottom, then move to the next column to the right. With mRowNum 2, items 0 and 1 form
        // the first column and items 2 and 3 the second.
        recyclerView.setLayoutManager(new GridLayoutManager(parent.getContext(), mRowNum, RecyclerView.HORIZONTAL, false));
        ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams(parent);
        // Uses the height last stored by setHeight, so setHeight has to run before this view is
        // created for the value to take effect.
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);
        return recyclerView;
    }

    @Override
    public MultipleRowScrollRowModel.ViewHolder onCreateViewHolder(View rootView) {
        return new MultipleRowScrollRowModel.ViewHolder(rootView);
    }

    /**
     * Only stores the value. It matters only to views created after this call.
     */
    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Adapter that gets view types, views and view holders from the block models themselves,
     * instead of from a fixed layout.
     */
    private static class BaseAdapter extends RecyclerView.Adapter {
        private AbsRowModelBlock.ViewHolder absRowviewHolder;
        private ICardHelper helper;
        private List<AbsBlockModel> absBlockModelList;
        private ViewGroup rootLayout;
        private CardLayout.CardRow row;
        private int mBlockMargin = 0;
        private int mRowNum;
        /**
         * Maps each view type to the block model that last produced it, so onCreateViewHolder can
         * find a model that is able to build a view of that type.
         */
        private SparseArray<AbsBlockModel> absBlockModelSparseArray = new SparseArray<>();

        public BaseAdapter(AbsRowModelBlock.ViewHolder absRowviewHolder, ICardHelper helper, List<AbsBlockModel> absBlockModelList, ViewGroup viewGroup, CardLayout.CardRow row, int rowNum) {
            this.absRowviewHolder = absRowviewHolder;
            this.helper = helper;
            this.absBlockModelList = absBlockModelList;
            this.rootLayout = viewGroup;
            this.row = row;
            this.mRowNum = rowNum;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isNullOrEmpty(absBlockModelList) ? 0 : absBlockModelList.size();
        }

        @Override
        public int getItemViewType(int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            List<Block> blockList = new ArrayList<>();
            blockList.add(absBlockModel.getBlock());
            int blockViewType;
            // The first mRowNum positions pass their own position as the index. Later positions
            // pass position % mRowNum + 2. With mRowNum 2, position 2 passes 2, position 3 passes
            // 3 and position 4 passes 2 again.
            if (position < mRowNum) { // 取前mRowNum个子块的视图类型
                blockViewType = ViewTypeContainer.getViewType(absBlockModel.getBlock().card, absBlockModel.getRowModel().getRowType(), blockList, row, position);
            } else { // 取其它子块的视图类型
                blockViewType = ViewTypeContainer.getViewType(absBlockModel.getBlock().card, absBlockModel.getRowModel().getRowType(), blockList, row, (position % mRowNum + 2));
            }
            // Later positions with the same type overwrite the entry. This works only because
            // RecyclerView asks for an item's type before it creates a holder for that type.
            absBlockModelSparseArray.put(blockViewType, absBlockModel);
            return blockViewType;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AbsBlockModel absBlockModel = absBlockModelList.get(position);
            // Position 0, the top-left block, keeps whatever margins its layout already has.
            if (position != 0) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                // Positions from mRowNum on are in the second column or later, so they get the
                // block margin on the left as horizontal spacing.
                if (position >= mRowNum) { // 当子块的数目超过一行时，多的子块从下一个子块开始
                    if (layoutParams.leftMargin != mBlockMargin) {
                        layoutParams.leftMargin = mBlockMargin;
                    }
                }
                // Only positions at the top of a column, other than position 0, get a bottom
                // margin. With mRowNum 2 these are positions 2, 4 and 6.
                if (position % mRowNum == 0) { // 当子块的数目超过一行时，第一个子块的底部间距开始生效，同列的子块之间都有间距
                    layoutParams.bottomMargin = mBlockMargin;
                }
                viewHolder.itemView.setLayoutParams(layoutParams);
            }

            BlockViewHolder modelViewHolder = (BlockViewHolder) viewHolder;
            // Block holders get the card adapter of the enclosing row holder, so events raised
            // from a block reach the same adapter.
            modelViewHolder.setAdapter(absRowviewHolder.getAdapter());

            if (absBlockModel != null) {
                // A view id is assigned only once, from the position at which the view is first
                // bound. A recycled view keeps that id.
                if (viewHolder.itemView.getId() <= 0) {
                    int blockId = ViewIdUtils.createBlockId(position);
                    viewHolder.itemView.setId(blockId);
                }
                modelViewHolder.show();
                absBlockModel.bindViewData(this.absRowviewHolder, modelViewHolder, helper);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Looks up the model that getItemViewType stored for this type, and that model
            // inflates the view into the RecyclerView.
            AbsBlockModel absBlockModel = absBlockModelSparseArray.get(viewType);
            View blockView = absBlockModel.createView(rootLayout);
            if (blockView == null) {
                return null;
            } else {
                BlockViewHolder modelViewHolder = absBlockModel.createViewHolder(blockView);
                if (modelViewHolder != null) {
                    // The holder is also stored as the view's tag, and its parent is set to the
                    // row holder.
                    blockView.setTag(modelViewHolder);
                    modelViewHolder.setParentHolder(absRowviewHolder);
                    return modelViewHolder;
                }
            }
            return null;
        }

        public void setBlockMargin(int blockMargin) {
            this.mBlockMargin = blockMargin;
        }

        public void setBlockModelList(List<AbsBlockModel> absBlockModelList) {
            this.absBlockModelList = absBlockModelList;
        }
    }

    /**
     * Holds the RecyclerView from onCreateView, its layout manager and the adapter created lazily
     * on the first bind.
     */
    public static class ViewHolder extends CommonRowModel.ViewHolder {
        RecyclerView recyclerView;
        GridLayoutManager layoutManager;
        MultipleRowScrollRowModel.BaseAdapter adapter;

        public ViewHolder(View rootView) {
            super(rootView);
            // Relies on onCreateView having given the RecyclerView the R.id.recycler id and a
            // GridLayoutManager. Otherwise the lookup or the cast fails.
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);
            layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        }
    }
}
