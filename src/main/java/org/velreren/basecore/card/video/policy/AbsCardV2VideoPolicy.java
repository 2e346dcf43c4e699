/*
 * Reads integer play switches, such as play-record and view-count flags, from the video item's
 * other map, one key per getter. An unset, unreadable or unavailable value comes back as
 * Integer.MIN_VALUE, so callers can tell it apart from an explicit 0.
 */
package org.velreren.basecore.card.video.policy;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.policy.AbsCardVideoPlayPolicy;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.video.CardV2VideoData;
import org.velreren.basecore.card.view.AbstractCardModel;

public abstract class AbsCardV2VideoPolicy extends AbsCardVideoPlayPolicy<_B> {

	public AbsCardV2VideoPolicy(_B videoData) {
		super(videoData);
	}
	
	public int needSdkVV() {
		return getValue("need_sdk_vv");
	}
	
	public int needIrVV() {
		return getValue("need_ir_vv");
	}
	
	/**
	 * sendVVlog and needBiVV read the same "need_vv" key, so they return the same value.
	 */
	public int sendVVlog() {
		return getValue("need_vv");
	}
	
	public int needBiVV() {
		return getValue("need_vv");
	}
	
	public int writePlayRecord() {
		return getValue("history_write");
	}
	
	public int readPlayRecord() {
		return getValue("history_read");
	}

	public int timeForPlayRecord() {
		return getValue("history_write_delay");
	}
	
	public boolean isScrollPosition(AbstractCardModel self, AbstractCardModel scrollPos, CardV2VideoData data) {
		return false;
	}
	
	/**
	 * Gives Integer.MIN_VALUE when the key is empty or the item or its map is missing or empty,
	 * and also passes it as the fallback for a missing or non-numeric entry.
	 */
	private int getValue(String key) {
		return (TextUtils.isEmpty(key) || (mVideoData == null) || CollectionUtils.isEmpty(mVideoData.other)) ? 
				Integer.MIN_VALUE : StringUtils.parseInt(mVideoData.other.get(key), Integer.MIN_VALUE);
	}
}
