package org.velreren.basecard.common.model;

import org.velreren.basecard.common.data.AbsCard;
import org.velreren.basecard.common.data.CardPage;

/**
 * Card的接口
 */
public interface ICard extends AbsCard {

    /** 卡片数据的来源 */
    enum CardSource {
        /** 默认卡片 */
        DEFAULT,
        /** 自定义卡片 */
        CUSTOM
    }

    /** 返回所属页面 */
    CardPage getPage();

    CardSource cardSource();
}
