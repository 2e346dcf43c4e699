package org.velreren.basecard.common.lifecycle;

import org.velreren.basecard.common.viewmodel.CardViewHolder;

/**
 * A view holder that can be pooled (see CardViewHolder).
 */
public interface ICardEventSubscriber extends CardViewHolder {
}
