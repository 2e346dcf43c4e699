/*
 * A common row whose width is the ConfigUtils screen width minus 20dp, with all other behaviour
 * inherited.
 */
package org.velreren.basecard.v3.viewmodel.row;

import android.content.Context;

import java.util.List;

import org.velreren.basecard.common.utils.ConfigUtils;
import org.velreren.basecard.v3.builder.block.IBlockBuilderFactory;
import org.velreren.basecard.v3.constant.RowModelType;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.mode.ICardMode;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class LiveCategoryEntryRowModel extends CommonRowModel {
    public LiveCategoryEntryRowModel(CardModelHolder cardModelHolder, ICardMode cardMode, IBlockBuilderFactory blockModelFactory, int blockSpan, RowModelType type, List block, CardLayout.CardRow cardRow) {
        super(cardModelHolder, cardMode, blockModelFactory, blockSpan, type, block, cardRow);
    }

    /**
     * If dpToPx used a density of 3, a 1080px screen would give 1080 − 60 = 1020px.
     */
    @Override
    public int getRowWidth(Context context) {
        return ConfigUtils.getWidth(context) - ConfigUtils.dpToPx(20.0F);
    }
}
