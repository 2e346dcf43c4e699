/*
 * Handles the reply to the push that CurrentVideoPushListener sends when the cast mode is
 * non-zero. On code 0 it records the device as current, notifies the view, reports success,
 * signals the worker handler and builds the playlist, then sends a play command whose reply goes
 * to CurrentPlayListener. On any other code it reports the failure.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

class CurrentPushConnectListener implements IQimoResultListener {
    final CurrentVideoPushListener outer;

    CurrentPushConnectListener(CurrentVideoPushListener outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        // A null result is treated as code -1 and takes the failure branch.
        int errorCode = result != null ? result.getErrorCode() : -1;
        if (errorCode == 0) {
            DebugLog.i("DlanPlayBusiness", "send push command success by dlan protocal ," + "errorcode = 0");
            LogWriter.log("DlanPlayBusiness", "send push command success by dlan protocal ," + "errorcode = 0");
            this.outer.outer.dataCenter.setCurrentDevice(this.outer.outer.currentDevice);
            if (this.outer.outer.viewCallback != null) {
                this.outer.outer.viewCallback.onStopped();
            }

            this.outer.outer.onPushResult(this.outer.qimo, true, -1);
            if (this.outer.outer.workerHandler != null) {
                DebugLog.i("DlanPlayBusiness", "onPushCurrentVideotoQimo # sendEmptyMessage ");
                this.outer.outer.workerHandler.sendEmptyMessage(3);
            }

            this.outer.outer.buildPlaylist(this.outer.qimo);
            // castPlay is sent only when a cast controller exists; without one the push still
            // counts as successful, but no play command follows.
            if (this.outer.outer.castController != null) {
                this.outer.outer.castController.castPlay(new CurrentPlayListener(this));
            }
        } else {
            // The caller gets the shared FAIL result rather than the device's own result, so it
            // does not see the error code; that code still reaches onPushResult below.
            if (this.outer.listener != null) {
                this.outer.listener.onQimoResult(QimoActionBaseResult.FAIL);
            }

            this.outer.outer.onPushResult(this.outer.qimo, false, errorCode);
            DebugLog.i("DlanPlayBusiness", "onPushCurrentVideotoQimo send push command failed by dlna ", errorCode, "");
            LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo send push command failed by dlna code = " + errorCode);
        }

    }
}
