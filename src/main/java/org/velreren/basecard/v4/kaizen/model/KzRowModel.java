package org.velreren.basecard.v4.kaizen.model;

import android.view.View;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;

/**
 * The row model behind a Kaizen view that shows several blocks (such as a pager): it binds the
 * view of each block and knows the card adapter of the list.
 */
public interface KzRowModel {

    /** Binds the data of blockModel to its view. */
    void bindBlockView(AbsBlockModel blockModel, View view);

    ICardAdapter getCardAdapter();
}
