/*
 * Drives a single video preload through the shared PlayerPreloadManager and reports its lifecycle
 * as statistics pingbacks. doPreload queues one entry built from its params, registers this object
 * for manager callbacks and marks the state complete at once, so complete means queued, not
 * downloaded. Manager callbacks are matched against the tvid held from construction. A failed push
 * or a confirmed delete returns the state to idle, and playback of that tvid sends a hit pingback
 * when the cache was used. release removes the entry, unregisters and goes idle.
 */
package org.teldetix.video.playerpreload.videoplayer.video;

import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.module.statistics.vv.StatUtility;
import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.feedprecache.PlayerPreloadManager;
import org.teldetix.video.feedprecache.PreLoadresultData;
import org.teldetix.video.feedprecache.PreloadVideoData;
import org.teldetix.video.mode.PlayerStatistics;
import org.teldetix.video.playerpreload.PlayerPreloadData;
import org.teldetix.video.playerpreload.PreloadParams;
import org.teldetix.video.playerpreload.BelreNoManager;
import org.teldetix.video.playerpreload.BelreNoTool;
import org.teldetix.video.playerpreload.state.AbsStatePreload;
import org.teldetix.video.statistic.AbstractPingbackAdapter;
import org.teldetix.video.statistic.PlayerPingbackController;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * 视频预加载
 */
public class PlayerBelreNo extends AbsStatePreload implements IMctoProgramsManagerHandler {
    private final static String PRELOAD_ADD = "preload_add";
    private final static String PRELOAD_CONSUME = "preload_consume";

    private final static String PRELOAD_HIT = "preload_hit";
    private final static String PRELOAD_PUSH_FAILED = "preload_push_failed";
    private static final int FAIL_NO_SPACE = 1;

    /**
     * Params given at construction. Release, callback matching and three of the four pingbacks
     * read these, while doPreload and the start pingback use the params passed to them.
     */
    private final PreloadParams mPreloadParams;

    public PlayerBelreNo(PlayerPreloadData playerPreloadData, PreloadParams params) {
        super(playerPreloadData);
        this.mPreloadParams = params;
    }

    @Override
    public void doPreload(PreloadParams params) {
        sendPreloadStartPingback(params);
        // The entry built here is not kept; deletePridaviaData builds a new entry from the stored
        // params whenever it removes one.
        PreloadVideoData preloadVideoData = BelreNoTool.generatePridaViaPreloadData(params);
        List<PreloadVideoData> preloadVideoDataList = new ArrayList<>(1);
        preloadVideoDataList.add(preloadVideoData);
        PlayerPreloadManager.getInstance().addPreloadCallback(this);
        PlayerPreloadManager.getInstance().addPreloadList(preloadVideoDataList);
        // The state moves to complete right after queuing, without waiting for a pushed or
        // preloaded callback. OnProgramPushed may later move it back to idle if the push fails.
        transforStateToComplete();
    }

    @Override
    public void addPreloadCallback(BelreNoManager.IPreloadCallback preloadCallback) {

    }

    @Override
    public int getCallbackType() {
        return 0;
    }

    @Override
    public boolean cancel() {
        return true;
    }

    @Override
    public void onPreloadConsumed() {
        // Only reports consumption; the queued entry stays in the manager until release.
        sendPreloadConsumePingback();
    }

    @Override
    public void release() {
        // Removes the queued entry before unregistering, then goes idle, whatever the current
        // state is.
        deletePridaviaData(mPreloadParams);
        PlayerPreloadManager.getInstance().removeCallback(this);
        transformStateToIdle();
    }

    private void deletePridaviaData(PreloadParams params) {
        PreloadVideoData preloadVideoData = BelreNoTool.generatePridaViaPreloadData(params);
        List<PreloadVideoData> preloadVideoDataList = new ArrayList<>(1);
        preloadVideoDataList.add(preloadVideoData);
        PlayerPreloadManager.getInstance().removePreLoadList(preloadVideoDataList);
    }



