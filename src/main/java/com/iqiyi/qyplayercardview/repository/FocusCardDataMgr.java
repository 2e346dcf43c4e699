/*
 * Builds an ordered focus list from the card and answers position and next-item queries against
 * it. initWithCard fills mData from the ids of the card index's first block, looking each one up
 * in the card's data map, and releaseData empties the list. Lookups compare items through
 * DataHelperUtils.isSameVideo. The first item is read on its own for the episode album and tv ids,
 * and indexFocusPosWithoutEpisode skips it. The stored position is only what setPosition last
 * wrote.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;

public class FocusCardDataMgr extends AbsPlayerCardDataMgr {

    /**
     * Stays -1 until setPosition is called; nothing else in this class changes it.
     */
    private int position = -1;
    private List<_B> mData = new ArrayList<>();

    public FocusCardDataMgr(Context context, int windowMode) {
        super(context, windowMode);
    }

    /**
     * Builds into a temporary list and then refills mData, so a list obtained from getAllData
     * stays the same object and sees the new contents. Ids absent from the data map are skipped.
     * If any link in the index chain is missing, the list ends up empty.
     */
    private void initAllData() {
        List<_B> tmpData = new ArrayList<>();
        if (getCard() != null && getCard().index != null && getCard().index.blocks != null && getCard().index.blocks.size() > 0 && getCard().index.blocks.get(0).ids != null && mCard.data != null) {
            for (String id : getCard().index.blocks.get(0).ids) {
                if (mCard.data.containsKey(id)) {
                    tmpData.add(mCard.data.get(id));
                }
            }
        }
        mData.clear();
        mData.addAll(tmpData);
    }

    public List<_B> getAllData() {
        return mData;
    }

    public int getCurrentPostion() {
        return this.position;
    }

    public int getDataSize() {
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    public _B getDatabyPosition(int index) {
        if (mData != null && index >= 0 && mData.size() > index) {
            return mData.get(index);
        } else {
            return null;
        }
    }

    /**
     * Reads from the first item only, and returns an empty string when the list check fails or any
     * part of click_event.data is null.
     */
    public String getEpisdeAlbumId() {
        String albumId = "";
        if (!StringUtils.isEmptyList(mData, 1)) {
            _B bObject = mData.get(0);
            if (bObject != null && bObject.click_event != null && bObject.click_event.data != null) {
                albumId = bObject.click_event.data.album_id;
            }
        }
        return albumId;
    }

    public String getEpisdeTvid() {
        String tvId = "";
        if (!StringUtils.isEmptyList(mData, 1)) {
            _B bObject = mData.get(0);
            if (bObject != null && bObject.click_event != null && bObject.click_event.data != null) {
                tvId = bObject.click_event.data.tv_id;
            }
        }
        return tvId;
    }

    /**
     * Returns the item after the matching one. With [A, B, C], B gives C, C gives null because it
     * is last, and an unmatched id gives A. An empty list gives null.
     */
    public _B getNextFocusLocal(String albumId, String tvId) {
        _B retObj = null;
        for (int i = 0; i < mData.size(); i++) {
            retObj = mData.get(i);
            if (DataHelperUtils.isSameVideo(retObj, albumId, tvId, hashCode)) {
                if (i < mData.size() - 1) {
                    return mData.get(i + 1);
                } else if (i == mData.size() - 1) {
                    return null;
                }
            }
        }
        if (mData.size() > 0) {
            //返回第一个
            return mData.get(0);
        }
        return retObj;
    }

    public int getPosition(String albumId, String tvID) {
        for (int i = 0; i < mData.size(); i++) {
            _B temp = mData.get(i);
            if (DataHelperUtils.isSameVideo(temp, albumId, tvID, hashCode)) {
                return i;
            }
        }
        return -1;
    }

    public String getTitle() {
        String title = "";
        if (mCard != null && mCard.top_banner != null) {
            title = mCard.top_banner.card_name;
        }
        return title;
    }

    //跳过第一条数据查找
    public int indexFocusPosWithoutEpisode(String albumId, String videoId) {
        if (!StringUtils.isEmptyList(mData, 1)) {
            for (int i = 1; i < mData.size(); i++) {
                _B temp = mData.get(i);
                if (DataHelperUtils.isSameVideo(temp, albumId, videoId, hashCode)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void initWithCard(String vid, String rTime, Card card) {
        super.initWithCard(vid, rTime, card);
        initAllData();
    }

    @Override
    public void releaseData() {
        super.releaseData();
        if (mData != null) {
            mData.clear();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
