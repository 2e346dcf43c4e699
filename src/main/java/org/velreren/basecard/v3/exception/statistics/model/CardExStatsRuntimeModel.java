/*
 * A pooled pingback model that carries only the base keys: t=11 by default, plus whatever
 * setExType, setExDes, setCt, setT and setDataId add before send().
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

/**
 * 运行库统计实体
 */

public class CardExStatsRuntimeModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsBlockModel";
    /**
     * At most two reset instances are kept for reuse.
     */
    private static final Pools.SimplePool<CardExStatsRuntimeModel> POOL = new Pools.SimplePool<>(2);


    public static CardExStatsRuntimeModel obtain() {
        CardExStatsRuntimeModel elementModel = POOL.acquire();
        if (elementModel == null) {
            elementModel = new CardExStatsRuntimeModel();
        }
        return elementModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

}
