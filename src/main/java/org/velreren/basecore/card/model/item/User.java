package org.velreren.basecore.card.model.item;

/**
 * A user item of a card; shows its metas and opens its click event.
 */
public class User extends _ITEM {

    private static final long serialVersionUID = 1L;
    /** Subscribe state of the user: 1 and 3 carry a subscribe button. */
    public int type;
}
