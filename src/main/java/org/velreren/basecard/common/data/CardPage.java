package org.velreren.basecard.common.data;

import java.util.List;

/**
 * A page of cards as the card adapters see it.
 */
public interface CardPage extends IPage {

    @Override
    List<? extends BaseCard> getCards();
}
