package com.velreren.card.builder;

import com.velreren.card.viewmodel.VipMessageTipsCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builds the vip message tips card (card 904/1): one model with all its items.
 */
public class VipMessageCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new VipMessageCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new VipMessageCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return CELL_COUNT_AUTO;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holderContext, Card card, List<_B> list, int cardRow, int cellCount, int modelType) {
        return new VipMessageTipsCardModel(card.statistics, list, holderContext);
    }
}
