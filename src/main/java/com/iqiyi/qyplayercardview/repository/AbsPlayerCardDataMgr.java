/*
 * Adds an album id, a tv id and a caller-supplied hash code to the base card manager. initWithCard
 * stores the ids and clears both pingback flags before passing the card to the base initWithCard.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.AbsPageDataMgr;
import org.velreren.basecore.card.model.Card;

public class AbsPlayerCardDataMgr extends AbsCardDataMgr {

	protected String mAlbumId;
	protected String mTvId;
	/**
	 * AlbumSeriesNewCardDataMgr passes this value to DataHelperUtils.isSameVideo when matching
	 * entries.
	 */
	protected int hashCode = 0;
	
	public int getHashCode() {
		return hashCode;
	}

	public AbsPlayerCardDataMgr(Context context, int hashCode) {
		super(context);
		this.hashCode = hashCode;
	}

	public AbsPlayerCardDataMgr(Context context, AbsPageDataMgr absPageDataMgr, int hashCode) {
		super(context, absPageDataMgr);
		this.hashCode = hashCode;
	}
	
	/**
	 * The ids and flags are assigned before the base call, so they already hold the new values
	 * while it runs.
	 */
	public void initWithCard(String albumId, String tvId, Card card) {
		mAlbumId = albumId;
		mTvId = tvId;
		hasSendPingback = false;
		hasSendPopupPingback = false;
		super.initWithCard(card);
	}
	
	public String getAlbumId() {
		return mAlbumId;
	}
	
	public String getTvId() {
		return mTvId;
	}
}
