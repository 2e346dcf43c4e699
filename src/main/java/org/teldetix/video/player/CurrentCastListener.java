/*
 * Handles the reply to the cast push that CurrentVideoPushListener sends in cast mode 0. It
 * reports success only when the error code is 0, then forwards the raw result to the caller's
 * listener.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

class CurrentCastListener implements IQimoResultListener {
    final CurrentVideoPushListener outer;

    CurrentCastListener(CurrentVideoPushListener outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        // A null result counts as error code -1, so it is reported as a failed push.
        int errorCode = result != null ? result.getErrorCode() : -1;
        boolean success = errorCode == 0;
        this.outer.outer.onPushResult(this.outer.qimo, success, errorCode);
        DebugLog.i("DlanPlayBusiness", "onPushCurrentVideotoQimo " + "castPush ec=" + errorCode);
        LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo " + "castPush ec=" + errorCode);
        if (this.outer.listener != null) {
            this.outer.listener.onQimoResult(result);
        }

    }
}
