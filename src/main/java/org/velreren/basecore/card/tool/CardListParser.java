/*
 * Converts card data into CardModelHolder objects by asking a caller-supplied factory for a
 * builder keyed by each card's show_type and subshow_type. The Page and list overloads funnel into
 * the list parse, which runs the single-card parse on each card and keeps the non-null holders in
 * order. The single-card parse sets the mode, data, data manager and, in one overload, a depended
 * card on the builder. It then calls build() and marks the holder initialized. A null factory
 * throws CardException once there is at least one card; a null or empty list returns before that
 * check.
 */
package org.velreren.basecore.card.tool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardException;
import org.velreren.basecore.card.CardMode;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.custom.CustomCard;

/**
 * 卡片列表工具
 *
 * 解析卡片列表
 */
public class CardListParser {

    /**
     * 卡片解析器工厂，根据卡片类型创建解析器
     */
    public interface CardBuilderFactory {
        /**
         * 获取卡片解析器
         *
         * @param showType 卡片类型
         * @param subShowType 子卡片类型
         * @param mode 卡片模式
         * @return 卡片解析器
         */
        ICardBuilder getBuilder(int showType, int subShowType, CardMode mode);
    }

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private CardListParser() {
    }

    /**
     * 解析卡片家族列表
     *
     * @param cards       卡片家族列表
     * @param builders    卡片解析构造器
     * @return 卡片UI列表
     */
    public static List<CardModelHolder> parse(List<Card> cards, CardBuilderFactory builders) {
        return parse(cards, builders, CardMode.DEFAULT());
    }

    /**
     * 解析卡片家族列表
     *
     * @param cards       卡片家族列表
     * @param builders    卡片解析构造器
     * @param mode        卡片解析模式
     * @return 卡片UI列表
     */
    public static List<CardModelHolder> parse(List<Card> cards, CardBuilderFactory builders, CardMode mode) {
        //数据为空直接返回
        if (cards == null || cards.isEmpty()) {
            // Collections.emptyList() is immutable, so callers must not add to the result here,
            // unlike the synchronized list returned in every other case.
            return Collections.emptyList();
        }

        if (builders == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }

        List<CardModelHolder> result = Collections.synchronizedList(new ArrayList<CardModelHolder>());

        Iterator<Card> it = cards.listIterator();

        if (it == null) {
            return result;
        }

        // If the cards list is modified during the loop, the exception is logged and the holders
        // parsed so far are returned instead of failing the whole list.
        try {
            while (it.hasNext()) {
                CardModelHolder holder = parse(it.next(), builders, mode);
                if (holder != null) {
                    result.add(holder);
                }
            }
        } catch (ConcurrentModificationException e) {
            CardLog.e("CardListParser", e);
        }

        return result;
    }

    /**
     * 解析卡片家族
     *
     * @param page        卡片家族
     * @param builders    卡片解析构造器
     * @return List<CardModelHolder> 卡片UI列表
     */
    public static List<CardModelHolder> parse(Page page, CardBuilderFactory builders) {
        if (page == null) return Collections.emptyList();

        // Unlike the overload that takes a mode, this one does not lock on Page.class.
        return parse(page.cards, builders, CardMode.DEFAULT());
    }

    /**
     * 解析卡片家族
     *
     * @param page        卡片家族
     * @param builders    卡片解析构造器
     * @param mode        卡片解析模式
     * @return 卡片UI列表
     */
    public static List<CardModelHolder> parse(Page page, CardBuilderFactory builders, CardMode mode) {
        if (page == null) return Collections.emptyList();

        // Locks on the Page class object, so every page parse made through this overload runs one
        // at a time, whichever Page it reads, along with any other code holding that lock.
        synchronized (Page.class) {
            return parse(page.cards, builders, mode);
        }
    }

    /**
     * 通过卡片数据解析构造器，解析卡片Model，创建卡片UI Holder
     *
     * @param data        卡片数据
     * @param builders    卡片解析构造器
     * @return 创建卡UI Holder
     */
    public static CardModelHolder parse(BaseCard data, CardBuilderFactory builders, CardMode mode) {
        if (data == null) return null;
        if (builders == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }
        // The factory may return null for a type it does not handle; the holder is then null and
        // the list parse skips the card.
        ICardBuilder builder = builders.getBuilder(data.show_type, data.subshow_type, mode);
        if (builder == null) {
            return null;
        }
        builder.setCardMode(mode);
        CardModelHolder ret = null;
        // Data and builder kinds must pair up: a Card needs a CardBuilder and a CustomCard needs a
        // CustomCardBuilder. Any other combination returns null, with only the mode set on the
        // builder.
        if (data instanceof Card && builder instanceof CardBuilder) {
            builder.setCardData(data);
            ((CardBuilder) builder).setCardMgr(((Card) data).getCardDataMgr());
            ret = builder.build();
            if (ret != null) {
                // Called only on a non-null holder, after build() has filled its model list.
                ret.initialized();
            }
        } else if ((data instanceof CustomCard) && (builder instanceof CustomCardBuilder)) {
            builder.setCardData(data);
            ret = builder.build();
            if (ret != null) {
                ret.initialized();
            }
        }
        return ret;
    }
    /**
     * 通过卡片数据解析构造器，解析卡片Model，创建卡片UI Holder
     *
     * @param data        当前卡片数据
     * @param dependedData        依赖的卡片数据
     * @param builders    卡片解析构造器
     * @return 创建卡UI Holder
     */
    public static CardModelHolder parse(Card data, Card dependedData, CardBuilderFactory builders, CardMode mode) {
        if (data == null) return null;

        if (builders == null) {
            throw new CardException("The CardBuilderFactory parameter can't be null.");
        }
        CardLog.d("CardParser.parse(), ", "showtype= " + data.show_type + ", subshowtype= " + data.subshow_type);
        ICardBuilder builder = builders.getBuilder(data.show_type, data.subshow_type, mode);
        if (builder == null) {
            return null;
        }
        builder.setCardMode(mode);
        CardModelHolder ret = null;
        // Only a CardBuilder is accepted, because the depended card is stored through
        // CardBuilder.setCardDepended; any other builder gives null. dependedData may be null and
        // is stored as given.
        if (builder instanceof CardBuilder) {
            builder.setCardData(data);
            ((CardBuilder)builder).setCardDepended(dependedData);
            ((CardBuilder) builder).setCardMgr(data.getCardDataMgr());
            ret = builder.build();
            if (ret != null) {
                ret.initialized();
            }
        }
        return ret;
    }

}
