/*
 * Builds a tabbed card from a TabIndex, where each Tab is a block. A selected tab's content is a
 * single HorizontalScrollCardModel built from that tab's items. The constructor copies the card,
 * the tab list and the starting index. The class supplies createTabView for oval text tabs and
 * createTabContentModels for tab content. Switching to any tab other than the first sends a click
 * pingback through runOnBackground. onRemove takes this card's tabs back out of the parent card's
 * tab list.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.OvalTextTabView;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
 id:198
 */
public class ProgramListCardModel extends BaseTabCardModel<Tab> {
    public ProgramListCardModel(CardStatistics cardStatistics, TabIndex tabIndex, CardModelHolder cardModelHolder) {
        super(cardStatistics, cardModelHolder);
        // A null TabIndex or a null tab list returns before mBaseCard, mBlocks and
        // mDefaultTabIndex are assigned.
        if (tabIndex == null || tabIndex.tabs == null) {
            return;
        }
        mBaseCard = tabIndex.card;
        mBlocks = tabIndex.tabs;
        // current_tab is used only when it is strictly between 0 and the tab count. For example,
        // with 3 tabs, 2 is kept, while 0, 3 or -1 all give 0.
        mDefaultTabIndex = 0 < tabIndex.current_tab && tabIndex.current_tab < mBlocks.size() ? tabIndex.current_tab : 0;
    }

    @Override
    protected List<AbstractCardModel> createCardItems(Context context, Tab tab, List<_B> bList) {
        // bList is read at index 0 without a check; within this class it is called only from
        // createTabContentModels after CollectionUtils.valid(tab.items). The card and its
        // statistics come from that first item, and the holder passed on is null.
        Card card = bList.get(0).card;
        CardStatistics cardStatistics = card.statistics;
        CardModelHolder holder = null;
        HorizontalScrollCardModel cardModel = new HorizontalScrollCardModel(cardStatistics, card, bList, holder);
        List<AbstractCardModel> cardModels = new ArrayList<>();
        cardModels.add(cardModel);
        return cardModels;
    }

    @Override
    protected List<AbstractCardModel> createTabContentModels(Context context, Tab tab) {
        // Returns null, not an empty list, for a missing tab or for items that fail
        // CollectionUtils.valid.
        if (tab == null || !CollectionUtils.valid(tab.items)) {
            return null;
        }

        return createCardItems(context, tab, tab.items);
    }

    @Override
    protected void afterTabChanged(final Context context, final ViewHolder vh, final Tab tab, boolean isFirstTab) {
        // The first tab is skipped, so the pingback fires only on later tab switches.
        if (isFirstTab) {
            return;
        }

        vh.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (tab != null && tab.tabItem != null) {

                    CardPingBackHelper.getInstance().sendClickCardPingBack(context, findClickData(tab.tabItem), 1, null, 10013);
                }
            }
        });
        return;
    }

    /**
     * Wraps the tab item with its click_event and the statistics of the tab item's card.
     * tabItem.card is read without a null check.
     */
    private EventData findClickData(TabItem tabItem) {
        EventData eventData = new EventData(this, tabItem);
        eventData.event = tabItem.click_event;
        eventData.setCardStatistics(tabItem.card.statistics);
        return eventData;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Tab tab) {
        OvalTextTabView tabView = new OvalTextTabView(context);
        // Text is set only when the whole chain down to click_event.txt is present and non-empty.
        // Otherwise the tab view is returned without text.
        if (tab != null && tab.tabItem != null && tab.tabItem.click_event != null && !TextUtils.isEmpty(tab.tabItem.click_event.txt)) {
            tabView.setText(tab.tabItem.click_event.txt);
        }
        return tabView;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(parent, resourcesToolForPlugin, "card_tab_simple2");
    }

    @Override
    public int getModelType() {
        return 198;
    }

    @Override
    public void onRemove() {
        //to remove original tab;
        if (CollectionUtils.isNullOrEmpty(mBlocks)) {
            return;
        }
        Card card = null;
        // Only a Card base gives access to tabIndex, so any other type returns without changes.
        if (mBaseCard instanceof Card) {
            card = (Card) mBaseCard;
        }

        if (card == null || card.tabIndex == null) {
            return;
        }

        if (CollectionUtils.isNullOrEmpty(card.tabIndex.tabs)) {
            return;
        }
        // Removes each of this model's tabs from the parent card's tab list, matched by equality.
        card.tabIndex.tabs.removeAll(mBlocks);
    }
}
