package org.velreren.basecore.card.event;

import android.util.SparseArray;

import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * What a click hands to the card event listeners: the card model it came from, the item it was
 * on, the event to run, the card's statistics and optional keyed extras.
 */
public class EventData {

    public AbstractCardModel cardModel;
    public Object data;
    public EVENT event;
    public CardStatistics cardStatistics;
    private SparseArray<Object> mExtras;

    public EventData() {
    }

    public EventData(AbstractCardModel cardModel, Object data) {
        this.cardModel = cardModel;
        this.data = data;
    }

    public EventData(AbstractCardModel cardModel, Object data, EVENT event) {
        this(cardModel, data);
        this.event = event;
    }

    public CardStatistics getCardStatistics() {
        return cardStatistics;
    }

    public void setCardStatistics(CardStatistics statistics) {
        cardStatistics = statistics;
    }

    public void putExtra(int key, Object value) {
        if (mExtras == null) {
            mExtras = new SparseArray<>();
        }
        mExtras.put(key, value);
    }

    public Object getExtra(int key) {
        return mExtras == null ? null : mExtras.get(key);
    }
}
