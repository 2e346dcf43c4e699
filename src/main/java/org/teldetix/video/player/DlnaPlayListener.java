/*
 * Logs the device's reply to the play command sent after a successful DLNA push and posts event 17
 * when the code is not 0. A null result counts as -1 and so posts it too; nothing else is
 * notified.
 */
package org.teldetix.video.player;

import app.log4.LogWriter;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.speaker.event.PlayerCallbackEvent;

class DlnaPlayListener implements IQimoResultListener {
    final DlnaPushListener outer;

    DlnaPlayListener(DlnaPushListener outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        int errorCode = result != null ? result.getErrorCode() : -1;
        DebugLog.i("DlanPlayBusiness", "pushVideoToDlan send play command back by dlna ", errorCode, "");
        LogWriter.log("DlanPlayBusiness", "pushVideoToDlan send play command back by dlna resultCode = " + errorCode);
        if (errorCode != 0) {
            PlayerCallbackEvent.postIfEnabled(3, 17);
        }
    }
}
