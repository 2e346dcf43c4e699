package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Handles a long click on a card view; true when it handled it.
 */
public interface ICardLongClickListener extends ICardEventListener {

    boolean onLongClick(View view, AbstractCardModel.ViewHolder holder, EventData data, int position, Bundle extra);
}
