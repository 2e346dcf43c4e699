/*
 * Records page fields into the shared parameter map and sits at the root of the page, card, block
 * and element chain. The shown setCard and setBlock versions finish by calling setPage, so these
 * keys arrive last and do not replace keys set earlier.
 */
package org.velreren.basecard.v3.exception.statistics.model;

import androidx.core.util.Pools;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.data.Version;

/**
 * 卡片异常统计page基类
 */
public class CardExStatsPageModel extends CardExStatsBaseModel {
    private static final String TAG = "CardExStatsPageModel";
    private static final Pools.SimplePool<CardExStatsPageModel> POOL = new Pools.SimplePool<>(2);
    protected Page mPage;


    public static CardExStatsPageModel obtain() {
        CardExStatsPageModel statsCardModel = POOL.acquire();
        if (statsCardModel == null) {
            statsCardModel = new CardExStatsPageModel();
        }
        return statsCardModel;
    }

    @Override
    protected void release() {
        POOL.release(this);
    }

    @Override
    protected void reset() {
        super.reset();
        mPage = null;
    }

    public CardExStatsPageModel setPage(Page page) {
        try {
            mPage = page;
            // Without pageBase no key is written, so a page that has no base adds nothing.
            if (null != mPage && null != mPage.pageBase) {
                addParams("pid", mPage.pageBase.getPageId());
                addParams("pgname", mPage.pageBase.page_name);
                addParams("pt", mPage.pageBase.page_t);
                addParams("pst", mPage.pageBase.page_st);
                addParams("purl", mPage.pageBase.next_url);
                // get(0) on an empty latest_layouts throws. The catch below keeps pid through
                // purl, which were already added, but the layout keys are skipped.
                if (null != mPage.pageBase.latest_layouts && null != mPage.pageBase.latest_layouts.get(0)) {
                    Version version = mPage.pageBase.latest_layouts.get(0);
                    addParams("pcnm", version.name);
                    addParams("pcv", version.version);
                    // pcurl is URL-encoded in send(); pcnm and pcv are sent unencoded.
                    addParams("pcurl", version.url);
                }
            }
        } catch (Exception e) {
            CardLog.i(TAG, "page exception set error");
        }


        return this;
    }

}
