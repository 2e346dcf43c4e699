/*
 * Fills the shared parameter map with block fields, then walks up from the block to its card and
 * page, so one call records all three levels. Keys are first-wins, so the later setCard and
 * setPage calls add nothing that is already present.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.component.Block;

/**
 * 卡片异常统计block块基类
 */
public class CardExStatsBlockModel extends CardExStatsCardModel {
    private static final String TAG = "CardExStatsBlockModel";
    /**
     * Holds at most two reset instances for reuse; when it is full, release leaves the instance to
     * garbage collection.
     */
    private static final Pools.SimplePool<CardExStatsBlockModel> POOL = new Pools.SimplePool<>(2);
    protected Block mBlock;


    public static CardExStatsBlockModel obtain() {
        CardExStatsBlockModel statsBlockModel = POOL.acquire();
        if (statsBlockModel == null) {
            statsBlockModel = new CardExStatsBlockModel();
        }
        return statsBlockModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mBlock = null;
    }

    public CardExStatsBlockModel setBlock(Block block) {
        try {
            mBlock = block;
            if (null != mBlock) {
                addParams("bid", mBlock.block_id);
                addParams("blktype", StringUtils.valueOf(mBlock.block_type));
                mCard = mBlock.card;
                if (null != mCard) {
                    // setCard already records the card's page, so the setPage call below repeats
                    // keys, and addParams ignores them.
                    setCard(mCard);
                    mPage = mCard.page;
                    if (null != mPage) {
                        setPage(mPage);
                    }
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "block set exception error");
        }


        return this;
    }

}
