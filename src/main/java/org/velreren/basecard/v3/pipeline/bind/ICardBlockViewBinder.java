package org.velreren.basecard.v3.pipeline.bind;

import android.view.View;
import android.view.ViewGroup;

import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v3.viewholder.RowViewHolder;

/**
 * Makes the view of a block and binds the block to it.
 */
public interface ICardBlockViewBinder<VH extends BlockViewHolder> {

    View createView(ViewGroup parent);

    VH createViewHolder(View view);

    void bindViewData(RowViewHolder rowViewHolder, VH blockViewHolder, ICardHelper cardHelper);
}
