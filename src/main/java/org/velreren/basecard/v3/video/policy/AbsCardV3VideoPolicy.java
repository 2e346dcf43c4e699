/*
 * Maps a Video element onto the generic play-policy base class. Most overrides read a field of the
 * element and fall back to the superclass when the element, or the field they need, is null.
 * Subclasses add their own ability lists and auto-play rules.
 */
package org.velreren.basecard.v3.video.policy;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.video.policy.AbsCardVideoPlayPolicy;
import org.velreren.basecard.v3.data.element.Video;
import org.velreren.basecard.v3.video.CardV3VideoData;
import org.velreren.basecard.v3.video.CardV3VideoUtils;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public abstract class AbsCardV3VideoPolicy extends AbsCardVideoPlayPolicy<Video> {

    public AbsCardV3VideoPolicy(Video videoData) {
        super(videoData);
    }

    @Override
    public boolean canShareOnLandscape() {
        // With no element or an empty button map, the superclass decides; otherwise sharing
        // depends only on whether the "share" entry passes CollectionUtils.valid.
        if (mVideoData == null || CollectionUtils.isNullOrEmpty(mVideoData.buttonItemMap)) {
            return super.canShareOnLandscape();
        }
        return CollectionUtils.valid(mVideoData.buttonItemMap.get("share"));
    }

    @Override
    public boolean canStopPlayerWhileInvisible() {
        // Stopping while invisible depends only on ability 28.
        return hasAbility(28);
    }

    @Override
    public boolean isMute() {
        if (mVideoData != null && mVideoData.mute != null) {
            // Only the exact value "1" mutes; any other non-null value, such as "0", unmutes, and
            // a null field defers to the superclass.
            return "1".equals(mVideoData.mute);
        }else {
            return super.isMute();
        }
    }

    /**
     * 是否是布局的滚动位置
     * @param viewHolder
     * @param itemModel
     * @param videoData
     * @return
     */
    public boolean isScrollPosition(AbsRowModel viewHolder, AbsRowModel itemModel, CardV3VideoData videoData) {
        // Always false here; subclasses that track a scroll position override it.
        return false;
    }

    @Override
    public int needBiVV() {
        // This and the two methods that follow copy the element's integer flags directly.
        return mVideoData != null ? mVideoData.need_bi_vv : super.needBiVV();
    }

    @Override
    public int needIrVV() {
        return mVideoData != null ? mVideoData.need_ir_vv : super.needIrVV();
    }

    @Override
    public int needSdkVV() {
        return mVideoData != null ? mVideoData.need_sdk_vv : super.needSdkVV();
    }

    @Override
    protected boolean isLocalVideo() {
        // A video is local when the element has a non-empty localPath.
        return mVideoData != null && !TextUtils.isEmpty(mVideoData.localPath);
    }

    @Override
    public int readPlayRecord() {
        if (mVideoData != null) {
            // -1999999997 is the fallback value passed to parseInt; sendVVlog, timeForPlayRecord
            // and writePlayRecord pass the same value.
            return StringUtils.parseInt(mVideoData.history_read, -1999999997);
        } else {
            return super.readPlayRecord();
        }
    }

    @Override
    public boolean slidePlay() {
        return CardV3VideoUtils.canSlidePlay(mVideoData);
    }

    @Override
    public int sendVVlog() {
        if (mVideoData != null) {
            return StringUtils.parseInt(mVideoData.need_vv, -1999999997);
        } else {
            return super.sendVVlog();
        }
    }

    @Override
    public boolean supportSpeedPlay() {
        if (mVideoData != null) {
            // Speed play is enabled only when speed_play equals 1.
            return mVideoData.speed_play == 1;
        } else {
            return super.supportSpeedPlay();
        }
    }

    @Override
    public int timeForPlayRecord() {
        if (mVideoData != null) {
            return StringUtils.parseInt(mVideoData.history_write_delay, -1999999997);
        } else {
            return super.timeForPlayRecord();
        }
    }

    @Override
    public int writePlayRecord() {
        if (mVideoData != null) {
            return StringUtils.parseInt(mVideoData.history_write, -1999999997);
        } else {
            return super.writePlayRecord();
        }
    }
}
