package com.velreren.card.builder;

import com.velreren.card.viewmodel.PopupActivityCardModel;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.IOptCardBuilder;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * Builds the popup activity card (card 105/5): one model with all its items.
 */
public class PopupActivityCardBuilder extends AbstractOriginalCardBuilder<_B> {

    private static final IOptCardBuilder INSTANCE = new PopupActivityCardBuilder();

    public static IOptCardBuilder getInstance(boolean singleton) {
        return singleton ? INSTANCE : new PopupActivityCardBuilder();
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
        return new PopupActivityCardModel(card.statistics, list, holderContext);
    }
}
