/*
 * Wraps one card Video element as playable video data, turning its string and numeric flags into
 * the player's typed answers. Ids and statistics fields are loaded lazily by initData, which each
 * getter re-runs while its field is still empty. The feed id and danmaku state are each worked out
 * once and then reused. Scale type and vertical state are set once in the constructor. Later
 * setVideoViewType calls change the scale type only when the video's scale_type is -1.
 */
package org.velreren.basecard.v3.video;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.utils.NetworkUtils;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.policy.ICardVideoPlayPolicy;
import org.velreren.basecard.common.video.utils.CardVideoDataUtils;
import org.velreren.basecard.common.video.utils.VideoRatePolicyUtils;
import org.velreren.basecard.v3.ad.CupidDataUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.data.statistics.CardStatistics;
import org.velreren.basecard.v3.video.bean.Rate;

public class CardV3VideoData extends CardVideoData<Video> {

    /**
     * Filled by initData from the click event's tv_id. getTvId re-runs initData as long as this is
     * empty.
     */
    protected String mTvId;

    /**
     * Cached by getFeedId once it is non-null. Being transient, it is skipped by Java
     * serialization and is looked up again after a deserialized copy is first queried.
     */
    private transient String mFeedId;

    /**
     * fromType and fromSubType come from the owning card's statistics via initData.
     */
    String fromType;
    String fromSubType;
    /**
     * Overwritten on every getSimilarUrl call that reaches the card's kvPair. Otherwise the last
     * stored value is returned.
     */
    protected String similar_url;

    protected String mAlbumId;

    /**
     * 是否打开弹幕 [0 | 1 | -1] 0:未识别 1:打开 -1:关闭
     */
    protected int mDanmakuState;

    /**
     * Defaults to true, while the send and fake flags default to false until a caller sets them.
     */
    private boolean singleDanmakuSupport = true;

    private boolean singleDanmakuSendSupport;

    private boolean singleDanmakuFakeSupport;

    /**
     * Scale type and vertical state are derived here once from the video. The later getters read
     * data directly instead.
     */
    public CardV3VideoData(Video video, ICardVideoPlayPolicy cardVideoPlayPolicy, int videoViewType) {
        super(video, cardVideoPlayPolicy, videoViewType);
        initVideoScaleType();
        judgeVerticalVideo();
    }

    private void initVideoScaleType() {
        // A scale_type of 1 maps to scale type 3. Any other value keeps the scale type from the
        // superclass, which setVideoViewType may replace only when scale_type is -1.
        if (data.scale_type == 1) {
            videoScaleType = 3;
        }
    }

    /**
     * True only when the owning card's kvPair holds barrage_close equal to "1". Any missing link
     * in the chain gives false, so danmaku is not blocked at card level.
     */
    private boolean isDanmakuCardDisable() {
        return data != null && data.item != null && data.item.card != null && data.item.card.kvPair != null && TextUtils.equals("1", data.item.card.kvPair.get("barrage_close"));
    }

    /**
     * A page-level switch: it needs pageBase.barrage_switch equal to "1". Any missing link gives
     * false, which keeps danmaku off.
     */
    private boolean isDanmakuPageEnable() {
        return data != null && data.item != null && data.item.card != null && data.item.card.page != null && data.item.card.page.pageBase != null && TextUtils.equals("1", data.item.card.page.pageBase.barrage_switch);
    }

