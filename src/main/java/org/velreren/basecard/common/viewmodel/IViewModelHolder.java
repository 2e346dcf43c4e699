package org.velreren.basecard.common.viewmodel;

import java.util.List;

import org.velreren.basecard.common.data.ICard;

/**
 * Holds the view models built from one card.
 */
public interface IViewModelHolder {

    ICard getCard();

    List<? extends IViewModel> getModelList();

    int getModelSize();
}
