/*
 * Builds a tabbed card whose pages come from blocks, turning each block item into its own
 * single-item row model chosen by block.showType, each followed by a line divider. Tab scrolling
 * is turned off in binding. A tab click looks up the clicked block's first id among this card's
 * items and sends a click pingback. The pingback uses event data that is created once per item and
 * cached in a map for later clicks.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.card.pingback.CardPingBackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.block.Block;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.card.view.divider.LineDividerCardModel;
import org.velreren.basecore.card.widget.ITabIndicator;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OlympicTabCardModel extends BlockScrollTabViewPagerCardModel {

    /**
     * Caches the click event data per _B, so repeated clicks on one tab reuse the same EventData.
     */
    private Map<_B, EventData> mPosterClickData;

    public OlympicTabCardModel(CardStatistics cardStatistics, List<_B> bList, CardModelHolder mHolder) {
        super(cardStatistics, bList, mHolder);
    }

    @Override
    protected void initEventData() {
        // Creates an empty cache. findClickData depends on this map being non-null.
        mPosterClickData = new HashMap<>();
    }

    @Override
    public int getModelType() {
        // Constant type id for this tabbed card.
        return 133;
    }

    @Override
    protected List<AbstractCardModel> createCardItems(Block block, List<_B> bList) {
        // Each item is wrapped in a one-element list. showType "1" yields a one-meta row, "2" a
        // schedule row, and "3" a multi-meta row in which only index 0 is a title. Any other value
        // adds nothing. For example, three items with showType "3" produce six models: title,
        // divider, row, divider, row, divider.
        List<AbstractCardModel> models = new ArrayList<>();
        if (!StringUtils.isEmpty(bList)) {
            LineDividerCardModel dividerCardModel;
            for (int i = 0; i < bList.size(); i++) {
                List<_B> cardItemModels = new ArrayList<>(1);
                cardItemModels.add(bList.get(i));
                switch (block.showType) {
                    case "1":
                        OlympicOneMetaCardModel oneMetaModel = new OlympicOneMetaCardModel(block.card.statistics, cardItemModels, getCardModeHolder());
                        models.add(oneMetaModel);
                        dividerCardModel = new LineDividerCardModel(null, getCardModeHolder());
                        models.add(dividerCardModel);
                        break;
                    case "2":
                        OlympicScheduleCardModel scheduleModel = new OlympicScheduleCardModel(block.card.statistics, cardItemModels, getCardModeHolder());
                        models.add(scheduleModel);
                        dividerCardModel = new LineDividerCardModel(null, getCardModeHolder());
                        models.add(dividerCardModel);
                        break;
                    case "3":
                        OlympicMoreMetaCardModel moreMetaModel = new OlympicMoreMetaCardModel(block.card.statistics, cardItemModels, getCardModeHolder());
                        moreMetaModel.setIsTitle(i == 0);
                        models.add(moreMetaModel);
                        dividerCardModel = new LineDividerCardModel(null, getCardModeHolder());
                        models.add(dividerCardModel);
                        break;
                    default:
                        break;
                }
            }
        }
        return models;
    }

    private _B findBObject(String id) {
        // Performs a linear search of this card's items by _id. The first match wins, and null is
        // returned when none matches.
        for (_B bObject : mBList) {
            if (bObject._id.equals(id))
                return bObject;
        }
        return null;
    }

    private EventData findClickData(_B bObject) {
        // Lazily creates the event data, attaches the card's statistics, and stores it. Later
        // calls with the same _B return the stored instance.
        EventData eventData = mPosterClickData.get(bObject);
        if (eventData == null) {
            eventData = new EventData(this, bObject);
            eventData.setCardStatistics(mCard.statistics);
            mPosterClickData.put(bObject, eventData);
        }
        return eventData;
    }

    @Override
    public void bindViewData(Context context, BaseScrollTabViewPagerCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);
        // Turns off scrolling on the holder after the base binding.
        holder.setScrollble(false);
        setOnItemClickListener(holder, new ITabIndicator.OnItemClickListener() {
            @Override
            public void onItemClick(ITabIndicator.TabView tabView, int position) {
                // The tab position indexes mBlocks directly. The pingback targets the item whose
                // _id equals the block's first id, uses code 10026, and on search pages adds
                // s_ptype such as "0-9-3" for ptype "9".
                if (mBlocks != null) {
                    Block block = mBlocks.get(position);
                    if (block != null) {
                        Bundle b = null;
                        if (isInSearchPage) {
                            b = new Bundle();
                            b.putString("CLICK_PTYPE", "0-24-3");
                            b.putString("s_ptype", "0-" + ptype + "-3");
                        }
                        CardPingBackHelper.getInstance().sendClickCardPingBack(tabView.getContext(), findClickData(findBObject(block.ids.get(0))), 1, b, 10026);
                    }
                }
            }
        });
    }

}
