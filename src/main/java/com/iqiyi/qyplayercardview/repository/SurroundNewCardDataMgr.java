/*
 * Manages the new surround card. It turns the card's first index block into an ordered list of
 * items, rebuilt on each initWithCard and cleared on releaseData. Lookups find where a video sits
 * in that list, by album and tv id, or what should play after it. Entry 0 is treated as the
 * episode item: getEpisdeAlbumId and getEpisdeTvid read it, and indexFocusPosWithoutEpisode counts
 * positions as if it were not there. A separate position field is kept only through setPosition
 * and getCurrentPostion.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.teldetix.video.mode.PlayerRate;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * 周边新版数据管理类
 */
public class SurroundNewCardDataMgr extends AbsPlayerCardDataMgr {
    /**
     * Changed only by setPosition; none of the lookups here read or update it.
     */
    private int position = 0;
    /**
     * Ordered items of the card; kept as the same list instance, only cleared and refilled.
     */
    private List<_B> mData = new ArrayList<>();
    public SurroundNewCardDataMgr(Context mContext, int hash) {
        super(mContext, hash);
    }

    /**
     * Resolves each id of index.blocks[0] through mCard.data in index order, skipping ids that
     * have no entry, e.g. ids [a, x, b] with only a and b in the map give [a, b].
     */
    private void initAllData(){
        List<_B> data = new ArrayList<>();
        if(getCard() != null && getCard().index != null &&
                getCard().index.blocks != null && getCard().index.blocks.size() > 0 && getCard().index.blocks.get(0).ids != null){
            for (String s : getCard().index.blocks.get(0).ids) {
                if(mCard.data.containsKey(s)){
                    data.add(mCard.data.get(s));
                }
            }
        }
        // Filled into a temporary list first and then swapped in, so mData always ends up holding
        // just the current card's items.
        mData.clear();
        mData.addAll(data);
    }

    public List<_B> getAllData(){
        return mData;
    }

    public int getCurrentPostion() {
        return position;
    }

    public int getDataSize() {
        return mData != null ? mData.size() : 0;
    }

    public _B getDatabyPosition(int pos) {
        return mData != null && pos >= 0 && mData.size() > pos ? mData.get(pos) : null;
    }

    /**
     * Each dl_resList entry becomes a PlayerRate whose rt is the parsed int, with 0 passed as the
     * parse default; unlike the v3 manager, no simple description is set.
     */
    public List<PlayerRate> getDownloadRates() {
        List<PlayerRate> list = new ArrayList<>();
        if(mCard != null && mCard.dl_resList != null){
            for (String s : mCard.dl_resList) {
                PlayerRate rate = new PlayerRate();
                rate.rt = StringUtils.toInt(s,0);
                list.add(rate);
            }
        }
        return list;
    }

    /**
     * Reads album_id from the click event of entry 0, the episode item; "" when the list is empty
     * or that event has no data.
     */
    public String getEpisdeAlbumId() {
        if(!StringUtils.isEmptyList(mData,1)){
            _B model = mData.get(0);
            return model != null && model.click_event != null && model.click_event.data != null ? model.click_event.data.album_id:"";
        }
        return "";
    }

    public String getEpisdeTvid() {
        if(!StringUtils.isEmptyList(mData,1)){
            _B model = mData.get(0);
            return model != null && model.click_event != null && model.click_event.data != null ? model.click_event.data.tv_id:"";
        }
        return "";
    }

    /**
     * Returns the item after the first one matching the given video; null when the match is the
     * last item or nothing matches.
     */
    public _B getNextFocusLocal(String mAlbumId, String mTvId) {
        for (int pos =0 ; pos < mData.size() ; pos++ ) {
            if(DataHelperUtils.isSameVideo(mData.get(pos),mAlbumId,mTvId,hashCode)){
                if(pos < mData.size() - 1){
                    return mData.get(pos + 1);
                }else{
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Index in mData of the first item matching the video under this manager's hashCode, or -1.
     */
    public int getPosition(String albumId, String tvId) {
        for (int i = 0 ; i < mData.size(); i++) {
            if(DataHelperUtils.isSameVideo(mData.get(i),albumId,tvId,hashCode)){
                return i;
            }
        }
        return -1;
    }

    public String getStatisticsEventId() {
        return mCard != null && mCard.statistics != null && mCard.statistics.event != null ? mCard.statistics.event : "";
    }

    /**
     * Skips entry 0 and shifts the result down by one, so a match at mData index 3 returns 2; a
     * video that only matches entry 0 returns -1.
     */
    public int indexFocusPosWithoutEpisode(String albumId, String tvId) {
        if(!StringUtils.isEmptyList(mData,2)){
            for (int i = 1; i < mData.size(); i++) {
                if(DataHelperUtils.isSameVideo(mData.get(i),albumId,tvId,hashCode))
                    return i-1;
            }
        }

        return -1;
    }

    /**
     * Rebuilds mData after the base class has stored the new card, so the item list always follows
     * the current card.
     */
    @Override
    public void initWithCard(String albumId, String tvId, Card card) {
        super.initWithCard(albumId,tvId,card);
        initAllData();
    }

    /**
     * Clears the item list as well, so lookups after release find nothing instead of stale items.
     */
    @Override
    public void releaseData(){
        super.releaseData();
        if(mData != null){
            mData.clear();
        }
    }

    /**
     * Unlike getNextFocusLocal, this compares the click event's ids directly and falls back to the
     * first item when nothing matches; a match on the last item still returns null.
     */
    public _B retrieveNextOrFirst(String albumId, String tvId) {
        if (mCard == null || mData == null || mData.size() < 1)
            return null;

        int size = mData.size();
        for (int i = 0; i < size; i++) {
            // Items whose click event or its data is null are skipped rather than matched.
            EVENT targetNext = mData.get(i).click_event;
            if(targetNext != null && targetNext.data != null){
                if (DataHelperUtils.isSameVideo(albumId, targetNext.data.album_id, tvId, targetNext.data.tv_id)) {
                    if (i != size - 1) {
                        return mData.get(i + 1);
                    }else{
                        return null;
                    }
                }
            }
        }
        return mData.get(0);
    }

    /**
     * Walks mCard.bItems, not mData, and returns a 1-based index; items without click data still
     * count, so a match on the third item returns 3.
     */
    public int revisePlayIndexForArroundVideo(String playAlbumId, String playTvId) {
        if (isEmpty() || StringUtils.isEmptyList(mCard.bItems)) {
            return -1;
        }

        int arroundIndex = 1;
        for (_B item : mCard.bItems) {
            if (null == item.click_event || null == item.click_event.data) {
                ++arroundIndex;
                continue;
            }
            if (DataHelperUtils.isSameVideo(playAlbumId, item.click_event.data.album_id, playTvId, item.click_event.data.tv_id)) {
                return arroundIndex;
            }
            ++arroundIndex;
        }
        return -1;
    }

    public void setPosition(int i) {
        position = i;
    }
}
