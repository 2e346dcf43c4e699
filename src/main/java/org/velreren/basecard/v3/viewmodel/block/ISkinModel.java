package org.velreren.basecard.v3.viewmodel.block;

import org.velreren.basecard.v3.viewholder.AbsViewHolder;

/**
 * A model whose views take the active skin: apply puts it on, unApply restores the plain look.
 */
public interface ISkinModel {

    void apply(AbsViewHolder holder);

    void unApply(AbsViewHolder holder);
}
