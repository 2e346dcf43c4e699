package org.velreren.basecard.v3.mode;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.style.Theme;

/**
 * How the cards of a page are laid out: the layout set name, and the layout and themes of a card.
 */
public interface ICardMode {

    CardLayout getCardLayout(Card card);

    /**
     * The name of the layout set.
     */
    String getCardMode();

    Theme getLayoutTheme(Card card);

    Theme getTheme(Card card);
}
