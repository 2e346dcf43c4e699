/*
 * Base class for card footer models built from a CardBottomBanner. The constructor stores the
 * banner, then builds click data before taking the base card from the banner. Each banner item
 * becomes an EventData that carries the item's own click_event and the shared statistics. The list
 * is stored under key 1 of mEventData, in the same order as item_list.
 */
package org.velreren.basecore.card.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.CardBottomBanner;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardFooter<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder> extends
		AbstractCardModel<VH> {

	protected CardBottomBanner mBottomBanner;

	public AbstractCardFooter(CardStatistics statistics,
			CardBottomBanner banner, CardModelHolder cardModelRuler) {
		super(statistics, cardModelRuler);

		mBottomBanner = banner;

		// This must run after mBottomBanner is assigned, because initClickData reads it. A
		// subclass override runs before that subclass's own fields are initialized.
		initEventData();
        initEventExtra();

		if (mBottomBanner != null) {
			// mBaseCard is assigned only after event setup, so initClickData cannot use it.
			mBaseCard = mBottomBanner.card;
		}
	}

	@Override
	protected void initEventData() {
		initClickData();
	}

	@Override
    protected void initEventExtra() {

    }

	protected void initClickData() {
		if (mBottomBanner == null) {
			return;
		}

        if (CollectionUtils.isNotEmpty(mBottomBanner.item_list)) {
            EventData eventData = null;
            int size = mBottomBanner.item_list.size();
            List<EventData> datas = new ArrayList<EventData>();
			_B cardItem;
			for (int i = 0; i < size; i++) {
                cardItem = mBottomBanner.item_list.get(i);
                eventData = new EventData(this, cardItem);
                eventData.event = cardItem.click_event;
                eventData.setCardStatistics(mStatistics);
                datas.add(eventData);
			}

            if (mEventData == null) {
                mEventData = new HashMap<Integer, List<EventData>>();
            }
            // Key 1 holds the per-item click list, where position i matches item_list position i.
            // put replaces any list stored there earlier.
            mEventData.put(1, datas);
		}

	}

	@Override
    public void onRemove() {

    }
}
