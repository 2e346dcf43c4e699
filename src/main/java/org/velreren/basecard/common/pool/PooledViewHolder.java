package org.velreren.basecard.common.pool;

import org.velreren.basecard.common.viewmodel.CardViewHolder;

/**
 * A view holder that can be pooled (see CardViewHolder).
 */
public interface PooledViewHolder extends CardViewHolder {
}
