package org.velreren.basecard.common.data;

/**
 * A card of the card v2 data model: its alias, its page and where its data came from.
 */
public interface CardData extends AbsCard {

    /** Source of a card's data. */
    enum CardSource {
        /** 默认卡片 */
        DEFAULT,
        /** 自定义卡片 */
        CUSTOM
    }

    CardPage getPage();

    CardSource cardSource();
}
