/*
 * Keeps a card video player's position in line with RC records that arrive as RCDataChangeEvent on
 * the message event bus. The manager holds the player weakly and registers on the bus in its
 * constructor, so onDestroy is needed to unregister it. update keeps only records for the tvId
 * being shown, and either seeks right away or holds the record in mRc until syncRecord applies it.
 * saveRecord marks a local position in milliseconds so that a record within three seconds of it is
 * ignored.
 */
package org.velreren.android.card.video;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.basecard.common.video.model.CardVideoData;
import org.velreren.basecard.common.video.player.abs.ICardVideoPlayer;
import org.velreren.basecard.common.video.player.abs.ICardVideoRecordSynchronizer;
import org.velreren.basecard.v3.exception.CardV3ExceptionHandler;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.event.playrecord.RCDataChangeEvent;
import org.velreren.video.module.playrecord.exbean.RC;

public class VideoPlayerRecordManager implements ICardVideoRecordSynchronizer {
    /**
     * Weak, so a released player can be collected; obtainPlayer then returns null, as it does
     * before setVideoPlayer.
     */
    private WeakReference<ICardVideoPlayer> mPlayerRefs;
    /**
     * Position in milliseconds from saveRecord; -1 or any value up to 0 means no local save is
     * pending.
     */
    private int mSaveRCPosition = -1;
    /**
     * Record held back for the next syncRecord; it is cleared when applied or when syncRecord
     * runs.
     */
    private RC mRc = null;
    /**
     * Tolerance in milliseconds within which two positions count as the same.
     */
    private static final int RC_DELTA = 3000;


    public VideoPlayerRecordManager() {
        MessageEventBusManager.getInstance().register(this);
    }

    public void onDestroy() {
        if (mPlayerRefs != null) {
            mPlayerRefs.clear();
        }
        MessageEventBusManager.getInstance().unregister(this);
    }

    @Override
    public void saveRecord(int position) {
        mSaveRCPosition = position;
    }

    @Override
    public void setVideoPlayer(ICardVideoPlayer videoPlayer) {
        mPlayerRefs = new WeakReference<>(videoPlayer);
    }


    @Override
    public void syncRecord(CardVideoData videoData) {

        ICardVideoPlayer videoPlayer = obtainPlayer();
        if (videoPlayer == null) {
            return;
        }

        // A held record is applied only if it matches the new data's tvId and has a positive play
        // time.
        if (mRc != null && videoData != null && !TextUtils.isEmpty(videoData.getTvId())) {
            if (videoData.getTvId().equals(mRc.tvId)) {
                int position = (int) mRc.videoPlayTime;
                if (position > 0) {
                    syncRC(videoPlayer, position);
                }
            }
        }
        // Both pending values are reset even when nothing was applied, so a stale record cannot
        // reach a later video.
        mRc = null;
        mSaveRCPosition = -1;
    }




    @Subscribe
    public void update(RCDataChangeEvent event) {
        if (event == null) {
            return;
        }
        ICardVideoPlayer videoPlayer = obtainPlayer();

        // Records arriving while no player is set or the player is stopped are ignored, not kept.
        if (videoPlayer != null && !videoPlayer.isStoped()) {
            RC rc = event.getRC();
            String tvId = event.getTvId();

            onUpdateRC(videoPlayer, tvId, rc);
        }
    }

    private ICardVideoPlayer obtainPlayer() {
        return mPlayerRefs != null ? mPlayerRefs.get() : null;
    }


    private void onUpdateRC(@NonNull ICardVideoPlayer videoPlayer, String tvId, RC rc) {
        try {
            if (videoPlayer.getVideoData() == null
                    || rc == null || TextUtils.isEmpty(tvId)) {
                return;
            }
            //只保存当前播放的视频的记录
            if (!tvId.equals(videoPlayer.getVideoData().getTvId())) {
                return;
            }
            int position = (int) rc.videoPlayTime;

            // Seeks at once only while the player can start, is not paused and has no local save
            // pending; otherwise the record may be kept for later.
            if (videoPlayer.canStartPlayer() && !videoPlayer.isPaused() && mSaveRCPosition <= 0) {
                if (syncRC(videoPlayer, position)) {
                    mRc = null;
                    return;
                }
            }

            if (mSaveRCPosition > 0) {
                // Example: a save at 60000 ms and a record of 61 s differ by 1000 ms, under 3000,
                // so the record is dropped. A record of 70 s instead clears the save mark and is
                // kept.
                if (Math.abs(mSaveRCPosition - (position * 1000)) < RC_DELTA) {
                    return;
                }
                mSaveRCPosition = -1;

            }

            mRc = rc;
        } catch (Exception e) {
            // Exceptions from the player calls are reported to the card exception handler instead
            // of propagating to the event bus.
            CardV3ExceptionHandler.onException(e, "card_player");
        }
    }


    private boolean syncRC(@NonNull ICardVideoPlayer videoPlayer, int position) {
        if (position <= 0) {
            return false;
        }
        // Record times are in seconds and the player works in milliseconds, so 45 becomes 45000.
        int seekTo = position * 1000;
        // Seeks only when the positions differ by more than 3000 ms; at a current position of
        // 44000 and a target of 45000, nothing happens and false is returned.
        if (Math.abs(videoPlayer.getCurrentPosition() - seekTo) > RC_DELTA) {
            videoPlayer.seekTo(seekTo);
            // If the player reports paused after the seek, pause is called again.
            if (videoPlayer.isPaused()) {
                videoPlayer.pause();
            }
            return true;
        }
        return false;
    }
}
