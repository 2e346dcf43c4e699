/*
 * Runs one player preload for the video in its PreloadParams. startPreload builds a single
 * PlayVideoData request, registers this object with the PlayerPreloadManager singleton and pushes
 * the request. The manager then reports back through the handler callbacks with token strings.
 * Each callback parses its token and acts only when the token's tvid equals the tvid of the params
 * passed to the constructor. A matching deletion with code 1, or a matching push result with code
 * 0, ends the task. cancelPreload removes the request from the manager and unregisters before
 * ending the task.
 */
package belreno;

import android.text.TextUtils;

import com.norvabex.player.programsmanager.IMctoProgramsManagerHandler;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

import playerpreload.CastController;
import player.preload2.PlayVideoData;
import player.preload2.PlayerPreloadManager;
import player.preload2.PreloadAddResult;
import player.preload2.PreloadCacheItem;
import player.preload2.PreloadHitResult;

import preload2.PageHolder;
import preload2.PreloadParams;
import preload2.PreloadUtils;

import preloadtask.PreloadTask;

/**
 * Decription：采用PlayVideoData预加载
 */
public class BelreNoHandler extends PreloadTask<PreloadParams> implements IMctoProgramsManagerHandler {
    /**
     * Kept from construction. cancelPreload rebuilds its request from it and every callback
     * filters on its tvid, so both use these params even if startPreload was given different ones.
     */
    private final PreloadParams params;

    public BelreNoHandler(PageHolder pageHolder, PreloadParams params) {
        super(pageHolder);
        this.params = params;
    }

    /**
     * Rebuilds the same request that startPreload pushes and hands it, as a one-element list, to
     * deletePreloadPrograms so the manager drops that program.
     */
    private void submitPreload(PreloadParams params) {
        PlayVideoData request = PreloadUtils.buildRequest(params);
        List<PlayVideoData> requestList = new ArrayList<PlayVideoData>(1);
        requestList.add(request);
        PlayerPreloadManager.getInstance().deletePreloadPrograms(requestList);
    }

    @Override
    public void startPreload(PreloadParams params) {
        PlayVideoData request = PreloadUtils.buildRequest(params);
        List<PlayVideoData> requestList = new ArrayList<PlayVideoData>(1);
        requestList.add(request);
        // Registers before pushing so callbacks raised for this push can find the handler.
        PlayerPreloadManager.getInstance().addHandler(this);
        PlayerPreloadManager.getInstance().pushPreloadList(requestList);

        onPreloadStarted();
    }

    @Override
    public void cancelPreload() {
        submitPreload(params);
        PlayerPreloadManager.getInstance().removeHandler(this);
        onPreloadFinished();
    }

    /**
     * 回调函数，预加载缓存被删除时会通过该回调通知
     */
    @Override
    public void OnProgramDeleted(String mcToken) {
        if (!TextUtils.isEmpty(mcToken)) {
            CastController castController = CastController.parse(mcToken);
            if (null != castController) {
                String tvid = castController.getTvId();
                // Deletion notices for other videos, or with a code other than 1, are ignored and
                // leave the task running.
                if (!TextUtils.isEmpty(tvid) && tvid.equals(params.tvid) &&
                        castController.getCode() == 1) {
                    DebugLog.i("BelreNoManager", "OnProgramDeleted  ", tvid);
                    onPreloadFinished();
                }
            }
        }
    }

    @Override
    public void OnProgramPlaying(String mcToken) {
        if (!TextUtils.isEmpty(mcToken)) {
            PreloadHitResult result = PreloadHitResult.parse(mcToken);
            if (null != result) {
                String tvid = result.getTvId();

                if (!TextUtils.isEmpty(tvid) && tvid.equals(params.tvid)) {
                    int hitCache = result.getHitCache();
                    if (DebugLog.isDebug()) {
                        DebugLog.i("BelreNoManager", "cache hit rate tvid:", tvid + " hitCache：" + hitCache);
                    }
                    // Extra cache details are fetched only in debug builds and only when hitCache
                    // is not 1; this callback never changes task state.
                    if (hitCache != 1 &&
                            DebugLog.isDebug()) {
                        PreloadCacheItem item =
                                PlayerPreloadManager.getInstance().getPreloadInfo(tvid);
                        if (null != item) {
                            DebugLog.i("BelreNoManager",
                                    " tvid = " + item.getTvId() +
                                            " status = " + item.getStatus() +
                                            " start_time = " + item.getStartTime());
                        }
                    }
                }
            }
        }
    }

    /**
     * Not used by this task; status and completion notices are ignored.
     */
    @Override
    public void OnProgramPreloadStatusNotify(String mcToken) {
    }

    @Override
    public void OnProgramPreloaded(String mcToken) {
    }

    @Override
    public void OnProgramPushed(String mcToken) {
        if (!TextUtils.isEmpty(mcToken)) {
            PreloadAddResult result = PreloadAddResult.parse(mcToken);
            if (null != result) {
                String tvid = result.getTvId();
                // A push result ends the task only when its result code is 0 and its tvid matches;
                // with status 1 the request is also deleted from the manager before finishing.
                if (!TextUtils.isEmpty(tvid) && result.getResultCode() == 0 && tvid.equals(params.tvid)) {
                    int status = result.getStatus();
                    DebugLog.i("BelreNoManager", "onPushFailed  ", tvid);
                    if (status == 1) {
                        submitPreload(params);
                    }
                    onPreloadFinished();
                }
            }
        }
    }
}
