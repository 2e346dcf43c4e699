/*
 * Builds the model list for a CustomCard: an optional top divider, the subclass's item models,
 * then an optional bottom divider, all placed in a CardModelHolder by build(). Whether a divider
 * appears comes from the card's has_top_bg and has_bottom_bg flags, not from the dividers' own
 * has_divider. Those flags are written into the divider objects before the dividers are built.
 * setCardData must receive a CustomCard first; otherwise mCard stays null and build() gives a
 * holder with a null model list.
 */
package org.velreren.basecore.card.tool;

import java.util.LinkedList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.custom.CustomCard;
import org.velreren.basecore.card.view.AbstractCardDivider;
import org.velreren.basecore.card.view.AbstractCardModel;

/**
 * 自定义卡片布局组件
 * 
 */

public abstract class CustomCardBuilder implements ICardBuilder {

    /**
     * 卡片数据
     */
    protected CustomCard mCard;
    /**
     * UI展现模式
     */
    protected CardMode   mMode;

    /**
     * 创建卡片列表Model集合
     * 
     * @param holder
     * @param card
     * @return
     */
    public LinkedList<AbstractCardModel> build(CardModelHolder holder, CustomCard card) {
        if (card == null) return null;

        LinkedList<AbstractCardModel> models = new LinkedList<AbstractCardModel>();
        // 顶部分割线
        createCardDivider(holder, card, models);
        // 卡体部分
        List<AbstractCardModel> items = createCardItems(holder);
        if (CollectionUtils.isNotEmpty(items)) {
            models.addAll(items);
        } else {
            // No items discards the top divider already added and returns null, leaving the holder
            // with a null model list.
            return null;
        }
        // 底部分割线
        if (hasBottomDivider()) {
            // Writes the flag into the card's divider data, changing the card object itself,
            // before CardDividerBuilder reads it.
            card.bottom_divider.has_divider = true;
            AbstractCardDivider bottom = CardDividerBuilder.createDivider(card.bottom_divider, holder);
            if (bottom != null) {
                models.add(bottom);
            }
        }
        return models;
    }

    /**
     * 返回创建好的Model
     */
    @Override
    public CardModelHolder build() {
        CardModelHolder holder = new CardModelHolder(mCard);
        holder.setCardMode(mMode);
        holder.mModelList = build(holder, mCard);
        return holder;
    }

    /**
     * 创建顶部背景分割线
     */
    protected void createCardDivider(CardModelHolder holder, CustomCard card, LinkedList<AbstractCardModel> models) {
        // The check reads mCard while the divider comes from the card argument; build() passes
        // mCard, so they match on that path.
        if (hasTopDivider()) {
            card.top_divider.has_divider = true;
            AbstractCardDivider top = CardDividerBuilder.createDivider(card.top_divider, holder);
            if (top != null) {
                models.add(top);
            }
        }

    }

    /**
     * 创建Card Items Model
     * 
     * @param holder
     * @return
     */
    protected abstract List<AbstractCardModel> createCardItems(CardModelHolder holder);

    /**
     * 是否需要底部分割线
     * 
     * @return
     */
    protected boolean hasBottomDivider() {
        // A missing card means no divider.
        return mCard != null ? mCard.has_bottom_bg : false;
    }

    /**
     * 是否需要顶部分割线
     * 
     * @return
     */
    protected boolean hasTopDivider() {
        return mCard != null ? mCard.has_top_bg : false;
    }

    /**
     * 设置卡片数据
     */
    @Override
    public void setCardData(BaseCard card) {
        if (card instanceof CustomCard) {
            mCard = (CustomCard) card;
        }
    }

    @Override
    public void setCardMode(CardMode mode) {
        mMode = mode;
    }
}
