/*
 * Handles the reply to a Qimo-protocol push. It reports the outcome to onPushResult, forwards the
 * raw result to the caller if set, and posts event 3 on success or event 4 on failure.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class QimoPushListener implements IQimoResultListener {
    final QimoConnectListener outer;

    QimoPushListener(QimoConnectListener outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        // Only code 0 is success; a null result becomes -1, which counts as a failure.
        int errorCode = result != null ? result.getErrorCode() : -1;
        boolean success = errorCode == 0;
        DebugLog.i("DlanPlayBusiness", "pushVideoToDlan castPush back ec=", errorCode);
        LogWriter.log("DlanPlayBusiness", "pushVideoToDlan PROTOCOL_QIMO castPush back result = " + errorCode);
        this.outer.outer.onPushResult(this.outer.qimo, success, errorCode);
        if (this.outer.listener != null) {
            this.outer.listener.onQimoResult(result);
        }
        PlayerCallbackEvent.postIfEnabled(3, success ? 3 : 4);
    }
}
