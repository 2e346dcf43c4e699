/*
 * Adapts a generic Qimo result into a yes/no resolution-change callback, passing isSuccess of each
 * non-null result and ignoring null.
 */
package org.teldetix.video.qimo.listener;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;

public abstract class ChangeResolutionListener implements IQimoResultListener {

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        if (result != null) {
            onChangeResoluttion(result.isSuccess());
        }
    }

    public abstract void onChangeResoluttion(boolean isChanged);
}
