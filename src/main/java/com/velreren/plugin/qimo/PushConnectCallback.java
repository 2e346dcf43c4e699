/*
 * Handles the result of a push-connect action. Success shows a connected toast, reports an event
 * and closes the activity, while failure shows a connect-failed toast.
 */
package com.velreren.plugin.qimo;

import android.content.Context;

import app.device2.AttrIds;
import app.device2.Logger2;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;

import app.dialog2.ToastHelper;

class PushConnectCallback implements IQimoResultListener {

    QimoActivity activity;

    public PushConnectCallback(QimoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult res) {
        // A null result is treated as a failure.
        boolean result = res == null ? false : res.isSuccess();
        Logger2.error("Qimo.ConnectCallbackOfPushHelper", "onResult # " + result);
        if (result) {
            if (activity != null) {
                ToastHelper.showResToastFor(activity, AttrIds.connectSuccessTips, 1);
                activity.reportEvent("540794800", "540794800", "");
                // Finishing here closes the screen once the device is connected, so no further UI
                // steps follow on success.
                activity.finish();
            }
        } else {
            Context context = activity.getApplicationContext();
            ToastHelper.showCustomToast(context, context.getString(AttrIds.connectFailTips), 1);
        }
    }

}
