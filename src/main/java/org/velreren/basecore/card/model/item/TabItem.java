package org.velreren.basecore.card.model.item;

/**
 * The title item of a tab.
 */
public class TabItem extends _ITEM {

    private static final long serialVersionUID = 1L;
}
