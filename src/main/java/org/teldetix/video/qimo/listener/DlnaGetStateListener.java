package org.teldetix.video.qimo.listener;

import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;

/**
 * Turns the answer of a "get state" action into onDlnaGetState; other answers are ignored.
 */
public abstract class DlnaGetStateListener implements IQimoResultListener {

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        if (result instanceof QimoActionStateResult) {
            QimoActionStateResult stateResult = (QimoActionStateResult) result;
            onDlnaGetState(stateResult.getErrorCode(), stateResult.getState());
        }
    }

    public abstract void onDlnaGetState(int errorCode, CastVideoState stateInfo);
}
