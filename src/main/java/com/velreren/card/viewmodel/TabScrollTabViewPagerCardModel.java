package com.velreren.card.viewmodel;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * A tab card whose tabs come from a tab index: each tab's page shows the cards built from that
 * tab's items; the index's current tab shows first.
 */
public abstract class TabScrollTabViewPagerCardModel extends BaseScrollTabViewPagerCardModel<Tab> {

    public TabScrollTabViewPagerCardModel(CardStatistics statistics, TabIndex tabIndex, CardModelHolder holder) {
        super(statistics, allItems(tabIndex), holder);
        if (tabIndex != null) {
            mCard = tabIndex.card;
            mBlocks = tabIndex.tabs;
            if (mBlocks != null && tabIndex.current_tab >= 0 && tabIndex.current_tab < mBlocks.size()) {
                mDefaultTabIndex = tabIndex.current_tab;
            }
        }
    }

    private static List<_B> allItems(TabIndex tabIndex) {
        List<_B> items = new ArrayList<>();
        if (tabIndex != null && tabIndex.tabs != null) {
            for (Tab tab : tabIndex.tabs) {
                if (tab != null && tab.items != null) {
                    items.addAll(tab.items);
                }
            }
        }
        return items;
    }

    @Override
    protected List<AbstractCardModel> createModels(Context context, Tab tab) {
        if (tab == null) {
            return null;
        }
        return createCardItems(tab, CollectionUtils.valid(tab.items) ? tab.items : new ArrayList<_B>());
    }
}
