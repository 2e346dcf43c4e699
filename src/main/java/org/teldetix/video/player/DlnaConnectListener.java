/*
 * Handles the connect result of a DLNA push. On success it enables polling and tells the view the
 * video changed. Once both ids are present and a service exists, it sets a VIP-dependent
 * resolution and requests the video URL, which continues in M3u8UrlCallback. Every failure on this
 * path posts event 4; only a failed connect also forwards the result to the caller.
 */
package org.teldetix.video.player;

import hessian.Qimo;

import app.player2.BitStreamType;
import com.velreren.baselib.utils.StringUtils;
import app.log4.LogWriter;
import vip.VipStatus;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class DlnaConnectListener implements IQimoResultListener {
    final DlanPlayBusiness outer;
    final Qimo qimo;
    /**
     * Caller's listener; DlnaPushListener reads it through this field once the push replies.
     */
    final IQimoResultListener listener;

    DlnaConnectListener(DlanPlayBusiness outer, Qimo qimo,
                                   IQimoResultListener listener) {
        this.outer = outer;
        this.qimo = qimo;
        this.listener = listener;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        boolean success = result != null ? result.isSuccess() : false;
        // A failed or null connect result posts a failure event and passes the result to the
        // caller's listener.
        if (success) {
            this.outer.pollingEnabled = true;
            DebugLog.i("DlanPlayBusiness", "connect result = ", success);
            LogWriter.log("DlanPlayBusiness", "pushVideoToDlan DLNA connect result = = " + success);
            if (this.outer.viewCallback != null) {
                this.outer.viewCallback.onVideoChanged(this.qimo);
            }

            String albumId = this.qimo.getAlbum_id();
            String tvId = this.qimo.getTv_id();
            // Missing ids or a null service end the flow with event 4 but leave the caller's
            // listener uncalled.
            if (!StringUtils.isEmpty(albumId) && !StringUtils.isEmpty(tvId)) {
                if (this.outer.qimoService == null) {
                    DebugLog.w("DlanPlayBusiness", "in pushVideoToDlan function , connectByUUID callback mQimoService == null");
                    PlayerCallbackEvent.postIfEnabled(3, 4);
                } else {
                    // Unlike the Qimo paths, the resolution here is always the VIP-based default,
                    // 1080 for a logged-in VIP and 720 otherwise; the cast version and rate ids
                    // are not consulted.
                    int resolution = VipStatus.isLogin() && VipStatus.isVip() ? BitStreamType.BS_1080.getCode() : BitStreamType.BS_720.getCode();
                    this.qimo.setResolution(resolution);
                    this.outer.fetchVideoUrl(this.qimo, new M3u8UrlCallback(this));
                }
            } else {
                DebugLog.w("DlanPlayBusiness", "dlanVideoData aid  tvid is  null  aid=", albumId, "  tvid=", tvId);
                PlayerCallbackEvent.postIfEnabled(3, 4);
            }
        } else {
            LogWriter.log("DlanPlayBusiness", "pushVideoToDlan DLNA connect result = = " + success);
            PlayerCallbackEvent.postIfEnabled(3, 4);
            if (this.listener != null) {
                this.listener.onQimoResult(result);
            }
        }
    }
}
