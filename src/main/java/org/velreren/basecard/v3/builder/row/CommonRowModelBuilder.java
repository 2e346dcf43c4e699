package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds a plain row of blocks for every layout row; subclasses pick another row model class. The
 * model type given is 0, so the row takes its view type from its card, blocks and layout row.
 */
public class CommonRowModelBuilder implements IRowModelBuilder {

    @Override
    public AbsRowModel build(CardModelHolder cardModelHolder, RowModelType rowType, ICardHelper cardHelper,
                             ICardMode cardMode, List<Block> blocks, CardLayout.CardRow row) {
        return createBodyRowModel(cardModelHolder, rowType, cardHelper, cardMode, blocks, 0, row);
    }

    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowType, ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blocks, int modelType, CardLayout.CardRow row) {
        return new CommonRowModel<>(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), modelType, rowType,
                blocks, row);
    }
}
