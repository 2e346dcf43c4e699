package org.teldetix.video.qimo.listener;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;

/**
 * Receives the answer of one cast action.
 */
public interface IQimoResultListener {
    void onQimoResult(QimoActionBaseResult result);
}
