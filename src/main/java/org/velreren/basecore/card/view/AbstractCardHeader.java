/*
 * Base class for card header models built from a CardTopBanner. The constructor stores the banner,
 * builds one EventData per banner item under key 1 of mEventData, and only then takes the base
 * card from the banner. setCardTitleColor lets subclasses apply the card's name color to a title
 * view during binding.
 */
package org.velreren.basecore.card.view;

import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;

public abstract class AbstractCardHeader<VH extends org.velreren.basecore.card.view.AbstractCardModel.ViewHolder> extends
		AbstractCardModel<VH> {

	protected CardTopBanner mTopBanner;

	public AbstractCardHeader(CardStatistics statistics, CardTopBanner topBanner,
			CardModelHolder cardRuler) {
		super(statistics, cardRuler);

		mTopBanner = topBanner;

		// This must come after mTopBanner is assigned, since initClickData reads it. mBaseCard is
		// still unset at this point.
		initEventData();
		initEventExtra();

		if (mTopBanner != null) {
			mBaseCard = mTopBanner.card;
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
		if (mTopBanner == null) {
			return;
		}

        if (CollectionUtils.isNotEmpty(mTopBanner.item_list)) {
			int size = mTopBanner.item_list.size();
            EventData eventData = null;
            List<EventData> datas = new ArrayList<EventData>();

			for (int i = 0; i < size; i++) {
                // Unlike the footer, no click_event is copied from the item here. The EventData
                // wraps only the item and the statistics.
                eventData = new EventData(this, mTopBanner.item_list.get(i));
                eventData.setCardStatistics(mStatistics);
                datas.add(eventData);
			}

            if (mEventData == null) {
                mEventData = new HashMap<Integer, List<EventData>>();
            }

            // The list is indexed like item_list. put replaces any earlier list under key 1.
            mEventData.put(1, datas);
		}
	}

	/**
	 * The color is applied only when card_name_color is nonzero. Otherwise the text view keeps
	 * whatever color it already has, including one set on an earlier bind.
	 */
	protected void setCardTitleColor(TextView textView) {
        if (mTopBanner != null) {
            Card card = mTopBanner.card;
            if (card != null && card.style != null && card.style.card_name_color != 0) {
                textView.setTextColor(card.style.card_name_color);
            }
		}
	}

	@Override
    public void onRemove() {

    }

}
