/*
 * Exposes the card's bItems and finds an item, or its index, by album and tv id through
 * DataHelperUtils.isSameVideo. It also returns the card's statistics event id and banner title.
 * Each getter falls back to an empty value when the card or field is missing.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.velreren.basecore.card.model.item._B;

public class RecommendCardDataMgr extends AbsPlayerCardDataMgr {


    public RecommendCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    /**
     * Returns the live list when present, so edits change the card. Otherwise each call returns a
     * new empty list, and edits to it are not kept.
     */
    public List<_B> getAllData() {
        if (mCard != null && mCard.bItems != null) {
            return mCard.bItems;
        } else {
            return new ArrayList();
        }
    }

    public _B getBObject(String albumId, String tvId) {
        if (mCard != null && mCard.bItems != null) {
            for (int i = 0; i < mCard.bItems.size(); i++) {
                _B cardItemModel = mCard.bItems.get(i);
                if (DataHelperUtils.isSameVideo(cardItemModel, albumId, tvId, hashCode)) {
                    return cardItemModel;
                }
            }
        }
        return null;
    }

    /**
     * Returns -1 when no item matches; otherwise the index of the first element equal to the
     * match.
     */
    public int getPosition(String albumId, String tvId) {
        _B bCardItemModel = getBObject(albumId, tvId);
        if (bCardItemModel != null && mCard != null && mCard.bItems != null) {
            return mCard.bItems.indexOf(bCardItemModel);
        }
        return -1;
    }

    /**
     * 获取统计事件id
     */
    public String getStatisticsEventId() {
        if (mCard != null && mCard.statistics != null && mCard.statistics.event != null) {
            return mCard.statistics.event;
        }
        return "";
    }

    public String getTitle() {
        String title = "";
        if (mCard != null && mCard.top_banner != null && mCard.top_banner.card_name != null) {
            title = mCard.top_banner.card_name;
        }
        return title;
    }
}
