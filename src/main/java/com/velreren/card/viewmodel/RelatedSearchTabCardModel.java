/*
 * Builds a tab card in which each Block is a tab whose ids name items of the card's _B list; the
 * blocks come from the first item's card index. For each tab, createTabContentModels resolves the
 * ids through findB and passes the found items to createCardItems, which picks a content model by
 * showType. It appends a footer when the tab has its own item list. Switching tabs posts a click
 * pingback to the UI thread, and onRemove detaches this card's blocks from the card's tab index.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.card.pingback.CardPingBackHelper;
import com.velreren.card.tool.TabContentCardBuilder;
import com.velreren.card.view.SimpleTextTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RelatedSearchTabCardModel extends BaseTabCardModel<Block> {
    /**
     * Stays null when the constructor receives a null or empty list.
     */
    protected List<_B> mBList;

    public RelatedSearchTabCardModel(CardStatistics cardStatistics,List<_B> bList,
                                     CardModelHolder cardModelHolder) {
        super(cardStatistics, cardModelHolder);
        // mBlocks is assigned here only when the first item's card has an index.
        if(CollectionUtils.valid(bList)){
            mBList = bList;
            _B cardItemModel = bList.get(0);
            if(cardItemModel.card != null && cardItemModel.card.index != null){
                mBlocks = cardItemModel.card.index.blocks;
            }
        }
    }

    @Override
    public int getModelType() {
        return 165;
    }

    @Override
    public View createView(ViewGroup viewGroup,ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(viewGroup, resourceToolForPlugin, "card_tab_simple");
    }

    @Override
    protected List<AbstractCardModel> createTabContentModels(Context context, Block tab) {
        // Items are collected in the tab's id order; ids with no matching item are skipped.
        List<String> tabIds = tab.ids;
        List<AbstractCardModel> mTabContentModels = null;

        if(CollectionUtils.valid(tabIds)){
            ArrayList<_B> tabList = new ArrayList<>();
            for(String id: tabIds){
                _B bItem = findB(id);
                if( bItem != null){
                    tabList.add(bItem);
                }
            }

            // createCardItems reads list.get(0), so it is only called here with a non-empty list.
            if(!tabList.isEmpty()){
                mTabContentModels = new ArrayList<>(createCardItems(context,tab,tabList));
            }
        }


        // A tab with its own item list gets a footer from a bottom banner built on the first
        // item's card and the whole list.
        if(CollectionUtils.valid(tab.itemList)){
            _B cardBase = tab.itemList.get(0);
            CardBottomBanner bottomBanner = new CardBottomBanner();
            bottomBanner.card = cardBase.card;
            bottomBanner.effective = true;
            bottomBanner.item_list = tab.itemList;

            if (mTabContentModels == null)   mTabContentModels = new ArrayList<>();

            mTabContentModels.add(TabContentCardBuilder.createCardFooter(cardBase.card, bottomBanner, null));
        }

        // Null when the tab has no resolvable ids and no item list.
        return mTabContentModels;
    }

    /**
     * 创建内容的CardModels
     *
     * @param tab     选中的Tab
     * @param list    所有的items
     */
    @Override
    protected List<AbstractCardModel> createCardItems(Context context, Block tab, List<_B> list) {
        // showType "1" and "3" both use the V model, which also receives showType, and "2" uses
        // the S model. An empty or any other showType yields an empty list. Statistics come from
        // the first item's card when it has one.
        AbstractCardModel model = null;
        String showType = tab.showType;
        if(!TextUtils.isEmpty(showType)){

            Card cardv = list.get(0).card;

            if ("1".equals(showType) || "3".equals(showType)) {
                model = new RelatedSearchPluginVCardModel((cardv != null) ? cardv.statistics : null, list, getCardModeHolder(),showType);
            } else if ("2".equals(showType)) {
                model = new RelatedSearchPluginSCardModel((cardv != null) ? cardv.statistics : null, list, getCardModeHolder());
            }
            if(model != null){
                List<AbstractCardModel>  mTabContentModels = new ArrayList<>();
                mTabContentModels.add(model);
                return mTabContentModels;
            }

        }

        return Collections.emptyList();
    }

    @Override
    public void onRemove() {
        // Nothing is detached without blocks, or when the first item's card has no tab index or an
        // empty tab list.
        if(CollectionUtils.isNullOrEmpty(mBlocks)){
            return;
        }
        Card c = null;
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B cardBase = mBList.get(0);
            if (cardBase != null) {
                c = cardBase.card;
            }
        }

        if (c != null && c.tabIndex != null) {
            if (CollectionUtils.isNullOrEmpty(c.tabIndex.tabs)) {
                return;
            }
            // removeAll drops every tab equal to any of this card's blocks.
            c.tabIndex.tabs.removeAll(mBlocks);
        }
    }

    /**
     * Linear scan returning the first item whose _id equals id, or null.
     */
    protected _B findB(String id) {
        for (_B bItem : mBList) {
            if (bItem._id.equals(id)){
                return bItem;
            }
        }
        return null;
    }

    @Override
    protected ITabIndicator.TabView createTabView(Context paramContext, Block paramCategory) {
        SimpleTextTabView textTabView = new SimpleTextTabView(paramContext);
        textTabView.setText(paramCategory.block);
        return textTabView;
    }

    @Override
    protected void afterTabChanged(final Context context, BaseTabCardModel.ViewHolder paramViewHolder, final Block cat, boolean isSelected) {
        // The pingback runs only for a non-null tab with isSelected false, and is posted through
        // the holder's runOnUIThread.
        if (cat != null && !isSelected) {
            paramViewHolder.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    //发送Tab点击Pingbakc
                    if (CollectionUtils.valid(cat.ids)) {
                        String firstId = cat.ids.get(0);

                        _B bItem = findB(firstId);
                        if(bItem != null){
                            String showType = cat.showType;
                            if(!android.text.TextUtils.isEmpty(showType)){
                                // showType "1" maps to type "2", "2" to "3", "3" to "4", and any
                                // other non-empty value to "1". For example, showType "2" sends
                                // CLICK_PTYPE "0-19-3".
                                String type ="1";
                                if("1".equals(showType)){
                                    type = "2";
                                }else if("2".equals(showType)){
                                    type = "3";
                                }else if("3".equals(showType)){
                                    type = "4";
                                }
                                Bundle clickBundle = new Bundle();
                                clickBundle.putString("CLICK_PTYPE", "0-19-"+type);
                                clickBundle.putString("s_ptype", "0-" + ptype + "-3");

                                // The click data is built from the tab's first id, and only when
                                // that id resolves to an item.
                                CardPingBackHelper.getInstance().sendClickCardPingBack(context, findClickData(bItem), 1,
                                        clickBundle, 10026);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Wraps this model and the item, then attaches the item's card statistics, so bItem.card must
     * be non-null.
     */
    private org.velreren.basecore.card.event.EventData findClickData(_B bItem){
        org.velreren.basecore.card.event.EventData data = new org.velreren.basecore.card.event.EventData(this,bItem);
        data.setCardStatistics(bItem.card.statistics);
        return data;
    }
}