    /**
     * A null or missing vertical flag counts as landscape.
     */
    private void judgeVerticalVideo() {
        if (data != null) {
            // 2: 竖屏, 1: 横屏
            setVerticalVideoState(StringUtils.equals("1", data.vertical) ? 2 : 1);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CardV3VideoData that = (CardV3VideoData) o;

        // Compares position, view type and the cached ids as they stand, without calling initData.
        // Ids not loaded yet compare as null.
        if (postion != that.postion) return false;
        if (mVideoViewType != that.mVideoViewType) return false;
        if (mTvId != null ? !mTvId.equals(that.mTvId) : that.mTvId != null) return false;
        return mAlbumId != null ? mAlbumId.equals(that.mAlbumId) : that.mAlbumId == null;
    }

    @Override
    public int hashCode() {
        // Mixes the superclass hash with the two ids using the usual 31 multiplier. A null id adds
        // 0.
        int result = super.hashCode();
        result = 31 * result + (mTvId != null ? mTvId.hashCode() : 0);
        result = 31 * result + (mAlbumId != null ? mAlbumId.hashCode() : 0);
        return result;
    }

    /**
     * Fills two pairs from two sources: tv and album ids from the click event data, and from-type
     * and subtype from card statistics. Each pair is assigned only when its source exists. Any
     * getter that triggers this refreshes all four fields.
     */
    protected void initData() {
        if (data != null) {
            Event event = data.getClickEvent();
            if (event != null && event.data != null) {
                mTvId = event.data.tv_id;
                mAlbumId = event.data.album_id;
            }

            if (data.item != null && data.item.card != null) {
                CardStatistics statistics = data.item.card.getStatistics();
                if (statistics != null) {
                    fromType = statistics.from_type;
                    fromSubType = statistics.from_subtype;
                }
            }
        }
    }

    @Override
    public String getCid() {
        // This cid is the click event's statistics tcid, not the data.cid used by the danmaku
        // check.
        Event event = data.getClickEvent();
        if (event != null && event.eventStatistics != null) {
            return event.eventStatistics.tcid;
        }

        return null;
    }

    @Override
    public String getTvId() {
        if (TextUtils.isEmpty(mTvId)) {
            initData();
        }
        return mTvId;
    }

    @Override
    public int getCompleteViewType() {
        // -1 means no end layer block is attached.
        if (data != null && data.endLayerBlock != null) {
            return data.endLayerBlock.type;
        }
        return -1;
    }

    @Override
    public boolean valid() {
        return data != null;
    }

    @Override
    public boolean isNativeAd() {
        return CupidDataUtils.isPriveMex(data);
    }

    @Override
    public int getDuration() {
        if (data != null) {
            // The duration string is parsed, with 0 as the fallback for a missing or unparsable
            // value.
            return StringUtils.toInt(data.duration, 0);
        } else {
            return 0;
        }
    }

    @Override
    public String getLocalVideoPath() {
        if (data != null) {
            return data.localPath;
        }
        return null;
    }


    @Override
    public boolean isLocalVideo() {
        return data != null && !TextUtils.isEmpty(data.localPath);
    }

    @Override
    public int getDefaultVideoCodeRate() {
        final boolean isBuyCPDataFlow;
        // Bought CP data flow is checked only on a mobile network. On other networks false is
        // passed to the rate policy.
        if (NetworkUtils.isMobileNetwork(CardContext.currentNetwork())) {
            isBuyCPDataFlow = CardVideoDataUtils.hasBuyCPDataFlow();
        } else {
            isBuyCPDataFlow = false;
        }

        return getDefaultVideoCodeRate(isBuyCPDataFlow);
    }

    @Override
    public int getDefaultVideoCodeRate(boolean isBuyCPDataFlow) {
        return VideoRatePolicyUtils.getCurrentRate(isBuyCPDataFlow);
    }

    @Override
    public int getVideoSize() {
        // Only a non-empty, all-digit size is parsed. For example "2048" gives 2048, while "",
        // "-5" and "12a" give -1.
        if (data == null || TextUtils.isEmpty(data.size) || !TextUtils.isDigitsOnly(data.size)) {
            return -1;
        }
        return StringUtils.parseInt(data.size, -1);
    }

    @Override
    public String getAlbumId() {
        if (TextUtils.isEmpty(mAlbumId)) {
            initData();
        }
        return mAlbumId;
    }

    @Override
    public long getVideoRateLength(int rate) {
        // The rates map is keyed by the rate number as a string, so rate 4 looks up "4". A missing
        // map or entry gives -1.
        if (data == null || data.rates == null || data.rates.size() == 0) {
            return -1;
        }
        Rate rateBean = data.rates.get(String.valueOf(rate));
        if (rateBean == null) {
            return -1;
        }
        return rateBean.len;
    }

    @Override
    public boolean isLiveVideo() {
        // A video is treated as live only when the click event data's ctype equals 3.
        return data != null && data.getClickEvent() != null && data.getClickEvent().data != null && data.getClickEvent().data.ctype == 3;
    }

    @Override
    public float getScrollRate() {
        return data.auto_scroll_ratio;
    }

    @Override
    public float getSlidePlayRate() {
        return data.slide_play_ratio;
    }

    @Override
    public float getSlidePauseRate() {
        return data.slide_pause_ratio;
    }

    @Override
    public boolean isMute() {
        // Muted if the video itself says "1", or if the play policy reports ability 24.
        return "1".equals(data.mute) || (policy != null && policy.hasAbility(24));
    }

    @Override
    public String getVideoTitle() {
        return data == null ? null : data.title;
    }

    @Override
    public String getPosterUrl() {
        // The first image of the list is used as the poster. A null first entry gives null as
        // well.
        if (data == null || !CollectionUtils.valid(data.imageItemList)) {
            return null;
        }
        Image image = data.imageItemList.get(0);
        return image == null ? null : image.url;
    }

    @Override
    public int getStartTime() {
        if (data != null && data.getClickEvent() != null && data.getClickEvent().data != null) {
            // The start_time string is scaled by 1000, so "15" becomes 15000. An unparsable value
            // becomes 0.
            return StringUtils.getInt(data.getClickEvent().data.start_time, 0) * 1000;
        }
        return 0;
    }

    @Override
    public int getEndTime() {
        if (data != null && data.getClickEvent() != null && data.getClickEvent().data != null) {
            // Same scaling as getStartTime: "30" becomes 30000.
            return StringUtils.getInt(data.getClickEvent().data.end_time, 0) * 1000;
        }
        return 0;
    }

    @Override
    public String getFromType() {
        if (TextUtils.isEmpty(fromType)) {
            initData();
        }
        return fromType;
    }

    @Override
    public String getFromSubType() {
        if (TextUtils.isEmpty(fromSubType)) {
            initData();
        }
        return fromSubType;
    }

    @Override
    public String getFeedId() {
        // Looked up only while not yet cached. The click event's feed_id is tried first, and then
        // the parent Block card's kvPair feed_id when the first is empty. If both are absent the
        // field stays null and the lookup repeats on the next call. An empty string found in
        // either place is non-null and so is kept.
        if (mFeedId == null && data != null) {
            Event event = data.getClickEvent();
            if (event != null && event.data != null) {
                mFeedId = event.data.feed_id;
            }
            if (TextUtils.isEmpty(mFeedId) && data.parentNode instanceof Block) {
                Block block = (Block) data.parentNode;
                Card card = block.card;
                if (card != null && card.kvPair != null) {
                    mFeedId = card.kvPair.get("feed_id");
                }
            }
        }
        return mFeedId;
    }

    @Override
    public boolean isVerticalVideo() {
        if (data == null) {
            return false;
        }
        // Reads the vertical flag directly rather than the state set by judgeVerticalVideo.
        return "1".equals(data.vertical);
    }

    @Override
    public boolean isScrollResumePlay() {
        // Resumes on scroll if either the policy allows it or the video's scroll_resume_play is
        // "1".
        return policy.canResumeOnScrollVisibile() || "1".equals(data.scroll_resume_play);
    }

    @Override
    public void setVideoViewType(int videoViewType) {
        // The view type becomes the scale type only for scale_type -1. Otherwise the call is
        // ignored, keeping the value from initVideoScaleType.
        if (data.scale_type == -1) {
            videoScaleType = videoViewType;
        }
    }

    @Override
    public boolean senseRotationOnSystemEnable() {
        // System rotation sensing is turned off for vertical videos even when the superclass
        // allows it.
        return super.senseRotationOnSystemEnable() && !"1".equals(data.vertical);
    }

    /**
     * @return 是否跳转热点播放页
     */
    @Override
    public boolean sensorToDetailPage() {
        return data != null && data.item != null && data.item.card != null && data.item.card.kvPair != null && TextUtils.equals("1", data.item.card.kvPair.get("jump_hot_player"));
    }

    @Override
    public int getContinueDelayTime() {
        return data.continue_delay_time;
    }

    public String getSimilarUrl() {
        // Re-read from the card on every call.
        if (data != null && data.item != null && data.item.card != null && data.item.card.kvPair != null) {
            similar_url = data.item.card.kvPair.get("similar_url");
        }
        return similar_url;
    }

    @Override
    public boolean isDanmakuEnable() {
        // Memoized three-state flag: 0 means not yet computed. It is set to -1 first, so a failed
        // check is never repeated. It becomes 1 only when the page switch is on, the card does not
        // disable danmaku, cid is non-empty and CardContext enables that cid. Changes after the
        // first call are not seen.
        if (mDanmakuState == 0) {
            mDanmakuState = -1;
            if (isDanmakuPageEnable() && !isDanmakuCardDisable() && !TextUtils.isEmpty(data.cid)) {
                if (CardContext.isDanmakuEnable(data.cid)) {
                    mDanmakuState = 1;
                }
            }
        }
        return mDanmakuState == 1;
    }

    @Override
    public void setSingleDanmakuSupport(boolean support) {
        singleDanmakuSupport = support;
    }

    @Override
    public boolean getSingleDanmakuSupport() {
        return singleDanmakuSupport;
    }

    @Override
    public void setSingleDanmakuSendSupport(boolean support) {
        singleDanmakuSendSupport = support;
    }

    @Override
    public boolean getSingleDanmakuSendSupport() {
        return singleDanmakuSendSupport;
    }

    @Override
    public void setSingleDanmakuFakeSupport(boolean support) {
        singleDanmakuFakeSupport = support;
    }

    @Override
    public boolean getSingleDanmakuFakeSupport() {
        return singleDanmakuFakeSupport;
    }

    @Override
    public String toString() {
        // getTvId and getAlbumId may run initData, so printing can fill the cached fields as a
        // side effect.
        return "CardV3VideoData{" +
                "postion='" + postion + '\'' +
                ", title=" + getVideoTitle() +
                ", mTvId='" + getTvId() + '\'' +
                ", mAlbumId='" + getAlbumId() + '\'' +
                ", mDanmakuState=" + mDanmakuState +
                ", singleDanmakuSupport=" + singleDanmakuSupport +
                ", singleDanmakuSendSupport=" + singleDanmakuSendSupport +
                ", singleDanmakuFakeSupport=" + singleDanmakuFakeSupport +
                '}';
    }
}
