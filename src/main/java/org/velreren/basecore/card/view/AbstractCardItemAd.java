/*
 * Base class for card models that display a group of _AD items. The constructor takes the base
 * card from the first ad, then builds one EventData per ad. Each EventData carries the ad's own
 * click_event and the statistics, and the list is stored under key 1 of mEventData. onRemove
 * removes this model's ads from the first ad's card.adItems.
 */
package org.velreren.basecore.card.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public abstract class AbstractCardItemAd<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder> extends
		AbstractCardModel<VH> {

	protected List<_AD> mAdList;

	public AbstractCardItemAd(CardStatistics statistics,
			List<_AD> list, CardModelHolder cardRuler) {
		super(statistics, cardRuler);
		mAdList = list;

		// The list must be non-empty and non-null, because get(0) is called without the empty
		// check that initClickData makes.
		if (mAdList.get(0) != null) {
		    mBaseCard = mAdList.get(0).card;
		}

		// Event setup runs after mBaseCard is set, which differs from the header, footer and
		// comment classes.
		initEventData();
		initEventExtra();
	}

	@Override
	protected void initEventData() {
		initClickData();
	}

	@Override
	protected void initEventExtra() {

	}
	
	@Override
	public void bindViewData(Context context,VH holder, ResourcesToolForPlugin resourceTool, IDependenceHandler rta) {
		super.bindViewData(context, holder, resourceTool, rta);
	}

	@Override
    public void onRemove() {
        if (CollectionUtils.isEmpty(mAdList)) {
            return;
        }

        _AD adItem = mAdList.get(0);
        Card card = null;
        if (adItem != null)
            card = adItem.card;

        if (card == null || CollectionUtils.isEmpty(card.adItems))
            return;

        // removeAll drops every ad in the card's adItems that equals an entry of mAdList, using
        // only the first ad's card.
        card.adItems.removeAll(mAdList);
    }

	protected void initClickData() {
		if (CollectionUtils.isEmpty(mAdList)) {
			return;
		}

        EventData eventData = null;
		int size = mAdList.size();
        List<EventData> datas = new ArrayList<EventData>();
		for (int i = 0; i < size; i++) {
            eventData = new EventData(this, mAdList.get(i));
            eventData.setCardStatistics(mStatistics);
            // The order in datas matches mAdList, so position i maps back to ad i.
            eventData.event = mAdList.get(i).click_event;
			datas.add(eventData);
		}

        if (mEventData == null) {
            mEventData = new HashMap<Integer, List<EventData>>(1);
        }

        mEventData.put(1, datas);
	}
}
