package org.velreren.basecore.card.model.item;

/**
 * A sort option item of a card.
 */
public class Sort extends _ITEM {

    private static final long serialVersionUID = 1L;
}
