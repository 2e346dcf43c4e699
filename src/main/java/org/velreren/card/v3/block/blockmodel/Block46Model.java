/*
 * Shows a block's metas as a horizontally scrolling list rather than as fixed meta slots. Each
 * bind sets clipping on the row root from the page type and runs the base binding. It then creates
 * a BaseAdapter on a holder's first bind, or updates the existing adapter and refreshes it. The
 * adapter binds each Meta through the owning model's bindMeta and bindElementEvent, passing the
 * outer block view holder and its root size. On the live_center page type, each shown item's width
 * is also set to a share of the block root's width.
 */
package org.velreren.card.v3.block.blockmodel;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.MetaView;
import org.velreren.video.card.R;

/**
 * 滑动卡片
 */
public class Block46Model extends BlockModel<Block46Model.ViewHolder> {

    public Block46Model(AbsRowModel cardModel, CardLayout.CardRow card, Block blockObject, BlockParams params) {
        super(cardModel, card, blockObject, params);
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_46;
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, Block46Model.ViewHolder blockViewHolder, ICardHelper mCardHelper) {

        PageBase pageBase = CardDataUtils.getPageBase(getRowModel());
        String page_T = pageBase != null ? pageBase.page_t : null;
        // Only live_center clips the row root's children. Any other page type, including the null
        // one from a missing page base, leaves them unclipped, and padding clipping is off in
        // every case.
        if ("live_center".equals(page_T)) {
            ((ViewGroup)rowViewHolder.mRootView).setClipChildren(true);
        } else {
            ((ViewGroup)rowViewHolder.mRootView).setClipChildren(false);
        }
        ((ViewGroup)rowViewHolder.mRootView).setClipToPadding(false);

        super.onBindViewData(rowViewHolder, blockViewHolder, mCardHelper);
        // 使用adapter来处理
        if (blockViewHolder.adapter == null) {
            // The adapter is created once per block view holder and then kept. The live-page flag,
            // card helper and model are refreshed on later binds.
            blockViewHolder.adapter = new BaseAdapter(mBlock.metaItemList, mCardHelper, this, blockViewHolder, "live_center".equals(page_T));
            // Horizontal and not reversed, so items run left to right and overflow scrolls
            // sideways; the layout manager is attached only on this first bind.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(blockViewHolder.mRootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            blockViewHolder.recyclerView.setLayoutManager(linearLayoutManager);
            blockViewHolder.recyclerView.setAdapter(blockViewHolder.adapter);
        } else {
            // Rebinding an existing holder swaps the meta list, model, helper and live flag, then refreshes every item.
            blockViewHolder.adapter.setImageList(mBlock.metaItemList);
            blockViewHolder.adapter.mBlockModel = this;
            blockViewHolder.adapter.mICardHelper = mCardHelper;
            blockViewHolder.adapter.mIsLivePage = "live_center".equals(page_T);
            // This rebinds the items, which reapplies the live-page width rule with the new list
            // size.
            blockViewHolder.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public Block46Model.ViewHolder onCreateViewHolder(View itemView) {
        return new Block46Model.ViewHolder(itemView);
    }

    /**
     * Each item is a meta_viewholder layout holding one MetaView. Block46Model writes mBlockModel,
     * mICardHelper and mIsLivePage directly on rebinds, while mBlockViewHolder stays the holder
     * the adapter was created for.
     */
    private static class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.ViewHolder> {

        public boolean mIsLivePage = false;

        static class ViewHolder extends RecyclerView.ViewHolder {
            MetaView mMetaView;

            public ViewHolder(View itemView) {
                super(itemView);
                mMetaView = (MetaView) itemView.findViewById(R.id.meta);
            }
        }

        private List<Meta> mMetaList;
        private ICardHelper mICardHelper;
        private Block46Model mBlockModel;
        private Block46Model.ViewHolder mBlockViewHolder;

        public BaseAdapter(List<Meta> imageList, ICardHelper mICardHelper, Block46Model model, Block46Model.ViewHolder blockViewHolder, boolean isLive) {
            this.mMetaList = imageList;
            this.mICardHelper = mICardHelper;
            this.mBlockModel = model;
            this.mBlockViewHolder = blockViewHolder;
            this.mIsLivePage = isLive;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.isNullOrEmpty(mMetaList) ? 0 : mMetaList.size();
        }

        @Override
        public void onBindViewHolder(BaseAdapter.ViewHolder holder, int position) {
            // Mirrors getItemCount and also keeps mMetaList.size() at 1 or more for the division
            // below.
            if (CollectionUtils.isNullOrEmpty(mMetaList)) {
                return;
            }
            Meta meta = mMetaList.get(position);
            // Null metas and metas with empty text are skipped, so their item view is hidden
            // here.
            if (meta != null && !meta.isEmptyText()) {
                holder.mMetaView.setVisibility(View.VISIBLE);
                // Bound against the outer block holder, using the block root's layout width and
                // height as bounds rather than the item's own size.
                mBlockModel.bindMeta(mBlockViewHolder, meta, holder.mMetaView, mBlockViewHolder.mRootView.getLayoutParams().width, mBlockViewHolder.mRootView.getLayoutParams().height, mICardHelper);
                if (mIsLivePage) {
                    // Example on a 750-pixel root: 3 metas give 250 each, and 8 metas are capped
                    // at five per root width, so 150 each with the rest reached by scrolling. 4
                    // metas give 187 each, as integer division drops the remainder.
                    if (mMetaList.size() >= 5) {
                        holder.mMetaView.getLayoutParams().width = mBlockViewHolder.mRootView.getLayoutParams().width / 5;
                    } else {
                        holder.mMetaView.getLayoutParams().width = mBlockViewHolder.mRootView.getLayoutParams().width / mMetaList.size();
                    }
                }
                mBlockModel.bindElementEvent(mBlockViewHolder, holder.mMetaView, meta);
            } else {
                holder.mMetaView.setVisibility(View.GONE);
            }
        }

        @Override
        public BaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meta_viewholder, null);
            return new BaseAdapter.ViewHolder(view);
        }

        /**
         * Swaps the list reference only; the caller must follow with notifyDataSetChanged, as
         * onBindViewData does.
         */
        public void setImageList(List<Meta> imageList) {
            this.mMetaList = imageList;
        }
    }

    public static class ViewHolder extends BlockModel.ViewHolder {

        RecyclerView recyclerView;
        BaseAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only the RecyclerView is looked up; adapter stays null until the first
            // onBindViewData.
            recyclerView = (RecyclerView) findViewById(R.id.meta_recycle);
        }

        /**
         * No fixed image, button or meta views are gathered, since the adapter draws the metas.
         */
        @Override
        protected void initImages() {
        }

        @Override
        protected void initButtons() {

        }

        @Override
        protected void initMetas() {

        }
    }
}
