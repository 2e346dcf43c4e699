/*
 * Interprets the play state fetched by DmrStateRunnable and reports a play event for the pushed
 * video. It reports 300033 for state 3, 300034 for state 4, and 300032 when the fetch failed.
 */
package org.teldetix.video.player;

import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

class DmrStateListener implements IQimoResultListener {
    final DmrStateRunnable outer;

    DmrStateListener(DmrStateRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        CastVideoState state = null;
        DebugLog.i("PLAYER_CAST", "DlanPlayBusiness", " JudgeDlnaStateAndSendPingback ");
        // A null result reports nothing at all; only non-null results reach either branch.
        if (result != null) {
            int errorCode = result.getErrorCode();
            if (result instanceof QimoActionStateResult) {
                state = ((QimoActionStateResult)result).getState();
            }
            // A zero code with no state object, for example when the result is not a
            // QimoActionStateResult, counts as an error and reports 300032. Any state other than 3
            // or 4 reports nothing.
            if (errorCode == 0 && state != null) {
                DebugLog.i("PLAYER_CAST", "DlanPlayBusiness", " JudgeDlnaStateAndSendPingback get state success", state.state);

                switch(state.state) {
                    case 3:
                        outer.outer.reportPlayEvent("300033", "dmr state is finish", this.outer.qimo, "3");
                        break;
                    case 4:
                        this.outer.outer.reportPlayEvent("300034", "dmr state is stopped", this.outer.qimo, "3");
                }
            } else {
                DebugLog.i("PLAYER_CAST", "DlanPlayBusiness", " JudgeDlnaStateAndSendPingback get state error");
                this.outer.outer.reportPlayEvent("300032", "dmr get state error", this.outer.qimo, "3");
            }

        }
    }
}
