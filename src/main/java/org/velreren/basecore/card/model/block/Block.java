package org.velreren.basecore.card.model.block;

import org.velreren.basecore.card.model.item._B;

import org.velreren.basecore.card.model.Card;
import java.util.List;

/**
 * Data holder for one block of a card; the fields are public and are not validated.
 */
public class Block {

    public String showType;

    public String block;

    public String bgImg;

    public String pType; // Package Type

    public Card card;

    /**
     * 按顺序排列的item ids
     */
    public List<String> ids;

    public List<_B> itemList;
}
