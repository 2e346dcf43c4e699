/*
 * Shows a horizontally scrolling list of blocks with the last block pulled out and rendered
 * separately inside the layout's footer view. extractDisplayBlocks detaches that block as
 * rightModel. onBindBlocksViewData builds its view and holder once per row holder and rebinds it
 * on every bind. scrollToPosition moves the enclosing nested-scrolling parent when the end of the
 * list is fully visible. The row holder keeps the register passed to registerEventBus so the
 * footer block's holder can be registered with it.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.UIUtils;

import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.eventbus.ICardEventBusRegister;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecard.v3.widget.NestedScrollingChild2View;
import org.velreren.basecard.v3.widget.NestedScrollingParent2Layout;
import org.velreren.card.v3.R;

/**
 * horizontal scroll block list row model
 */
public class HorizontalScrollWithRightDraweeRowModel extends HorizontalScrollRowModel<HorizontalScrollWithRightDraweeRowModel.ViewHolder> {
    /**
     * The detached last block model. extractDisplayBlocks sets it once, and every later bind
     * reuses it.
     */
    AbsBlockModel rightModel;

    public HorizontalScrollWithRightDraweeRowModel(CardModelHolder cardModelHolder, ICardMode mode, IBlockBuilderFactory blockBuilderFactory, int offset, RowModelType rowModelType, List<Block> list, CardLayout.CardRow cardRow) {
        super(cardModelHolder, mode, blockBuilderFactory, offset, rowModelType, list, cardRow);
    }

    @Override
    protected List<AbsBlockModel> extractDisplayBlocks() {
        // The null check keeps repeated calls from removing a further block. On the first call the
        // list must hold at least one model so that size - 1 is a valid index.
        if (rightModel == null) {
            int size = mAbsBlockModelList.size();
            rightModel = mAbsBlockModelList.remove(size - 1);
        }
        return mAbsBlockModelList;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.row_horizontal_scroll_drawee;
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder rowViewHolder, ICardHelper helper) {
        super.onBindBlocksViewData(rowViewHolder, helper);
        // The footer view and its holder are built only on the first bind of a row holder. Later
        // binds reuse rightViewholder and only rebind data.
        if (rowViewHolder.rightViewholder == null) {
            View rightView = rightModel.createView((ViewGroup) rowViewHolder.mRootView);
            rowViewHolder.footerView.addView(rightView);
            rowViewHolder.rightViewholder = rightModel.createViewHolder(rightView);
            // Shares the row's adapter with the footer holder. If that holder asks for card
            // events, it is registered on the manager saved by ViewHolder.registerEventBus.
            rowViewHolder.rightViewholder.setAdapter(rowViewHolder.getAdapter());
            if (rowViewHolder.rightViewholder.shouldRegisterCardEventBus()) {
                rowViewHolder.manager.register(rowViewHolder.rightViewholder);
            }
        }
        rightModel.bindViewData(rowViewHolder, rowViewHolder.rightViewholder, helper);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // No view is created when the row has no blocks.
        if (CollectionUtils.isNullOrEmpty(mBlockList)) {
            return null;
        }
        return createViewFromLayoutFile(parent, getViewLayoutId());
    }

    @Override
    public ViewHolder onCreateViewHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void scrollToPosition(final RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        super.scrollToPosition(recyclerView, layoutManager);
        // The check runs 90 ms after the superclass scroll request. If the last completely visible
        // item is the last list block, the nested-scrolling parent is scrolled horizontally to
        // 62dp; rightModel is no longer in the list at this point.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() == (mAbsBlockModelList.size() - 1)) {
                        if (recyclerView.getParent() instanceof NestedScrollingParent2Layout) {
                            ((NestedScrollingParent2Layout) recyclerView.getParent()).scrollTo(UIUtils.dip2px(62), 0);
                        }
                    }
                }
            }
        }, 90);

    }

    /**
     * Adds the footer container and the footer block's holder to the base row holder. It also
     * replaces the inherited recycler view's layout manager with a horizontal LinearLayoutManager.
     */
    public static class ViewHolder extends HorizontalScrollRowModel.ViewHolder {
        NestedScrollingChild2View footerView;
        BlockViewHolder rightViewholder;

        public ViewHolder(View rootView) {
            super(rootView);
            footerView = (NestedScrollingChild2View) findViewById(R.id.iv_foot_image);
            layoutManager = new LinearLayoutManager(rootView.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }

        /**
         * Saved by registerEventBus and used in onBindBlocksViewData to register the footer
         * block's holder.
         */
        ICardEventBusRegister manager;

        @Override
        public void registerEventBus(ICardEventBusRegister batchRegisterManager) {
            super.registerEventBus(batchRegisterManager);
            this.manager = batchRegisterManager;
        }
    }
}
