/*
 * Shows a row of tabs, one for each Block in the index of the first item's nested Card, above a
 * horizontal RecyclerView that lists card models for the selected tab. bindTabs fills three
 * position-keyed caches in the holder: each tab's Block, the items whose _id is in that block's
 * ids, and the models the sub-card builder makes from them. refreshData gives a tab's cached
 * models to the holder's own adapter and writes the block name back to index.block_now, so the
 * next bind selects the same tab. Each tab the user selects refreshes the list and then sends a
 * click pingback.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.SubBuilderFactory;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.UniversalSearchTabView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.adapter.RecyclerViewCardAdapter;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.tool.ISubCardBuilder;
import org.velreren.basecore.card.tool.ISubCardBuilderFactory;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.basecore.card.widget.SimpleTabIndicator;
import org.velreren.pluginlibrary.utils.ContextUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class UniversalSearchTabCardModel extends AbstractCardItem<UniversalSearchTabCardModel.ViewHolder> {
    private static final ISubCardBuilderFactory SUB_BUILDER_FACTORY;
    /**
     * Created once per model and reused for every tab pingback; each selection overwrites its two
     * keys with the new block's pType.
     */
    private Bundle mBundle;

    public UniversalSearchTabCardModel(CardStatistics ptype, List<_B> items, CardModelHolder holder) {
        super(ptype, items, holder);
        mBundle = new Bundle();
    }

    static {
        SUB_BUILDER_FACTORY = SubBuilderFactory.INSTANCE;
    }

    /**
     * Switches only when the position has a Block and a non-empty model list. Otherwise the list
     * keeps showing the previous tab and block_now stays unchanged.
     */
    private void refreshData(final ViewHolder viewHolder, int position, Index index) {
        Block block = viewHolder.mPositionMap.get(position);
        List<CardModelHolder> list = viewHolder.mModelHolderMap.get(position);
        if (block != null && !StringUtils.isEmpty(list)) {
            viewHolder.mCardAdapter.setCardData(list, false);
            viewHolder.mCardAdapter.notifyDataSetChanged();
            index.block_now = block.block;
        }
    }

    @Override
    public void bindViewData(final Context context, final ViewHolder viewHolder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        // Only the first item's nested card is used; a null card leaves the holder as it was.
        if (!StringUtils.isEmpty(mBList)) {
            _B cardItem = mBList.get(0);
            if (cardItem.card == null) {
                return;
            } else bindTabs(context, viewHolder, cardItem.card);
        }
    }

    /**
     * Does nothing unless the card has an index and items, the holder could create its adapter,
     * and the index has a non-empty block_now and block list.
     */
    private void bindTabs(Context context, final ViewHolder viewHolder, Card card) {
        if (card.index != null && card.bItems != null) {
            viewHolder.initAdapter(context);
            if (viewHolder.mCardAdapter == null) {
                return;
            }
            final Index index = card.index;
            List<Block> blocks = index.blocks;
            String block_now = index.block_now;
            if (!StringUtils.isEmpty(block_now) && !StringUtils.isEmpty(blocks)) {
                // 取消监听，清缓存清选中状态，重新赋值
                viewHolder.mTabs.setOnTabSelectedListener(null);
                // With the listener removed just above, clearing and re-adding tabs and the
                // selection below cannot refresh or send a pingback through an old listener.
                viewHolder.mTabs.clearAllTabs();
                viewHolder.mPositionMap.clear();
                List<_B> bItems = card.bItems;
                int selectedIndex = 0;
                // Example: blocks named A, B and C with block_now B give selectedIndex 1. If no
                // name matches, the first tab stays selected; with duplicate names the last match
                // wins, because the loop never breaks.
                for (int position = 0; position < blocks.size(); position++) {
                    Block block = blocks.get(position);
                    // 创建试图
                    viewHolder.mTabs.addTab(createTabView(context, block));
                    // 填充缓存，一个block需要显示的数据
                    viewHolder.mPositionMap.put(position, block);
                    // 获取小模块的数据
                    List<_B> items = new ArrayList<>();
                    // Keeps the order of bItems. An item whose _id is in several blocks' ids
                    // appears under each of those tabs, and a tab with no matches gets an empty
                    // list.
                    for (_B item : bItems) {
                        if (block.ids.contains(item._id)) {
                            items.add(item);
                        }
                    }
                    List<CardModelHolder> models = new ArrayList<>();
                    if (SUB_BUILDER_FACTORY != null) {
                        // The builder depends only on the card's show types and mode, so every tab
                        // uses the same one. Each tab gets at most one model, and none when the
                        // factory or builder is null, which stops refreshData from switching to
                        // that tab.
                        CardMode mode = mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT();
                        ISubCardBuilder subBuilder = SUB_BUILDER_FACTORY.getBuilder(card.show_type, card.subshow_type, mode);
                        if (subBuilder != null) {
                            CardModelHolder baseModel = subBuilder.build(card, items, mCardModelHolder != null ? mCardModelHolder.getCardMode() : CardMode.DEFAULT());
                            models.add(baseModel);
                        }
                    }
                    // 去给定显示item
                    viewHolder.mBListMap.put(position, items);
                    viewHolder.mModelHolderMap.put(position, models);
                    if (block_now.equals(block.block)) {
                        selectedIndex = position;
                    }
                }
                // Selecting the tab and filling the list here, before the new listener is set,
                // shows the saved tab without sending a pingback.
                viewHolder.mTabs.setSelectedTab(selectedIndex);
                refreshData(viewHolder, selectedIndex, index);
                // 启动监听
                viewHolder.mTabs.setOnTabSelectedListener(new ITabIndicator.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(ITabIndicator.TabView tab, int position) {
                        refreshData(viewHolder, position, index);
                        Block block = viewHolder.mPositionMap.get(position);
                        if (block == null) {
                            return;
                        }
                        String bp = block.pType;
                        mBundle.putString("CLICK_PTYPE", "0-19-" + bp);
                        mBundle.putString("s_ptype", "0-9-2-" + bp);
                        List<_B> cardItemModels = viewHolder.mBListMap.get(position);
                        if (!StringUtils.isEmpty(cardItemModels)) {
                            EventData data = new EventData(viewHolder.mCardModel, cardItemModels.get(0));
                            CardPingBackHelper.getInstance().sendClickCardPingBack(context, data, 1, mBundle);
                        }
                    }

                    @Override
                    public void onTabUnSelected(ITabIndicator.TabView tab) {

                    }
                });
            }
        }
    }

    /**
     * Each tab is labelled with its block's name, the same string that is compared with block_now.
     */
    private ITabIndicator.TabView createTabView(Context context, Block block) {
        UniversalSearchTabView tab = new UniversalSearchTabView(context);
        tab.setText(block.block);
        return tab;
    }

    @Override
    public int getModelType() {
        return 167;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceFinder) {
        return inflateView(parent, resourceFinder, "card_tab_item_scroll");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceFinder) {
        return new ViewHolder(view, resourceFinder);
    }

    static class ViewHolder extends AbstractCardModel.ViewHolder {

        private RecyclerViewCardAdapter mCardAdapter;
        /**
         * The three caches are keyed by tab position and filled together in bindTabs.
         */
        private final SparseArray<Block> mPositionMap = new SparseArray<>();
        private final SparseArray<List<CardModelHolder>> mModelHolderMap = new SparseArray<>();
        private final SparseArray<List<_B>> mBListMap = new SparseArray<>();

        /**
         * Field initializers run after the super constructor, so these lookups run against the
         * holder state it set up.
         */
        private final SimpleTabIndicator mTabs = ((SimpleTabIndicator) findViewById("tabs"));
        private final RecyclerView mRecyclerView = (RecyclerView) findViewById("container");

        public ViewHolder(View root, ResourcesToolForPlugin resourceToolForPlugin) {
            super(root, resourceToolForPlugin);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(root.getContext(), LinearLayoutManager.HORIZONTAL, false));
        }

        /**
         * Creates the inner adapter once per holder, copying the listener factories and card mode
         * of the outer adapter mAdapter. With no mAdapter it stays null, bindTabs returns, and the
         * next bind tries again.
         */
        private void initAdapter(Context context) {
            if (mCardAdapter != null) {
                return;
            }
            if (mAdapter != null) {
                mCardAdapter = new RecyclerViewCardAdapter(ContextUtils.getOriginalContext(context), mAdapter.getDefaultListenerFactory(), mDependence);
                mCardAdapter.setCardMode(mAdapter.getCardMode());
                if (mAdapter.getCustomListenerFactory() != null) {
                    mCardAdapter.setCustomListenerFactory(mAdapter.getCustomListenerFactory());
                }
            } else {
                mCardAdapter = null;
            }

            if (mCardAdapter != null) {
                mRecyclerView.setAdapter(mCardAdapter);
            }
        }
    }
}
