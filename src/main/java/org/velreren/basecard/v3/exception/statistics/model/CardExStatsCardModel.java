/*
 * Records a card's class, id, name and type into the shared parameter map, then records the card's
 * page by way of setPage. Subclasses reach this through setBlock and setElement, so a subclass
 * that overrides setPage changes which page keys get written.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Card;

/**
 * 卡片异常统计card块基类
 */
public class CardExStatsCardModel extends CardExStatsPageModel {
    private static final String TAG = "CardExStatsCardModel";
    private static final Pools.SimplePool<CardExStatsCardModel> POOL = new Pools.SimplePool<>(2);
    protected Card mCard;

    public static CardExStatsCardModel obtain() {
        CardExStatsCardModel statsCardModel = POOL.acquire();
        if (statsCardModel == null) {
            statsCardModel = new CardExStatsCardModel();
        }
        return statsCardModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        // The base reset has already called release() and put this instance back in the pool
        // before this field is cleared.
        super.reset();
        mCard = null;
    }

    public CardExStatsCardModel setCard(Card card) {
        try {
            mCard = card;
            if (null != mCard) {
                addParams("cclass", mCard.card_Class);
                addParams("cid", mCard.id);
                addParams("cname", mCard.name);
                addParams("ctype", StringUtils.valueOf(mCard.card_Type));
                mPage = mCard.page;
                if (null != mPage) {
                    setPage(mPage);
                }
            }
        } catch (Exception e) {
            // Keys added before the failure stay in the map and are still sent.
            CardLog.i(TAG, "card exception error");
        }

        return this;
    }
}
