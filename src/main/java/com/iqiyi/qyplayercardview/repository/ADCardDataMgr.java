/*
 * Exposes the held card's bItems and records, per item position, whether a send succeeded or
 * failed, so each outcome is reported at most once. releaseData clears both records along with the
 * base data.
 */
package com.iqiyi.qyplayercardview.repository;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.model.item._B;

public class ADCardDataMgr extends AbsPlayerCardDataMgr{

	private List<Integer> mCreateSuccessList = new ArrayList<Integer>();
	private List<Integer> mCreateFailedList = new ArrayList<Integer>();
	
	public ADCardDataMgr(Context context, int hashCode) {
		super(context, hashCode);
	}

	public List<_B> getData() {
		return mCard != null ? mCard.bItems : null;
	}

	public int getDataSize() {
		return mCard != null && mCard.bItems != null ? mCard.bItems.size() : 0;
	}

	@Override
	public void releaseData() {
		super.releaseData();
		
		mCreateFailedList.clear();
		mCreateSuccessList.clear();
	}
	
	/**
	 * Returns true only on the first success for a position. Repeated calls for it return false.
	 */
	public boolean sendSuccess(int postion) {
		if(mCreateSuccessList.contains(postion)) {
			return false;
		} else {
			mCreateSuccessList.add(postion);
		}
		
		return true;
	}
	
	/**
	 * Refused once a position has either outcome, so a failure never follows a success. A success
	 * after a failure is still accepted.
	 */
	public boolean sendFailed(int postion) {
		if(!mCreateFailedList.contains(postion) && !mCreateSuccessList.contains(postion)) {
			mCreateFailedList.add(postion);
			return true;
		}
		
		return false;
	}
}
