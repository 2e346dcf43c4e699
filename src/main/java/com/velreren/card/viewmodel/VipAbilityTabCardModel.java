/*
 * Turns a tabbed block into a VIP tab card, with getViewPagerScrollable returning false. For each
 * tab, createCardItems builds the page: one card model for the tab's items plus an optional footer
 * from the tab's bottom banner. createTabView gives every tab an equal share of the screen width.
 * onTabChanged sends a click pingback through runOnBackground for every tab change except the
 * initial one.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velreren.baselib.utils.ui.UIUtils;
import com.velreren.card.common.builder.helper.FooterHelper;
import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.view.VipSimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Tab;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * VIP超能力 Tab card
 */

public class VipAbilityTabCardModel extends TabScrollTabViewPagerCardModel {

    /**
     * Wraps the tab's click event and the statistics of the tab item's card into event data for
     * the pingback.
     */
    private EventData findClickData(TabItem tabItem) {
        final EventData eventData = new EventData(this, tabItem);
        eventData.event = tabItem.click_event;
        eventData.setCardStatistics(tabItem.card.statistics);
        return eventData;
    }

    private int getTabWidth(int tabCount) {
        // Screen width minus 10dp on each side, split evenly among the tabs. For example, on a
        // 1080px screen where dip2px(10.0f) is 30, 1020px remains, so three tabs are 340px each.
        // With zero tabs the full width is returned, which avoids dividing by zero.
        int tabWidth = ScreenUtils.getScreenWidth() - UIUtils.dip2px(10.0f) * 2;

        return tabCount > 0 ? tabWidth / tabCount : tabWidth;
    }

    public VipAbilityTabCardModel(CardStatistics cardStatistics, TabIndex indexBlock,
                                  CardModelHolder cardModelHolder) {
        super(cardStatistics, indexBlock, cardModelHolder);
    }

    @Override
    protected boolean getViewPagerScrollable() {
        return false;
    }

    @Override
    protected List<AbstractCardModel> createCardItems(Tab block, List<_B> items) {
        List<AbstractCardModel> creativeCardModels = new ArrayList<>();

        if (CollectionUtils.valid(items)) {
            Card card = items.get(0).card;

            // Exactly two items produce the two-image model; any other non-empty count produces
            // the single big-image model with the same list. Statistics come from the first item's
            // card, or are null when that item has no card.
            creativeCardModels.add(items.size() == 2 ?
                    new TwoHoriImagesCardModel(card == null ? null : card.statistics, items, null)
                    : new OneHoriBigImageCardModel(card == null ? null : card.statistics, items, null));
        }

        // The footer reuses the first banner item's card and is marked effective before
        // FooterHelper builds it.
        if (CollectionUtils.valid(block.bottomBanner)) {
            Card card = block.bottomBanner.get(0).card;
            CardBottomBanner cardBottomBanner = new CardBottomBanner();
            cardBottomBanner.item_list = block.bottomBanner;
            cardBottomBanner.card = card;
            cardBottomBanner.effective = true;
            creativeCardModels.add(FooterHelper.createCardFooter(card, cardBottomBanner));
        }

        // A tab with neither items nor a banner gets the shared empty list.
        return !creativeCardModels.isEmpty() ? creativeCardModels : Collections.<AbstractCardModel>emptyList();
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context context, Tab tab, ResourcesToolForPlugin mResourcesToolForPlugin) {
        VipSimpleTextTabView tabView = new VipSimpleTextTabView(context);
        // The width is computed from mBlocks.size(), so every tab gets the same share.
        tabView.setTabWidth(getTabWidth(mBlocks.size()));
        // The label is empty unless the tab, its item, its click event and that event's txt are
        // all present.
        tabView.setText(tab != null && tab.tabItem != null && tab.tabItem.click_event != null &&
                !TextUtils.isEmpty(tab.tabItem.click_event.txt)?tab.tabItem.click_event.txt:"");
        return tabView;
    }

    @Override
    public int getModelType() {
        return 211;
    }

    @Override
    protected void onTabChanged(final Context context, final BaseScrollTabViewPagerCardModel.ViewHolder viewHolder, final Tab tab, boolean
            isInit) {
        // The initial selection sends no pingback; only later tab changes do.
        if (isInit) {
            return;
        }

        viewHolder.runOnBackground(new Runnable() {
            @Override
            public void run() {
                if (tab != null && tab.tabItem != null) {
                    CardPingBackHelper.getInstance().sendClickCardPingBack(context,
                            findClickData(tab.tabItem), 1, null, 10013);
                }
            }
        });
    }

    @Override
    public void bindViewData(Context context, BaseScrollTabViewPagerCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceToolForPlugin, dependence);
        // The divider is hidden after the base binding, on every bind.
        holder.mDivider.setVisibility(View.GONE);
    }
}
