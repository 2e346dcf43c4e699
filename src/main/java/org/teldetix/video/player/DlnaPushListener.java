/*
 * Handles the device's reply to the DLNA push sent from M3u8UrlCallback, reaching DlanPlayBusiness
 * three levels up. On code 0 it marks the device current, stops the view, schedules the delayed
 * state check, reports success and signals the worker. It then forwards the result, builds the
 * playlist, sends play and posts event 3. Otherwise it reports the failure and posts event 4.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class DlnaPushListener implements IQimoResultListener {
    final M3u8UrlCallback outer;

    DlnaPushListener(M3u8UrlCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        try {
            int errorCode = result != null ? result.getErrorCode() : -1;
            if (errorCode == 0) {
                DebugLog.w("DlanPlayBusiness", "send push command success by dlan protocal ," + "errorcode = 0");
                LogWriter.log("DlanPlayBusiness", "send push command success by dlan protocal ," + "errorcode = 0");
                DlanPlayBusiness business = this.outer.outer.outer;
                business.dataCenter.setCurrentDevice(business.currentDevice);
                if (business.viewCallback != null) {
                    business.viewCallback.onStopped();
                }

                // The flag is set before the state check is scheduled; DmrStateRunnable clears it
                // again when it runs, whichever branch it takes.
                business.awaitingPlayStart = true;
                business.scheduleStateJudge(business.castController, outer.outer.qimo);

                DlanPlayBusiness pushBusiness = this.outer.outer.outer;
                pushBusiness.onPushResult(this.outer.outer.qimo, true, -1);
                if (pushBusiness.workerHandler != null) {
                    DebugLog.i("DlanPlayBusiness", "pushvideotodlan # sendEmptyMessage ");
                    pushBusiness.workerHandler.sendEmptyMessage(3);
                }

                // The caller's listener learns of success only after onPushResult and the worker
                // message, and before the playlist is built and the play command sent.
                outer.outer.listener.onQimoResult(result);
                pushBusiness.buildPlaylist(this.outer.outer.qimo);
                if (pushBusiness.castController != null) {
                    pushBusiness.castController.castPlay(new DlnaPlayListener(this));
                }

                PlayerCallbackEvent.postIfEnabled(3, 3);
            } else {
                DebugLog.w("DlanPlayBusiness", "send push command failed by dlna ", errorCode, "");
                LogWriter.log("DlanPlayBusiness", "send push command failed by dlna " + " errorCode = " + errorCode);
                DlanPlayBusiness business = this.outer.outer.outer;
                business.onStateMessage("failed normal push code : " + errorCode);
                this.outer.outer.outer.onPushResult(this.outer.outer.qimo, false, errorCode);
                this.outer.outer.listener.onQimoResult(result);

                PlayerCallbackEvent.postIfEnabled(3, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PlayerCallbackEvent.postIfEnabled(3, 4);
        }

    }
}
