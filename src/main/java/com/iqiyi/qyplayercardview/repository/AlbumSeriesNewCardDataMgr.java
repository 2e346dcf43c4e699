/*
 * Builds a flat list, mData, from the held card by looking up the ids of the first index block in
 * the card's data map, in order. initWithCard fills the list after the base init, and releaseData
 * empties it. The lookups search mData with DataHelperUtils.isSameVideo, except
 * revisePlayIndexForAlbumSeries, which scans the card's bItems. position is a separate cursor that
 * only callers set.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.datahelper.DataHelperUtils;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

public class AlbumSeriesNewCardDataMgr extends AbsPlayerCardDataMgr {

	private int position = 0;
	private List<_B> mData = new ArrayList<_B>();

	public AlbumSeriesNewCardDataMgr(Context context, int hashCode) {
		super(context, hashCode);
	}

	/**
	 * If any step on the path to the first block's ids is missing, mData ends up empty. Ids
	 * without an entry in data are skipped, so ids [a, b, c] with only a and c present give [a,
	 * c]. The clear happens after building, so old contents are always replaced.
	 */
	private void initAllData() {
		List<_B> allItems = new ArrayList<_B>();
		if (getCard() != null && getCard().index != null && getCard().index.blocks != null
				&& getCard().index.blocks.size() > 0 && getCard().index.blocks.get(0).ids != null
				&& mCard.data != null) {
			for (String id : getCard().index.blocks.get(0).ids) {
				if (mCard.data.containsKey(id)) {
					allItems.add(mCard.data.get(id));
				}
			}
		}

		mData.clear();
		mData.addAll(allItems);
	}

	/**
	 * Returns the entry after the first match: a match at index 2 of 4 returns index 3. Gives null
	 * when the match is the last entry or nothing matches.
	 */
	public _B getNextFocusLocal(String id, String title) {
		for (int i = 0; i < mData.size(); i++) {
			if (DataHelperUtils.isSameVideo(mData.get(i), id, title, hashCode)) {
				if (i < mData.size() - 1) {
					return mData.get(i + 1);
				} else {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the index of the first entry matching tvId, or -1 when none does.
	 */
	public int getPosition(String tvId) {
		for (int i = 0; i < mData.size(); i++) {
			if (DataHelperUtils.isSameVideo(mData.get(i), tvId)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Read from the click_event data of the first entry. Gives an empty string when the list check
	 * fails or any link on that path is null.
	 */
	public String getEpisdeAlbumId() {
		if (!StringUtils.isEmptyList(mData, 1)) {
			_B cardItem = mData.get(0);
			return cardItem != null && cardItem.click_event != null && cardItem.click_event.data != null ? cardItem.click_event.data.album_id : "";
		}
		return "";
	}

	public String getEpisdeTvid() {
		if (!StringUtils.isEmptyList(mData, 1)) {
			_B cardItem = mData.get(0);
			return cardItem != null && cardItem.click_event != null && cardItem.click_event.data != null ? cardItem.click_event.data.tv_id : "";
		}
		return "";
	}

	public int getCurrentPostion() {
		return this.position;
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	@Override
	public void releaseData() {
		super.releaseData();
		if (mData != null) {
			mData.clear();
		}
	}

	@Override
	public void initWithCard(String albumId, String tvId, Card card) {
		// The base call must come first so that initAllData reads the new card.
		super.initWithCard(albumId, tvId, card);

		initAllData();
	}
	
	/**
	 * Positions are 1-based over bItems, not mData: a match on the second item returns 2. Gives -1
	 * when there is no card, no items or no match.
	 */
	public int revisePlayIndexForAlbumSeries(String playalbumid) {
		if(isEmpty() || StringUtils.isEmptyList(this.mCard.bItems)) {
			return -1;
		} 
		
		int num = 1;
		
		for (_B cardItem : mCard.bItems) {
			EVENT event = cardItem.click_event;
			if(event != null && event.data != null  && DataHelperUtils.isSameVideo(playalbumid, event.data.album_id)) {
				return num;
			}
			
			num++;
		}
		
		return -1;
	}
	
	/**
	 * Index 0 is never searched and the result is shifted down by one, so a match at index 3
	 * returns 2.
	 */
	public int indexFocusPosWithoutEpisode(String playtvid, String playalbumid) {
		if(StringUtils.isEmptyList(mData, 2)) {
			return -1;
		}
		
		int startIndex = 1;
		for(int j = startIndex; j < mData.size(); j++) {
			_B model = mData.get(j);
			if(DataHelperUtils.isSameVideo(model, playtvid, playalbumid, hashCode)) {
				 return j - 1;
			}
		}
		
		return -1;
	}
	
	public List<_B> getAllData() {
		return mData;
	}

	public int getDataSize() {
		return mData != null ? mData.size() : 0;
	}

	/**
	 * Out-of-range or negative positions give null instead of throwing.
	 */
	public _B getDatabyPosition(int pos) {
		return mData != null && pos >= 0 && mData.size() > pos ? mData.get(pos) : null;
	}

	/**
	 * Matches currentTvId against each entry's click_event album_id. The loop stops one short of
	 * the end so i + 1 stays in range, and a match on the last entry, or none, gives null.
	 */
	public _B retrieveNext(String currentTvId) {
		if (mCard != null && this.mData != null) {
			int dataSize = mData.size();
			for (int i = 0; i < dataSize - 1; i++) {
				EVENT event = mData.get(i).click_event;
				if (event != null && event.data != null && DataHelperUtils.isSameVideo(currentTvId, event.data.album_id)) {
					return mData.get(i + 1);
				}
			}

		}
		return null;
	}
}
