/*
 * Adapts a _B card item to the video data the player expects, taking the ids, title, poster and
 * duration from the item's fields, its other map or its click event. Many features, such as
 * danmaku, local video and slide rates, return fixed defaults here. The default code rate depends
 * on whether the network is mobile and whether a data-flow package was bought. The ids are loaded
 * lazily on first request.
 */
package org.velreren.basecore.card.video;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;

public class CardV2VideoData extends CardVideoData<_B> {
	/**
	 * Empty means not loaded yet; getTvId and getAlbumId call initData while it stays empty.
	 */
	protected String mTvId = "";
	
	protected String mAlbumId = "";
	
	public CardV2VideoData(_B data, ICardVideoPlayPolicy policy, int videoScaleType) {
		super(data, policy, videoScaleType);
		initVideoScaleType();
	}
	
	private void initVideoScaleType() {
		// scale_type 1 overrides the scale type passed to the constructor with 3; data is read
		// unchecked, so it must be non-null here.
		if ((data.scale_type == 1)) {
			this.videoScaleType = 3;
		}
	}
	
	public String getCid() {
		EVENT event = data.click_event;
		if ((event != null) && (event.eventStatistics != null)) {
			return event.eventStatistics.tcid;
		}
		return null;
	}

	public String getPosterUrl() {
		return data == null ? null : data.img;
	}

	public String getCType() {
		return null;
	}

	public int getDefaultVideoCodeRate() {
		boolean isCMCC = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
		// Counts as bought only on a mobile network where CardVideoDataUtils reports a purchased
		// flow.
		boolean hasBuyCMCC = isCMCC && CardVideoDataUtils.hasBuyCPDataFlow();
		return getDefaultVideoCodeRate(hasBuyCMCC);
	}

	public int getDefaultVideoCodeRate(boolean buyCPFlow) {
		boolean isCMCC = NetworkUtils.isMobileNetwork(CardContext.currentNetwork());
		// getCurrentRate gets true only on a mobile network without a bought flow.
		return VideoRatePolicyUtils.getCurrentRate(isCMCC && !buyCPFlow);
	}
	
	public void setVideoViewType(int videoViewType) {
		// Only items with scale_type -1 let the view type replace the scale type.
		if (data.scale_type == -1) this.videoScaleType = videoViewType;
	}

	public long getVideoRateLength(int rate) {
		return -1;
	}

	public String getFeedId() {
		return null;
	}

	public String getFromSubType() {
		return null;
	}

	public String getFromType() {
		return null;
	}

	public String getLocalVideoPath() {
		return null;
	}

	public boolean isLocalVideo() {
		return false;
	}

	@Override
	public boolean getSingleDanmakuSupport() {
		return false;
	}

	@Override
	public boolean getSingleDanmakuFakeSupport() {
		return false;
	}

	public boolean getSingleDanmakuSendSupport() {
		return false;
	}

	@Override
	public boolean isDanmakuEnable() {
		return false;
	}

	@Override
	public void setSingleDanmakuSupport(boolean singleDanmakuSupport) {
		
	}

    @Override
    public void setSingleDanmakuFakeSupport(boolean singleDanmakuFakeSupport) {

    }

    @Override
    public void setSingleDanmakuSendSupport(boolean singleDanmakuSendSupport) {

    }

	public int getCompleteViewType() {
		return 0;
	}

	public boolean isScrollResumePlay() {
		// Unlike isMute, policy is not null-checked here.
		return policy.canResumeOnScrollVisibile();
	}

	public float getScrollRate() {
		return 0;
	}

	public float getSlidePauseRate() {
		return 0;
	}

	public float getSlidePlayRate() {
		return 0;
	}

	public boolean isVerticalVideo() {
		return false;
	}

	public String getVideoTitle() {
		String title = null;
		// The title is the text of the first meta entry; it is null when meta is empty or that
		// entry is null.
		if ((data != null) && CollectionUtils.isNotEmpty(data.meta)) {
			TEXT textObj = data.meta.get(0);
			if (textObj != null) {
				title = textObj.text;
			}
		}
		return title;
	}

	@Override
	public String getTvId() {
		// If initData finds no id, the field stays empty and every later call repeats the lookup.
		if (TextUtils.isEmpty(mTvId)) {
			initData();
		}
		return mTvId;
	}

	@Override
	public String getAlbumId() {
		if (TextUtils.isEmpty(mAlbumId)) {
			initData();
		}
		return mAlbumId;
	}

	@Override
	public int getStartTime() {
		return 0;
	}
	
	public int getEndTime() {
		return 0;
	}

	public boolean isMute() {
		// Mute only when a policy exists and grants ability 24.
		return policy != null && policy.hasAbility(24);
	}

	public boolean isLiveVideo() {
		// ctype 3 marks a live video.
		return data != null && data.ctype == 3;
	}

	/**
	 * Reads the ids from other first. The click event's data replaces both ids when the tv_id
	 * is still null or empty afterwards, which includes the case where other is absent.
	 */
	protected void initData() {
		if ((data != null) && (data.other != null)) {
			mTvId = data.other.get("tv_id");
			mAlbumId = data.other.get("album_id");
		}
		// 未取到 tv_id 时从点击事件中取
		if (TextUtils.isEmpty(mTvId)) {
			if (data != null && data.click_event != null && data.click_event.data != null) {
				mTvId = data.click_event.data.tv_id;
				mAlbumId = data.click_event.data.album_id;
			}
		}
	}

	@Override
	public int getDuration() {
		// Parsed from the "duration" entry, with 0 passed as the fallback and returned when data
		// or its map is absent.
		return ((data!=null) && (data.other != null)) ? StringUtils.parseInt(data.other.get("duration"), 0) : 0;
	}
	
	public int getVideoSize() {
		return -1;
	}

	@Override
	public boolean isNativeAd() {
		return false;
	}

	@Override
	public boolean valid() {
		// Validity depends only on data being present, not on any id.
		return (data != null);
	}
}
