/*
 * A RecyclerView adapter that shows the block models of an IBlockCollection and hands binding to a
 * DynamicRowModel. View types encode position as well as block type, so the first and last items
 * get holders of their own. A sparse array records which model produced each type, and
 * onCreateViewHolder can then ask that model to create the view. setRowModel must be called before
 * binding, and setBlocksContainer supplies the list and refreshes the whole adapter.
 */
package org.velreren.video.card.v4.kzviews;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v4.viewmodel.row.DynamicRowModel;
import org.velreren.basecard.v4.viewmodel.row.IBlockCollection;

public class KzBlocksRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Maps each computed view type to the last model that produced it. getItemViewType fills it
     * and onCreateViewHolder reads it, so a type must be requested before a holder of that type
     * can be created.
     */
    private SparseArray<AbsBlockModel> mAbsBlockModelSparseArray = new SparseArray<>();
    private List<AbsBlockModel> mBlockModelList;
    private DynamicRowModel mRowModel;

    public List<AbsBlockModel> getBlockModelList() {
        return mBlockModelList;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.valid(mBlockModelList) ? mBlockModelList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        int type;

        AbsBlockModel absBlockModel = mBlockModelList.get(position);
        if (position == 0) {
            // For a block type of 5, the first item gets -5, the last gets -100005, and middle
            // items get 5.
            type = -absBlockModel.getBlockViewType();
        } else if (position == mBlockModelList.size() - 1) {
            type = -100000 - absBlockModel.getBlockViewType();
        } else {
            type = absBlockModel.getBlockViewType();
        }
        mAbsBlockModelSparseArray.put(type, absBlockModel);
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        AbsBlockModel absBlockModel = mBlockModelList.get(position);
        // Items after the first take their left margin from the row model, while the first keeps
        // its own. The layout params are written back only when the value differs.
        if(position != 0) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)viewHolder.itemView.getLayoutParams();
            if(lp.leftMargin != mRowModel.getBlogMargin()) {
                lp.leftMargin = mRowModel.getBlogMargin();
                viewHolder.itemView.setLayoutParams(lp);
            }
        }
        // The block is bound through the row model, not through the holder directly.
        mRowModel.bindBlockModel(absBlockModel, viewHolder.itemView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder viewHolder = null;
        AbsBlockModel absBlockModel = mAbsBlockModelSparseArray.get(type);
        View blockView = absBlockModel.createView(viewGroup);
        if (blockView != null) {
            BlockViewHolder blockViewHolder = absBlockModel.createViewHolder(blockView);
            if (blockViewHolder != null) {
                // The holder is also stored as the block view's tag. The method returns null when
                // the model yields no view or no holder.
                blockView.setTag(blockViewHolder);
                viewHolder = blockViewHolder;
            }
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Attach and detach are both forwarded to the block model currently bound to a
        // BlockViewHolder; other holders and holders without a model are skipped.
        if(holder instanceof BlockViewHolder) {
            BlockViewHolder bv = (BlockViewHolder) holder;
            AbsBlockModel model = bv.getCurrentBlockModel();
            if(model!= null) {
                model.onViewAttachedToWindow(bv);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof BlockViewHolder) {
            BlockViewHolder bv = (BlockViewHolder) holder;
            AbsBlockModel model = bv.getCurrentBlockModel();
            if(model!= null) {
                model.onViewDetachedFromWindow(bv);
            }
        }
    }

    public void setBlocksContainer(IBlockCollection blockCollection) {
        if (blockCollection != null) {
            // The collection's list is used as it is returned, without a copy.
            mBlockModelList = blockCollection.getBlockModels();
        } else {
            // A null collection empties the current list in place, so getItemCount drops to 0.
            if(mBlockModelList != null) {
                mBlockModelList.clear();
            }
        }
        // Every change refreshes the whole adapter.
        notifyDataSetChanged();
    }

    public void setRowModel(DynamicRowModel rowModel) {
        // Must be set before the first bind, because onBindViewHolder uses it for both the margin
        // and the binding.
        mRowModel = rowModel;
    }
}
