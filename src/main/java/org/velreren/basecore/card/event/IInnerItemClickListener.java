package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Handles a click on an item inside a card's list; true when it handled it.
 */
public interface IInnerItemClickListener extends ICardEventListener {

    boolean onItemClick(View view, AbstractCardModel.ViewHolder holder, EventData data, int position, Bundle extra);
}
