package org.velreren.basecore.card.model;

import java.io.Serializable;
import java.util.List;

import org.velreren.basecore.card.model.item._B;

/**
 * 卡片头部：标题、副标题、图标和头部的 item。
 */
public class CardTopBanner implements Serializable {

    private static final long serialVersionUID = 1L;

    public Card card;
    /** False when the server sends no top banner content; builders then add no header. */
    public boolean effective;
    public String card_name;
    public String subname;
    public String icon;
    public String icon_bigger;
    public String icon_size;
    public String icon_type;
    public List<_B> item_list;
}
