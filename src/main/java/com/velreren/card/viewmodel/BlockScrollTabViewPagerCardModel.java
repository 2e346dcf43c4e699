/*
 * Specialises the tab-and-pager card for Block tab data. The constructor takes the blocks from the
 * first item's card index. Each page is built from the items whose _id matches the block's ids,
 * turned into models by createCardItems, plus a footer made from the block's itemList. Each tab is
 * a padded text label showing the block's name.
 */
package com.velreren.card.viewmodel;

import android.content.Context;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.tool.TabContentCardBuilder;
import com.velreren.card.view.SimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * A generic type of scrollTabViewPager ,the subTabContent is between the list ids and the list itemlist
 * if your subContent is between the list ids and the list itemlist ,you can extends this and override the "createModels" method
 */
public abstract class BlockScrollTabViewPagerCardModel extends BaseScrollTabViewPagerCardModel<Block> {

    public BlockScrollTabViewPagerCardModel(CardStatistics statistics, List<_B> modelList, CardModelHolder modelHolder) {
        super(statistics, modelList, modelHolder);

        // mBlocks stays null when the list is empty or the first item has no card or index, and
        // then no tabs or pages are built.
        _B notifyModel;
        if (CollectionUtils.valid(modelList)) {
            notifyModel = modelList.get(0);
            mCard = notifyModel.card;
            if (mCard != null && mCard.index != null) {
                mBlocks = notifyModel.card.index.blocks;
            }
        }
    }

    /**
     * Linear search of mBList that returns the first item whose _id equals id, or null when none
     * matches.
     */
    private _B findB(String id) {
        for (_B item : mBList) {
            if (item._id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * every subcard's area should be override this method
     *
     * @param context {@link Context}
     * @param block   {@link Block}
     * @return subcard list
     */
    @Override
    protected List<AbstractCardModel> createModels(Context context, Block block) {
        if (block != null) {
            List<AbstractCardModel> cardModels = null;
            if (CollectionUtils.valid(block.ids)) {
                List<_B> cardItems = new ArrayList<>();
                // Ids with no matching item are dropped and the order of block.ids is kept: ids
                // [a, b, c] with only a and c present give [a, c].
                for (String id : block.ids) {
                    _B data = findB(id);
                    if (data != null) {
                        cardItems.add(data);
                    }
                }
                if (CollectionUtils.valid(cardItems)) {
                    cardModels = createCardItems(block, cardItems);
                }
            }

            // A footer is built from a banner carrying the block's itemList and the card of its
            // first item.
            if (CollectionUtils.valid(block.itemList)) {
                _B parent = block.itemList.get(0);

                CardBottomBanner fakeBanner = new CardBottomBanner();
                fakeBanner.card = parent.card;
                fakeBanner.effective = true;
                fakeBanner.item_list = block.itemList;
                // The list returned by createCardItems is appended to, so it must be mutable. When
                // no ids matched and there is no itemList, the method returns null; an empty list
                // is returned only for a null block.
                if(cardModels == null) {
                    cardModels = new ArrayList<>();
                }
                cardModels.add(TabContentCardBuilder.createCardFooter(parent.card, fakeBanner, getCardModeHolder(), block));
            }
            return cardModels;
        }

        return Collections.emptyList();
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Block block, ResourcesToolForPlugin resourcesTool) {
        SimpleTextTabView tabView = new SimpleTextTabView(context);
        // Applies 15 dp of padding on the left and right only. A null block shows an empty label.
        int padding = UIUtils.dip2px(context, 15);
        tabView.setTextPadding(padding, 0, padding, 0);
        tabView.setText(block == null ? "" : block.block);
        return tabView;
    }
}
