/*
 * Handles the reply to the play command that CurrentPushConnectListener sends after a successful
 * push. It logs the code, forwards the result to the listener held two levels up, and posts a
 * failure event for any non-zero code.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class CurrentPlayListener implements IQimoResultListener {
    final CurrentPushConnectListener outer;

    CurrentPlayListener(CurrentPushConnectListener outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        int errorCode = result != null ? result.getErrorCode() : -1;
        DebugLog.i("DlanPlayBusiness", "onPushCurrentVideotoQimo send play command back by dlna ", errorCode, "");
        LogWriter.log("DlanPlayBusiness", "onPushCurrentVideotoQimo send play command back by dlna code = " + errorCode);
        if (this.outer.outer.listener != null) {
            this.outer.outer.listener.onQimoResult(result);
        }

        // A null result maps to -1 here, so it also posts event 17.
        if (errorCode != 0) {
            PlayerCallbackEvent.postIfEnabled(3, 17);
        }

    }
}
