/*
 * Row with the same left-slot and auto-roller layout, but the block views are built once when the
 * row view is created instead of on every bind. Block 0 goes into the left layout, later blocks
 * become roller items, and the list of their holders is stored as a tag on the card view. On bind,
 * the base class binds block data, mLoopIndex is restored, and with more than two blocks on a
 * visible page only the current scroll block is shown before the roller starts. The roller
 * callback toggles block visibility and records user selections, and card scroll events start or
 * stop the loop.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.widget.AutoLoopRollView;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.utils.ViewIdUtils;
import org.velreren.basecard.v3.utils.ViewTagUtils;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.card.v3.R;

public class LiveForetellRowModelV4 extends CommonRowModel<LiveForetellRowModelV4.ViewHolder> {
    /**
     * Roller position, offset by one from the block list because block 0 sits in the left slot.
     */
    protected int mLoopIndex;
    private boolean isPageVisible = true;
    protected Card mCard;
    /**
     * Set in the constructor and cleared on the first bind, so mLoopIndex is zeroed only once per
     * model instance.
     */
    private boolean isFirstBind;

    public LiveForetellRowModelV4(CardModelHolder cardModelHolder, ICardMode cardModel, IBlockBuilderFactory blockBuilderFactory, int modelType, RowModelType rowModelType, List<Block> blockList, CardLayout.CardRow row) {
        super(cardModelHolder, cardModel, blockBuilderFactory, modelType, rowModelType, blockList, row);
        mCard = cardModelHolder.getCard();
        isFirstBind = true;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.live_foretell_card_v4;
    }

    /**
     * 将block 分别转换为 不同的view，连续横滑的控件
     */
    @Override
    public View onCreateView(ViewGroup parent) {
        // The base class inflates the layout, after which the block views are attached to the left
        // layout and the roller inside it.
        View view = super.onCreateView(parent);
        AutoLoopRollView scrollTextView = (AutoLoopRollView) view.findViewById(R.id.scroll_text);
        RelativeLayout leftLayout = (RelativeLayout) view.findViewById(R.id.left_layout);
        createBlockViews(view.getContext(), (ViewGroup) view, scrollTextView, leftLayout);
        return view;
    }

    /**
     * Runs once per created view. Block views built here are only attached and tagged; their data
     * is bound later through the base bind.
     */
    private void createBlockViews(Context context, ViewGroup cardView, AutoLoopRollView scrollTextView, RelativeLayout leftLayout) {
        if (CollectionUtils.isEmpty(mAbsBlockModelList)) {
            return;
        }
        View blockView;
        AbsBlockModel blockModel;
        BlockViewHolder blockViewHolder;
        List<BlockViewHolder> blockViewHolders = null;
        for (int i = 0; i < mAbsBlockModelList.size(); i++) {
            blockModel = mAbsBlockModelList.get(i);
            // Each view is created against the container it will join: the left layout for index
            // 0, the roller otherwise.
            blockView = blockModel.createView(i == 0 ? leftLayout : scrollTextView);
            // A skipped block leaves no holder, so later holders shift down one list slot while
            // keeping ids built from their block index.
            if (blockView == null) {
                continue;
            }
            blockViewHolder = blockModel.createViewHolder(blockView);
            if (blockViewHolder != null) {
                blockView.setId(ViewIdUtils.createBlockId(i));
                blockView.setTag(blockViewHolder);
                // The list is created lazily, so no tag is set when no block produced a holder.
                if (blockViewHolders == null) {
                    blockViewHolders = new ArrayList<>();
                }
                blockViewHolders.add(blockViewHolder);
                if (i == 0) {
                    leftLayout.addView(blockView);

                } else {
                    scrollTextView.addItem(blockView);
                }
            }
        }
        // Storing the holder list as a tag on the card view lets it be looked up from the view
        // later.
        if (!CollectionUtils.isEmpty(blockViewHolders)) {
            ViewTagUtils.setBlockHolderListTag(cardView, blockViewHolders);
        }
    }

    @Override
    protected void onBindBlocksViewData(ViewHolder viewHolder, ICardHelper adapter) {
        // Block data is bound by the base class before the roller position is restored.
        super.onBindBlocksViewData(viewHolder, adapter);
        if (isFirstBind) {
            isFirstBind = false;
            mLoopIndex = 0;
        }
        viewHolder.mScrollTextView.setCurrentIndex(mLoopIndex);
        // Counts mBlockList, not the model list. More than two blocks means at least two roller
        // items; a single roller item is never hidden or started here.
        if (mBlockList.size() > 2){
            if (isPageVisible){
                viewHolder.startEffect(mLoopIndex);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView) {
        return new ViewHolder(rootView);
    }


    public void setPageVisible(boolean isPageVisible) {
        this.isPageVisible = isPageVisible;
    }

    public static class ViewHolder extends CommonRowModel.ViewHolder {

        private AutoLoopRollView mScrollTextView;

        public ViewHolder(View rootView) {
            super(rootView);
            mScrollTextView = (AutoLoopRollView) findViewById(R.id.scroll_text);
            mScrollTextView.setDelayTile(3500);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mScrollTextView.setClipToOutline(true);
            }

            // Installed once per holder, unlike a per-bind callback. The model is looked up
            // through mCurrentModel, so a reused holder updates the row it is currently bound to.
            mScrollTextView.setItemShowCallBack(new AutoLoopRollView.ItemSelectCallBack() {
                @Override
                public int getCurrentIndex() {
                    if (mCurrentModel instanceof LiveForetellRowModelV4) {
                        return ((LiveForetellRowModelV4) mCurrentModel).mLoopIndex;
                    }
                    return -1;
                }

                @Override
                public void onItemSelected(int position, boolean isActionSelected) {
                    // Visibility follows every selection, but the position is saved only when
                    // isActionSelected is true.
                    setBlockViewVisible(position, isActionSelected);
                    if (mCurrentModel instanceof LiveForetellRowModelV4 && isActionSelected) {
                        ((LiveForetellRowModelV4) mCurrentModel).mLoopIndex = position;
                    }
                }
            });
        }

        @Override
        public boolean isRegisterCardEventBus() {
            return true;
        }

        /**
         * Holder 0 is the left block, so holder i maps to roller position i-1. For example, with 4
         * holders and position 1, holder 2 is shown and holders 1 and 3 are gone.
         */
        private void resetBlockViews(final int position) {
            if (blockViewHolders == null) {
                return;
            }
            for (int i = 1; i < blockViewHolders.size(); i++) {
                setBlockViewVisible(i - 1, i - 1 == position);
            }
        }

        /**
         * Leaves only the selected block visible, then starts rolling.
         */
        private void startEffect(final int position){
            resetBlockViews(position);
            mScrollTextView.start();
        }

        /**
         * Adds 1 to skip the left block's holder; positions outside the list are ignored.
         */
        void setBlockViewVisible(final int position, boolean isShow) {
            if (CollectionUtils.hasIndex(blockViewHolders, position + 1)) {
                blockViewHolders.get(position + 1).setVisibility(isShow ? View.VISIBLE : View.GONE);
            }
        }

        @Subscribe
        public void handleLoopMessage(CardScrollMessageEvent event) {
            if (event != null) {
                if ("noticeLoopStart".equals(event.getAction())) {
                    mScrollTextView.start();
                } else if ("noticesCRStop".equals(event.getAction())) {
                    mScrollTextView.stopLoop();
                }
            }
        }
    }
}
