package org.velreren.basecore.card.event;

import android.os.Bundle;
import android.view.View;

import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Handles a click on a card view; true when it handled it.
 */
public interface ICardClickListener extends ICardEventListener {

    boolean onClick(View view, AbstractCardModel.ViewHolder holder, EventData data, int position, Bundle extra);
}
