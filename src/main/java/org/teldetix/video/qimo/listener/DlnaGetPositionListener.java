/*
 * Turns a generic Qimo result into a position callback. Only a QimoActionPositionResult is
 * forwarded, as its error code and position; null or any other result type is silently dropped.
 */
package org.teldetix.video.qimo.listener;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;

public abstract class DlnaGetPositionListener implements IQimoResultListener {

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        if (result != null && result instanceof QimoActionPositionResult) {
            final QimoActionPositionResult actionPositionResult = (QimoActionPositionResult) result;
            onDlnaGetPosition(actionPositionResult.getErrorCode(), actionPositionResult.getPosition());
        }
    }

    public abstract void onDlnaGetPosition(int errCode, long ts);
}
