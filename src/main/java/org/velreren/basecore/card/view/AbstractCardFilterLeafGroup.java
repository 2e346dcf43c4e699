package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.FilterLeaf;

/**
 * Card model of a filter leaf group: a row of filter options of which one is selected. The
 * options are the leaves of the first group; each gets click data at its position, holding the
 * leaf and the group's click event.
 */
public abstract class AbstractCardFilterLeafGroup<VH extends AbstractCardModel.ViewHolder> extends AbstractCardModel<VH> {

    protected List<FilterLeafGroup> mGroupList;
    protected FilterLeafGroup mFilterLeafGroup;
    protected List<FilterLeaf> mLeafList;

    public AbstractCardFilterLeafGroup(CardStatistics statistics, List<FilterLeafGroup> groups, CardModelHolder cardModelHolder) {
        super(statistics, cardModelHolder);
        mGroupList = groups;
        if (CollectionUtils.isNotEmpty(groups)) {
            mFilterLeafGroup = groups.get(0);
        }
        if (mFilterLeafGroup != null) {
            mBaseCard = mFilterLeafGroup.card;
            mLeafList = mFilterLeafGroup.leafs;
        }
        initEventData();
        initEventExtra();
    }

    @Override
    protected void initEventData() {
        if (CollectionUtils.isEmpty(mLeafList)) {
            return;
        }
        List<EventData> eventDatas = new ArrayList<>(mLeafList.size());
        for (FilterLeaf leaf : mLeafList) {
            EventData ed = new EventData(this, leaf);
            ed.setCardStatistics(mStatistics);
            ed.event = mFilterLeafGroup.click_event;
            eventDatas.add(ed);
        }
        if (mEventData == null) {
            mEventData = new HashMap<>(1);
        }
        mEventData.put(1, eventDatas);
    }

    @Override
    protected void initEventExtra() {
    }

    @Override
    public void onRemove() {
        if (mFilterLeafGroup == null) {
            return;
        }
        Card card = mFilterLeafGroup.card;
        if (card != null && card.filterItems != null) {
            card.filterItems.removeAll(mGroupList);
        }
    }
}
