/*
 * Turns a card's item list into one top model: a WalletTopPosterCardModel when there is exactly
 * one item, or a FocusGroupCardModelNew holding all items when there are more. A null card, or an
 * item list the validity check rejects, gives null rather than an empty list. The cell-count and
 * per-row model hooks return zero and null.
 */
package com.velreren.card.builder;

import com.velreren.card.viewmodel.FocusGroupCardModelNew;
import com.velreren.card.viewmodel.WalletTopPosterCardModel;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.builder.AbstractOriginalCardBuilder;
import org.velreren.basecore.card.builder.BuilderAttachment;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;

public class WalletTopPosterCardBuilder extends AbstractOriginalCardBuilder<_B> {
    private static final WalletTopPosterCardBuilder instance = new WalletTopPosterCardBuilder();

    /**
     * Returns the concrete builder type. Passing true gives the shared static instance.
     */
    public static WalletTopPosterCardBuilder getInstance(boolean singleton) {
        return singleton ? instance : new WalletTopPosterCardBuilder();
    }

    @Override
    protected List<_B> getItems(Card card) {
        // Returns the card's items directly, though with zero cells and a null newModel, rows are
        // not built through this path here.
        return card.bItems;
    }

    @Override
    protected int getCellCount() {
        return 0;
    }

    @Override
    protected AbstractCardModel newModel(CardModelHolder holderContext, Card card, List<_B> list, int cardRow, int cellCount, int modelType) {
        return null;
    }


    @Override
    protected List<AbstractCardModel> onCreateOriginalCardItems(CardModelHolder holderContext, Card card, CardMode mode, BuilderAttachment builderAttachment) {

        if(card == null) {
            return null;
        }
        List<AbstractCardModel> cardModels = new ArrayList<>();
        // When the validity check passes, the list is assumed non-empty, so the size test below
        // picks one model or the other.
        if (CollectionUtils.valid(card.bItems)) {
            List<_B> bItems = card.bItems;

            if(bItems.size() == 1) {
                cardModels.add(new WalletTopPosterCardModel(card.statistics, bItems, holderContext));
            } else {
                // Two or more items all go into one focus-group model.
                cardModels.add(new FocusGroupCardModelNew(card.statistics, bItems, holderContext));
            }

            return cardModels;
        }
        // An item list rejected by the validity check returns null, not the empty cardModels list.
        return null;
    }
}
