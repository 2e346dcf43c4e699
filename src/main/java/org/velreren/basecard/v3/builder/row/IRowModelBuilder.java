package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the row model of one layout row of a card from the blocks that the row shows.
 */
public interface IRowModelBuilder {

    AbsRowModel build(CardModelHolder cardModelHolder, RowModelType rowType, ICardHelper cardHelper, ICardMode cardMode,
                      List<Block> blocks, CardLayout.CardRow row);
}
