package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * 默认卡片异常统计类型
 */
public class CardExStatsDefaultModel extends CardExStatsBaseModel {
    private static final Pools.SimplePool<CardExStatsDefaultModel> POOL = new Pools.SimplePool<>(2);

    /**
     * Only a new instance gets these two keys. After reset, a pooled instance no longer has them.
     */
    public CardExStatsDefaultModel() {
        setExType("exception");
        setDataId("default");
    }

    public static CardExStatsDefaultModel obtain() {
        CardExStatsDefaultModel statsDefaultModel = POOL.acquire();
        if (statsDefaultModel == null) {
            statsDefaultModel = new CardExStatsDefaultModel();
        }
        return statsDefaultModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }


}
