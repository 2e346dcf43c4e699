/*
 * Static page-data helpers: a null check that returns its argument, and a splitter that moves a
 * card holder list out when it holds a card of type 1 or 10.
 */
package org.velreren.card.v3.page.helper;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

/**
 * 处理页面相关的工具
 */
public class CardV3PageTools {
    /**
     * Returns obj unchanged so the check can wrap an expression; null throws a
     * NullPointerException with no message.
     */
    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    /**
     * 若 originList 中含有 card_Type 为 1 或 10 的卡片，则将其全部移入新列表并清空 originList；否则返回 null
     */
    public static ArrayList<CardModelHolder> filterTabCardHolder(List<CardModelHolder> originList) {
        ArrayList<CardModelHolder> cacheList = new ArrayList<>();
        boolean hasTab = false;
        if (!CollectionUtils.isNullOrEmpty(originList)) {
            for (CardModelHolder cardModelHolder : originList) {
                if (cardModelHolder != null && cardModelHolder.getCard() != null) {
                    if (cardModelHolder.getCard().card_Type == 1 || cardModelHolder.getCard().card_Type == 10) {
                        hasTab = true;
                        break;
                    }
                }
            }
            // Example: [type 3, type 10] yields a new list holding both and empties originList,
            // which must therefore be mutable; [type 3] gives null and leaves originList
            // unchanged.
            if (hasTab) {
                cacheList.addAll(originList);
                originList.clear();
            } else {
                cacheList = null;
            }
        } else {
            cacheList = null;
        }

        return cacheList;
    }
}
