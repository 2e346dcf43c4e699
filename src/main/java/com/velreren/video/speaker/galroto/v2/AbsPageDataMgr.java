/*
 * Base holder for a page and for the card data managers of that page, keyed by card internal name.
 * isEmpty treats a null page, or a page with an empty card list, as empty.
 */
package com.velreren.video.speaker.galroto.v2;

import com.velreren.baselib.utils.StringUtils2;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsPageDataMgr {
    /**
     * 页面数据
     */
    protected Page mPage;
    /**
     * 该页所有卡片对应的数据管理类
     */
    protected Map<CardInternalNameEnum, AbsCardDataMgr> mCardDataMgrs = new HashMap<CardInternalNameEnum, AbsCardDataMgr>();

    /**
     * 页面数据
     *
     */
    public Page getPage() {
        return mPage;
    }

    /**
     * 判空
     *
     */
    public boolean isEmpty() {
        return (mPage == null || StringUtils2.isEmptyList(mPage.cards));
    }

    /**
     * 释放
     *
     */
    public void release() {
        mPage = null;
        // Only empties the map; release is not called on each card manager.
        mCardDataMgrs.clear();
    }
}
