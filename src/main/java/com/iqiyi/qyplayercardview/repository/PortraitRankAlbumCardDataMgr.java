/*
 * Answers lookups on the card's bItems list by index, by album id, or by album and tv id, and
 * finds the next video with wrap-around. updateRenderAlbumeData adjusts a numeric value stored as
 * text in one item's meta.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.TEXT;

public class PortraitRankAlbumCardDataMgr extends AbsPlayerCardDataMgr {

    public PortraitRankAlbumCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    /**
     * Returns the live bItems list when there is one. Otherwise the empty result is immutable, so
     * callers must not add to it.
     */
    public List<_B> getAllData() {
        if (mCard != null && mCard.bItems != null) {
            return mCard.bItems;
        } else {
            return Collections.emptyList();
        }
    }

    public _B getBObjcet(int index) {
        if (mCard != null && mCard.bItems != null && index >= 0 && mCard.bItems.size() > index) {
            return mCard.bItems.get(index);
        } else {
            return null;
        }
    }

    public _B getBObject(String albumId) {
        if (mCard != null && mCard.bItems != null) {
            for (_B bObj : mCard.bItems) {
                if (DataHelperUtils.isSameVideo(bObj, albumId, hashCode)) {
                    return bObj;
                }
            }
        }
        return null;
    }

    public _B getBObject(String albumId, String tvId) {
        if (mCard != null && mCard.bItems != null) {
            for (_B bObj : mCard.bItems) {
                if (DataHelperUtils.isSameVideo(bObj, albumId, tvId, hashCode)) {
                    return bObj;
                }
            }
        }
        return null;
    }

    /**
     * With [A, B, C], B gives C, and C wraps to A. An unmatched id has position -1 and so gives A.
     * An empty list gives null.
     */
    public _B getNextVideo(String albumId, String tvId) {
        if (mCard != null && mCard.bItems != null) {
            int position = getPosition(albumId, tvId);
            if (position >= -1 && position + 1 < mCard.bItems.size()) {
                return mCard.bItems.get(position + 1);
            } else if (position >= 0 && position == mCard.bItems.size() - 1) {
                return mCard.bItems.get(0);
            } else {
                return null;
            }
        }
        return null;
    }

    public int getPosition(String albumId, String tvId) {

        _B bCardItemModel = getBObject(albumId, tvId);
        if (bCardItemModel != null && mCard != null && mCard.bItems != null) {
            // indexOf returns the first element equal to the matched item.
            return mCard.bItems.indexOf(bCardItemModel);
        }
        return -1;
    }

    /**
     * Finds the item by tvId through the single-id lookup and adds addCount to the integer text at
     * meta index 2: "120" plus 3 becomes "123". Non-numeric text makes parseInt throw
     * NumberFormatException, and meta must be non-null.
     */
    public void updateRenderAlbumeData(String albumId, String tvId, int addCount) {
        _B cardItemModel = getBObject(tvId);
        if (cardItemModel != null && cardItemModel.meta.size() > 2) {
            TEXT text = cardItemModel.meta.get(2);
            int score = Integer.parseInt(text.text);
            text.text = score + addCount + "";
        }
    }
}
