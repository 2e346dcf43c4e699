package org.velreren.basecard.v3.builder.row;

import java.util.List;

import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodel.row.CommonRowModel;
import org.velreren.basecard.v3.viewmodel.row.FoldSwitchRowModel;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * Builds the rows of a service card that folds to its first line. The fold state is kept in the
 * preferences under SERVICE_CARD_FOLD_STATUS.
 */
public class FoldSwitchRowModelBuilder extends CommonRowModelBuilder {

    /**
     * Blocks shown while the card is folded.
     */
    public static final int FIRST_LINE_BLOCK_NUM = 4;

    public static final String SERVICE_CARD_FOLD_STATUS = "service_card_fold_status";
    public static final String SERVICE_FOLD_STATUS = "1";
    public static final String SERVICE_UNFOLD_STATUS = "0";

    @Override
    protected CommonRowModel createBodyRowModel(CardModelHolder cardModelHolder, RowModelType rowType, ICardHelper cardHelper,
                                                ICardMode cardMode, List<Block> blocks, int modelType, CardLayout.CardRow row) {
        return new FoldSwitchRowModel(cardModelHolder, cardMode, cardHelper.getBlockBuilderFactory(), modelType, rowType,
                blocks, row);
    }
}
