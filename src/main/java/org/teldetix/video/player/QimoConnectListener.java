/*
 * Handles the connect result for a push over the Qimo protocol. On success it enables polling and
 * notifies the view. When both ids are present and a cast controller exists, it sets speaker mode
 * if the service and device allow and chooses a resolution. It then sends the push, whose reply
 * goes to QimoPushListener, and pushes the video list tagged "push". Every failure before the push
 * posts event 4 and leaves the caller's listener uncalled.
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
import org.velreren.speaker.event.PlayerCallbackEvent;

class QimoConnectListener implements IQimoResultListener {
    final DlanPlayBusiness outer;
    final Qimo qimo;
    final IQimoResultListener listener;

    QimoConnectListener(DlanPlayBusiness outer, Qimo qimo,
                                   IQimoResultListener listener) {
        this.outer = outer;
        this.qimo = qimo;
        this.listener = listener;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        boolean success = result != null ? result.isSuccess() : false;
        DebugLog.i("DlanPlayBusiness", "connect result = ", success);
        LogWriter.log("DlanPlayBusiness", "pushVideoToDlan PROTOCOL_QIMO connect result = " + success);
        if (success) {
            this.outer.pollingEnabled = true;
            if (this.outer.viewCallback != null) {
                this.outer.viewCallback.onVideoChanged(this.qimo);
            }

            String albumId = this.qimo.getAlbum_id();
            String tvId = this.qimo.getTv_id();
            if (!StringUtils.isEmpty(albumId) && !StringUtils.isEmpty(tvId)) {
                if (this.outer.castController == null) {
                    PlayerCallbackEvent.postIfEnabled(3, 4);
                } else {
                    DebugLog.i("DlanPlayBusiness", "in pushVideoToDlan function and in QIMO work mode");
                    // Speaker mode needs both the service and a ready device, but the push itself
                    // needs only the cast controller.
                    if (this.outer.qimoService != null && this.outer.isDeviceReady()) {
                        this.outer.setSpeakerMode(this.outer.isSkipEnabled());
                    }

                    // Defaults to the 1080 code for a logged-in VIP and the 720 code otherwise.
                    // Only a video without a local path gets a resolution set: the cast version
                    // while casting, else the first rate id if any, else this default. For
                    // example, a non-VIP push while not casting, with no rate ids, is set to the
                    // 720 code.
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
                    this.outer.castController.castPush(this.qimo, new QimoPushListener(this));
                    // The video list is pushed right after castPush is sent, without waiting for
                    // its reply.
                    this.outer.pushVideoList(this.qimo, "push");
                }
            } else {
                DebugLog.w("DlanPlayBusiness", "dlanVideoData aid  tvid is  null  aid=", albumId, "  tvid=", tvId);
                PlayerCallbackEvent.postIfEnabled(3, 4);
            }
        } else {
            PlayerCallbackEvent.postIfEnabled(3, 4);
        }
    }
}
