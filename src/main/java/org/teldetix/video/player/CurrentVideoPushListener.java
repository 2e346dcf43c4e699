/*
 * Handles the connect result when the current video is pushed. On success it enables polling and
 * tells the view the video changed. If the video has both album and tv ids and a service and cast
 * controller exist, it pushes the video. A non-zero cast mode pushes with a computed seek point
 * and hands the reply to CurrentPushConnectListener. Mode 0 picks a resolution, pushes with
 * CurrentCastListener and, when current is set, also pushes the video list. A failed connect gives
 * the caller, if set, the shared FAIL result.
 */
package org.teldetix.video.player;

import android.text.TextUtils;

import hessian.Qimo;

import app.player2.BitStreamType;
import com.velreren.baselib.utils.StringUtils;
import app.log4.LogWriter;
import vip.VipStatus;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

class CurrentVideoPushListener implements IQimoResultListener {
    final DlanPlayBusiness outer;
    final Qimo qimo;
    /**
     * Caller's listener, checked for null before each use; this class calls it only when the
     * connect fails, and the child listeners call it later.
     */
    final IQimoResultListener listener;
    /**
     * When true, a mode-0 push is followed by pushVideoList tagged "current".
     */
    final boolean current;

    CurrentVideoPushListener(DlanPlayBusiness outer, Qimo
            qimo, IQimoResultListener listener, boolean current) {
        this.outer = outer;
        this.qimo = qimo;
        this.listener = listener;
        this.current = current;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        boolean success = result != null ? result.isSuccess() : false;
        if (success) {
            this.outer.pollingEnabled = true;
            DebugLog.i("DlanPlayBusiness", "onPushCurrentVideotoQimo connect result = true");
            LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo connect result = " + success);
            if (this.outer.viewCallback != null) {
                this.outer.viewCallback.onVideoChanged(this.qimo);
            }

            // Both ids must be non-empty; if either is missing the push is skipped and only a
            // warning is logged, so the caller's listener is not called on this path.
            if (!StringUtils.isEmptyOrNull(this.qimo.getAlbum_id()) && !StringUtils.isEmptyOrNull(this.qimo.getTv_id())) {
                if (this.outer.qimoService == null) {
                    DebugLog.w("DlanPlayBusiness", "onPushCurrentVideotoQimo mQimoService is null in connect");
                    LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo mQimoService is null in connect");
                } else if (this.outer.castController != null) {
                    if (this.outer.dataCenter.getCastMode() != 0) {
                        // The seek is computed from a start time of 0 rather than the video's own
                        // seek time, combined with the selected rate value.
                        int seekTime = this.outer.pickSkipTime(0, this.outer.dataCenter.getSelectedRate());
                        this.outer.setSeekDest(seekTime, "onPusCurrentVideoToQimo " + seekTime + " skip: " + this.outer.isSkipEnabled());
                        this.outer.resetPlayNext();
                        this.outer.castController.castPush(this.qimo, new CurrentPushConnectListener(this));
                    } else {
                        if (this.outer.isDeviceReady()) {
                            this.outer.setSpeakerMode(this.outer.isSkipEnabled());
                        }

                        // Defaults to the 1080 code for a logged-in VIP, else the 720 code. The
                        // qimo is given a resolution only when it has no local path: the cast
                        // version while casting, else the first rate id if any, else this default.
                        // For example, a non-casting session with rate ids [4, 2] sends 4.
                        int resolution = VipStatus.isLogin() && VipStatus.isVip() ? BitStreamType.BS_1080.getCode() : BitStreamType.BS_720.getCode();
                        if (TextUtils.isEmpty(this.qimo.getLocalPath())) {
                            if (this.outer.dataCenter.getCasting()) {
                                resolution = this.outer.dataCenter.getCastVersion();
                                this.qimo.setResolution(resolution);
                            } else {
                                if (!this.outer.dataCenter.getRateIds().isEmpty()) {
                                    resolution = this.outer.dataCenter.getRateIds().get(0);
                                }

                                this.qimo.setResolution(resolution);
                            }
                        }

                        this.outer.resetPlayNext();
                        this.outer.castController.castPush(this.qimo, new CurrentCastListener(this));
                        if (this.current) {
                            this.outer.pushVideoList(this.qimo, "current");
                        }
                    }
                }
            } else {
                DebugLog.w("DlanPlayBusiness", "onPushCurrentVideotoQimo aid is null and tid is null in connect");
                LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo aid is null and tid is null in connect");
            }
        } else if (this.listener != null) {
            this.listener.onQimoResult(QimoActionBaseResult.FAIL);
        }
    }
}
