package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ViewUtils;
import org.velreren.basecard.common.widget.row.RelativeRowLayout;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.pingback.BlockPingbackAssistant;
import org.velreren.basecard.v3.utils.CardViewHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * The plain row of a card: its blocks side by side in one row layout. Each block model builds
 * its own view and binds it; blocks past the hide index (after switching to fewer blocks) are
 * hidden.
 */
public class CommonRowModel<VH extends CommonRowModel.ViewHolder> extends AbsRowModelBlock<VH> {

    /**
     * A model type of 0 lets the row compute its view type from the card, its blocks and the
     * layout row.
     */
    public CommonRowModel(CardModelHolder cardHolder, ICardMode cardMode, IBlockBuilderFactory blockBuilderFactory,
                          int modelType, RowModelType rowType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardHolder, cardMode, blockBuilderFactory, modelType, rowType, blockList, row);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        RelativeRowLayout rowLayout = CardViewHelper.getRelativeRowLayout(parent.getContext());
        rowLayout.setLayoutParams(generateDefaultLayoutParams(parent));
        createBlockViews(parent.getContext(), rowLayout);
        return rowLayout;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected VH onCreateViewHolder(View convertView) {
        return (VH) new ViewHolder(convertView);
    }

    @Override
    public void dispatchOnBindViewData(VH holder, ICardHelper helper) {
        super.dispatchOnBindViewData(holder, helper);
        onBindBlocksViewData(holder, helper);
    }

    /**
     * Binds each block model to the holder of its view, in order.
     */
    protected void onBindBlocksViewData(VH holder, ICardHelper helper) {
        if (holder == null) {
            return;
        }
        List<BlockViewHolder> blockViewHolders = holder.getBlockViewHolders();
        int holderCount = CollectionUtils.size(blockViewHolders);
        int modelCount = CollectionUtils.size(mAbsBlockModelList);
        for (int i = 0; i < modelCount && i < holderCount; i++) {
            BlockViewHolder blockViewHolder = blockViewHolders.get(i);
            if (blockViewHolder == null) {
                continue;
            }
            if (i < mBlockHideIndex) {
                ViewUtils.visibleView(blockViewHolder.mRootView);
                AbsBlockModel blockModel = mAbsBlockModelList.get(i);
                blockModel.bindViewData(holder, blockViewHolder, helper);
            } else {
                ViewUtils.goneView(blockViewHolder.mRootView);
            }
        }
    }

    /**
     * Collects the show pingbacks of the row's blocks at positions firstVisible to lastVisible, for
     * rows whose blocks scroll inside the row; the adapter's block pingback assistant sends them.
     */
    public void onBlockVisibleRangeUpdated(VH holder, int firstVisible, int lastVisible) {
        if (holder == null || mAbsBlockModelList == null || firstVisible < 0 || lastVisible < firstVisible) {
            return;
        }
        ICardAdapter adapter = holder.getAdapter();
        BlockPingbackAssistant assistant = adapter == null ? null : adapter.getBlockPingbackAssistant();
        if (assistant == null) {
            return;
        }
        List<Block> blocks = new ArrayList<>();
        int last = Math.min(lastVisible, mAbsBlockModelList.size() - 1);
        for (int i = firstVisible; i <= last; i++) {
            AbsBlockModel blockModel = mAbsBlockModelList.get(i);
            if (blockModel != null && blockModel.getBlock() != null) {
                blocks.add(blockModel.getBlock());
            }
        }
        assistant.collectBlocks(blocks, null);
    }

    public static class ViewHolder extends AbsRowModelBlock.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * Rows that take card bus messages return true; they are then registered on bind.
         */
        protected boolean isRegisterCardEventBus() {
            return false;
        }

        @Override
        public boolean shouldRegisterCardEventBus() {
            return isRegisterCardEventBus();
        }

        /**
         * The list above the row is pulled down or let go; rows that follow it (focus groups)
         * override this, other rows leave their size as it is.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void handleFocusGroupPullRefreshEventBusMessage(FocusGroupModelPullRefreshMessageEvent event) {
        }
    }
}
