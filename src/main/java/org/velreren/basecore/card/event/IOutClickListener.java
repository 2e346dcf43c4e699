package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.adapter.ICardAdapter;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Lets the page that shows the cards handle an action of a card itself (refresh, ...).
 */
public interface IOutClickListener {

    boolean onCardClick(String action, View view, AbstractCardModel.ViewHolder holder, ICardAdapter adapter,
                        EventData data, Bundle extra);
}
