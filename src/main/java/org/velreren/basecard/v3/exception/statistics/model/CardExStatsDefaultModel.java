package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * 默认卡片异常统计类型
 */
public class CardExStatsDefaultModel extends CardExStatsBaseModel {
    private static final Pools.SimplePool<CardExStatsDefaultModel> POOL = new Pools.SimplePool<>(2);

    /**
     * A new instance gets these two keys here. After reset, obtain sets them again on a pooled instance.
     */
    public CardExStatsDefaultModel() {
        setExType("exception");
        setDataId("default");
    }

    public static CardExStatsDefaultModel obtain() {
        CardExStatsDefaultModel statsDefaultModel = POOL.acquire();
        if (statsDefaultModel == null) {
            statsDefaultModel = new CardExStatsDefaultModel();
        } else {
            statsDefaultModel.setExType("exception");
            statsDefaultModel.setDataId("default");
        }
        return statsDefaultModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }


}