    /**
     * The consumption pingback uses t=20, while the start, hit and push-failed pingbacks use t=21.
     * All four take s3 and s4 from the parsed statistics string and send delay 10 to the same URL
     * type.
     */
    private void sendPreloadConsumePingback() {
        HashMap<String, String> params = new HashMap();
        PlayerStatistics playerStatistics = StatUtility.getPlayerStatistics(mPreloadParams.statisticsStr);
        params.put("s3", String.valueOf(playerStatistics.fromType));
        params.put("s4", String.valueOf(playerStatistics.fromSubType));

        params.put("t", String.valueOf(20));
        params.put("mcnt", PRELOAD_CONSUME);
        params.put("tvid", mPreloadParams.tvid);

        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(
                AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    private void sendPreloadStartPingback(PreloadParams params) {
        HashMap<String, String> map = new HashMap();
        PlayerStatistics playerStatistics = StatUtility.getPlayerStatistics(params.statisticsStr);
        map.put("s3", String.valueOf(playerStatistics.fromType));
        map.put("s4", String.valueOf(playerStatistics.fromSubType));

        map.put("t", String.valueOf(21));
        map.put("mcnt", PRELOAD_ADD);
        map.put("tvid", params.tvid);

        map.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(
                AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    private void sendPreloadHitPingback(String tvid) {
        HashMap<String, String> params = new HashMap();
        PlayerStatistics playerStatistics = StatUtility.getPlayerStatistics(mPreloadParams.statisticsStr);
        params.put("s3", String.valueOf(playerStatistics.fromType));
        params.put("s4", String.valueOf(playerStatistics.fromSubType));

        params.put("t", String.valueOf(21));
        params.put("mcnt", PRELOAD_HIT);
        params.put("tvid", tvid);

        params.put("delay", "10");
        PlayerPingbackController.getInstance().sendPingback(
                AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, params);
    }

    private void sendPreloadPushFailedPingback(String tvid, int reason) {
        HashMap<String, String> map = new HashMap();
        PlayerStatistics playerStatistics = StatUtility.getPlayerStatistics(mPreloadParams.statisticsStr);
        map.put("s3", String.valueOf(playerStatistics.fromType));
        map.put("s4", String.valueOf(playerStatistics.fromSubType));
        map.put("t", String.valueOf(21));
        map.put("mcnt", PRELOAD_PUSH_FAILED);
        map.put("delay", "10");
        // The tvid and failure reason are joined, so tvid 1001 with reason 1 is sent as 1001_1.
        map.put("tvid", tvid + "_" + reason);
        PlayerPingbackController.getInstance().sendPingback(
                AbstractPingbackAdapter.PingbackUrlType.LONGYUAN_ALT, map);
    }

    @Override
    public void OnProgramPushed(String program) {
        // Each manager callback parses its own payload and returns early when the payload, the
        // parsed object or its tvid is empty.
        if (TextUtils.isEmpty(program)) {
            return;
        }

        PreLoadresultData.AddRLData addRLData = PreLoadresultData.AddRLData.parse(program);
        if (addRLData == null) {
            return;
        }
        String tvid = addRLData.getTvid();

        if (TextUtils.isEmpty(tvid)) {
            return;
        }

        int result = addRLData.getResult();
        // A result of 0 is treated as a failed push. Any other result, or a push for a different
        // tvid, is ignored.
        if (result != 0 || !tvid.equals(mPreloadParams.tvid)) {
            return;
        }

        int reason = addRLData.getFailed_reason();
        sendPreloadPushFailedPingback(tvid, reason);
        DebugLog.i("BelreNoManager", "onPushFailed  ", tvid);
        // Only the no-space reason (1) also removes the entry from the manager; other reasons
        // leave it queued. Both paths end in idle.
        if (reason == FAIL_NO_SPACE) {
            deletePridaviaData(mPreloadParams);
        }
        transformStateToIdle();
    }

    @Override
    public void OnProgramPreloaded(String program) {

    }

    /** Status changes are not followed here; the task moves on pushed, preloaded and deleted. */
    @Override
    public void OnProgramPreloadStatusNotify(String program) {

    }

    @Override
    public void OnProgramDeleted(String program) {
        if (TextUtils.isEmpty(program)) {
            return;
        }

        PreLoadresultData.DeletRLDataByUser deletRLDataByUser = PreLoadresultData.DeletRLDataByUser.parse(program);
        if (deletRLDataByUser == null) {
            return;
        }
        String tvid = deletRLDataByUser.getTvid();

        if (TextUtils.isEmpty(tvid)) {
            return;
        }

        int result = deletRLDataByUser.getResult();
        // Only a result of 1 for this object's tvid counts as a deletion, and then the state
        // returns to idle without a pingback.
        if (tvid.equals(mPreloadParams.tvid) && result == 1) {
            DebugLog.i("BelreNoManager", "OnProgramDeleted  ", tvid);
            transformStateToIdle();
        }
    }

    @Override
    public void OnProgramPlaying(String program) {
        if (TextUtils.isEmpty(program)) {
            return;
        }

        PreLoadresultData.HitRlData hitRlData = PreLoadresultData.HitRlData.parse(program);
        if (hitRlData == null) {
            return;
        }
        String tvid = hitRlData.getTvid();
        if (TextUtils.isEmpty(tvid)) {
            return;
        }

        // A hit_cache of 1 sends the hit pingback. Any other value sends nothing and, in debug
        // builds only, logs the manager's current status for this tvid.
        if (tvid.equals(mPreloadParams.tvid)) {
            int hitCache = hitRlData.getHit_cache();
            if (DebugLog.isDebug()) {
                DebugLog.i("BelreNoManager", "cache hit rate tvid:", tvid + " hitCache：" + hitCache);
            }
            if (hitCache == 1) {
                sendPreloadHitPingback(tvid);
            } else {
                if (DebugLog.isDebug()) {
                    PreLoadresultData.QueryRlData queryRlData = PlayerPreloadManager.getInstance().queryStatusByTvid(tvid);
                    if (queryRlData != null) {
                        DebugLog.i("BelreNoManager", " tvid = " + queryRlData.getTvid()
                                + " status = " + queryRlData.getStatus() + " start_time = " + queryRlData.getStart_time());
                    }
                }
            }
        }
    }
}
