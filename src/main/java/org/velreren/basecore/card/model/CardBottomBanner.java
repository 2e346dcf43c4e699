package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item._B;

/**
 * 卡片底部：底部的 item，例如“查看更多”。
 */
public class CardBottomBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    public Card card;
    /** False when the server sends no bottom banner content; builders then add no footer. */
    public boolean effective;
    /** Set once the footer has been laid out below the card's items. */
    public boolean layBottom;
    public List<_B> item_list;
}
