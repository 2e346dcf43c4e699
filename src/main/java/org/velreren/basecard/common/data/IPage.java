package org.velreren.basecard.common.data;

import java.util.List;

/**
 * A page of cards.
 */
public interface IPage {

    List<? extends ICard> getCards();
}
