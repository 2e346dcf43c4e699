/*
 * Fetches per-video mask and spoiler data from a remote endpoint and writes it into the attached
 * player info. requestAirEntity clears the mask flag and spoiler bean and starts one request at a
 * time. The JSON callback then sets both from the reply, keeping the spoiler counts no lower than
 * the highest seen by any controller in the process. Without a player requestAirEntity does
 * nothing, and reset detaches the player.
 */
package app.danmaku;

import com.velreren.video.iv.danmaku.config.bean.SpoilerBean;
import com.velreren.video.iv.danmaku.danmaku.model.AirEntity;
import com.velreren.video.iv.danmaku.pub.DanmakuPlayerInfo;

import danmaku.DanmakuReporter;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

import app.danmaku3.DanmakuPresenter;
import app.request.JsonResponseCallback;
import passport.api.UserInfoUtils;
import request.job.RequestJob;

public class AirEntityController {
    private static final Map<String, Object> cache = new HashMap<>();
    /**
     * Highest spoiler count seen in any reply. It is static, so it carries over between
     * controllers and videos.
     */
    private static long spoilerCount;
    private static long deepSpoilerCount;
    private DanmakuPlayerInfo danmakuPlayer;
    private DanmakuPresenter callback;
    /**
     * True from the moment a request starts until one of its three callbacks runs, which blocks
     * overlapping requests.
     */
    private boolean requesting;
    /**
     * Counts started requests. With the check below, one controller starts at most six, because
     * nothing shown lowers the count again.
     */
    private int retryCount;

    static long getSpoilerCount() {
        return spoilerCount;
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }

    public void requestAirEntity() {
        if (this.danmakuPlayer != null && !this.requesting && this.retryCount <= 5) {
            DebugLog.i("DanmakuSdkAirEntity", "initAirEntity");
            this.requesting = true;
            ++this.retryCount;
            final DanmakuPlayerInfo m = this.danmakuPlayer;
            final String s = m.getAlbumId();
            // Old values are cleared before the reply arrives, so a failed request leaves the mask
            // off and no spoiler bean.
            m.setHasMask(false);
            m.setSpoilerBean(null);
            new RequestJob.Builder().
                    setUrl("https://air.example/myna-api/air/getAirEntity")
                    .addParam("qyid", QyContext.getQiyiId())
                    .addParam("tvid", m.getTvId())
                    .addParam("uid", UserInfoUtils.getUserId())
                    .addIntParam("channelid", m.getChannelId())
                    .addParam("albumid", m.getAlbumId())
                    .addParam("dfp", m.getFingerPrint())
                    .addIntParam("isOpen", 1)
                    .setCallback(new JsonResponseCallback<AirEntity>() {
                        protected void onData(String code, AirEntity data2) {
                            AirEntityController.this.requesting = false;
                            // A null body still ends the request, so the next call may try again.
                            if (data2 == null) {
                                DanmakuReporter.keepLog("[danmaku][logicController]", "getAirEntity Success,data==null");
                                return;
                            }
                            DebugLog.i("DanmakuSdkAirEntity", "initAirEntity onSuccess setHasMask: " + data2.isHasMask() + " albumId: " + s);
                            m.setHasMask(data2.isHasMask());
                            if (data2.getSpoilerBean() != null) {
                                SpoilerBean spoilerBean = data2.getSpoilerBean();
                                if (spoilerBean != null) {
                                    // The reply can only raise the shared counts. With 5 stored
                                    // and 3 received, the bean is set to 5; with 8 received, 8 is
                                    // stored. Deep counts follow the same rule below.
                                    if (spoilerBean.getCount() < AirEntityController.getSpoilerCount()) {
                                        spoilerBean.setCount(AirEntityController.getSpoilerCount());
                                    } else {
                                        AirEntityController.spoilerCount = spoilerBean.getCount();
                                    }

                                    if (spoilerBean.getDeepCount() < AirEntityController.deepSpoilerCount) {
                                        spoilerBean.setDeepCount(AirEntityController.deepSpoilerCount);
                                    } else {
                                        AirEntityController.deepSpoilerCount = spoilerBean.getDeepCount();
                                    }
                                }

                                m.setSpoilerBean(spoilerBean);
                            }

                        }

                        protected void onError(String code, String msg) {
                            AirEntityController.this.requesting = false;
                            DanmakuReporter.keepLog("[danmaku][logicController]", "getAirEntity onError,errMsg is " + msg);
                        }

                        public void onFail(int code, Object msg) {
                            AirEntityController.this.requesting = false;
                            DanmakuReporter.keepLog("[danmaku][logicController]", "getAirEntity onFail");
                        }
                    }).build().start();
        }
    }

    public void reset() {
        this.danmakuPlayer = null;
        this.callback = null;
    }

    public void setPlayer(DanmakuPlayerInfo player) {
        this.danmakuPlayer = player;
    }

    public void setCallback(DanmakuPresenter callback) {
        this.callback = callback;
    }
}
