/*
 * Shows a block's image list as a horizontally scrolling RecyclerView strip inside one card row.
 * On each bind, the block model either builds a BaseAdapter and a layout manager for the holder's
 * RecyclerView, or points the holder's existing adapter at the new block's images, model and
 * helper and refreshes it. The adapter does not bind images itself. It calls back into the owning
 * block model's image and event binding, passing the block's holder and sizing every image from
 * the block root view's layout params. The block model, its holder and the adapter therefore share
 * state only through the adapter's fields.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.video.card.R;

public class Block114Model extends BlockModel<Block114Model.ViewHolder>{
    public Block114Model(AbsRowModel parent, CardLayout.CardRow row, Block block, BlockParams params) {
        super(parent, row, block, params);
    }

    @Override    public int getLayoutId(Block block) {
        return R.layout.block_type_114;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, final ICardHelper iCardHelper) {
        ((ViewGroup)rowViewHolder.mRootView).setClipChildren(false);
        ((ViewGroup)rowViewHolder.mRootView).setClipToPadding(false);
        super.onBindViewData(rowViewHolder, viewHolder, iCardHelper);
        // A recycled view holder may arrive with an adapter built for another block. The adapter
        // is created only on the first bind, and every later bind swaps its list, block model and helper.
        if (viewHolder.adapter == null) {
            viewHolder.adapter = new BaseAdapter(mBlock.imageItemList, iCardHelper, this, viewHolder);
            // An orientation of 0 is LinearLayoutManager.HORIZONTAL, and false keeps items in
            // normal rather than reversed order.
            LinearLayoutManager layoutManager = new LinearLayoutManager(viewHolder.mRootView.getContext(),0,false);
            viewHolder.recyclerView.setLayoutManager(layoutManager);
            viewHolder.recyclerView.setAdapter(viewHolder.adapter);
        }else{
            viewHolder.adapter.setImageList(mBlock.imageItemList);
            viewHolder.adapter.mBlockModel = this;
            viewHolder.adapter.mICardHelper = iCardHelper;
            // The refresh comes after all three fields are swapped, so the rebound items already
            // read the new block's images and events.
            viewHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapter for the image strip. It keeps the block model and the block's holder so that each
     * item is bound by the block model's own methods.
     */
    private static class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {
        private List<Image> mImageList;
        private ICardHelper mICardHelper;
        private Block114Model mBlockModel;
        private Block114Model.ViewHolder mBlockViewHolder;


        public BaseAdapter(List<Image> mList, ICardHelper mICardHelper,
                           Block114Model mBlockModel, Block114Model.ViewHolder mBlockViewHolder) {
            this.mImageList = mList;
            this.mICardHelper = mICardHelper;
            this.mBlockModel = mBlockModel;
            this.mBlockViewHolder = mBlockViewHolder;

        }

        @Override
        public int getItemCount() {
            // A null or empty list gives zero items, so the strip shows nothing.
            return CollectionUtils.isNullOrEmpty(mImageList) ? 0 : mImageList.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            if (CollectionUtils.isNullOrEmpty(mImageList)) {
                return;
            }
            Image image = mImageList.get(position);
            // Items with no image or no URL get no image or event binding.
            if (image == null || image.url == null) {
                return;
            }
            // Every item uses the block root's layout width and height. For example, a root whose
            // params are 300 by 200 passes 300 and 200 for each image, whatever its position.
            int width = mBlockViewHolder.mRootView.getLayoutParams().width;
            int height = mBlockViewHolder.mRootView.getLayoutParams().height;
            // Both the image and its events are bound against the block's holder rather than the
            // item holder.
            mBlockModel.bindImageAndMark(this.mBlockViewHolder, viewHolder.mImageView, image, width, height, mICardHelper);
            mBlockModel.bindElementEvent(mBlockViewHolder, viewHolder.mImageView, image);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_viewholder, null);
            return new ViewHolder(view);
        }

        static class ViewHolder extends RecyclerView.ViewHolder {
            public QiyiDraweeView mImageView;

            public ViewHolder(View view) {
                super(view);
                mImageView = (QiyiDraweeView) view.findViewById(R.id.img);
            }
        }


        /**
         * This only swaps the reference and does not notify, so the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void setImageList(List<Image> mList) {
            this.mImageList = mList;
        }
    }

    /**
     * Holder for the block root. Its RecyclerView is looked up once, and the adapter field stays
     * null until the first bind creates one.
     */
    public static  class ViewHolder extends BlockModel.ViewHolder{
        RecyclerView recyclerView;
        BaseAdapter adapter;

        public ViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) findViewById(R.id.photo_recycle);
        }

        @Override
        protected void initImages() {
            // ignore bind card images which are of no use.
        }

        @Override
        protected void initMetas() {// ignore bind card metas which are of no use.
        }

        @Override
        protected void initButtons() {// ignore bind card buttons which are of no use.
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }
}
