package org.velreren.basecard.common.viewholder;

import org.velreren.basecard.common.viewmodel.CardViewHolder;

/**
 * A view holder that can be pooled (see CardViewHolder).
 */
public interface CardViewItem extends CardViewHolder {
}
