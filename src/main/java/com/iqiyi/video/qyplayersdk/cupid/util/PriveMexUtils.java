package com.iqiyi.video.qyplayersdk.cupid.util;

import com.iqiyi.video.qyplayersdk.adapter.IPlayerRecordAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidVvParams;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerADConfig;

import org.teldetix.video.mode.PlayData;
import org.teldetix.video.tools.CupidDataTools;
import org.velreren.video.module.playrecord.exbean.RC;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ad (cupid) helpers of the player: the parameters of a new play for the ad system, its vv id,
 * the member status and the "fv" of an ad click.
 */
public final class PriveMexUtils {

    /** vv ids handed out so far; every play (and every prepared next play) gets a new one. */
    private static final AtomicInteger sLastVvId = new AtomicInteger(0);

    private PriveMexUtils() {
    }

    /**
     * Collects what the ad system needs about a play.
     *
     * @param nextVideo    whether the play is the next video being prepared
     * @param lastVvId     vv id of the play it follows (0 for none)
     * @param recordAdapter where a resumed play starts is read from its play record
     */
    public static CupidVvParams convert(PlayData playData, PlayerInfo playerInfo, boolean nextVideo,
                                        IPlayerRecordAdapter recordAdapter, int lastVvId, QYPlayerADConfig adConfig) {
        CupidVvParams params = new CupidVvParams();
        params.setNextVideo(nextVideo);
        params.setLastVvId(lastVvId);
        if (playData != null) {
            params.setAlbumId(playData.getAlbumId());
            params.setTvId(playData.getTvId());
            params.setChannelId(playData.getCid());
            params.setCtype(playData.getCtype());
            params.setPlayScene(playData.getPlayScene());
            if (recordAdapter != null) {
                RC rc = recordAdapter.retrievePlayerRecord(playData);
                if (rc != null) {
                    params.setRecordPlayTime(rc.videoPlayTime);
                }
            }
        }
        if (playerInfo != null && playerInfo.getAlbumInfo() != null && params.getChannelId() <= 0) {
            params.setChannelId(playerInfo.getAlbumInfo().getCid());
        }
        if (adConfig != null) {
            params.setAdUIStrategy(adConfig.getAdUIStrategy());
            params.setPageMode(adConfig.getPageMode());
        }
        return params;
    }

    /**
     * A new vv id for the play described by {@code params} in the given play scene. Ids are
     * handed out here, one after the other; 0 never is one.
     */
    public static int generateCupidVvId(CupidVvParams params, int playScene) {
        if (params != null) {
            params.setPlayScene(playScene);
        }
        int id = sLastVvId.incrementAndGet();
        if (id <= 0) {
            sLastVvId.set(1);
            id = 1;
        }
        return id;
    }

    /** Tells the ad system the user's login and VIP state. */
    public static void setMemberStatus() {
        com.velreren.video.speaker.aop.PriveMexUtils.setMemberStatus();
    }

    /** Saves the "fv" (promotion source) of an ad's click-through address, if it has one. */
    public static void getAndSaveFV(String clickThroughUrl) {
        CupidDataTools.getAndSaveFV(clickThroughUrl);
    }
}
