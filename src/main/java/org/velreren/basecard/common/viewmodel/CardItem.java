package org.velreren.basecard.common.viewmodel;

import java.util.List;

import org.velreren.basecard.common.data.AbsCard;

/**
 * Holds the card view models built from one card.
 */
public interface CardItem<M extends CardModel> extends IViewModelHolder {

    @Override
    AbsCard getCard();

    @Override
    List<M> getModelList();

    void remove(int modelIndex);
}
