/*
 * Reacts to the result of a Qimo connect action by sorting the connected device into a numeric
 * step and reporting it through the activity. Sync-type devices give 3 for dongle, 4 for box and 5
 * for earphone. DLNA devices give 2, and anything else, or no service, gives 1. Success reports
 * event 7 with that step, while failure shows a fail toast and reports event 8.
 */
package com.velreren.plugin.qimo;

import app.device2.AttrIds;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;

import app.dialog2.ToastHelper;

/**
 * connected status
 */
class ConnectStatusCallback implements IQimoResultListener {

    QimoActivity activity;

    public ConnectStatusCallback(QimoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult res) {
        // A null result counts as a failure.
        boolean result = res == null ? false : res.isSuccess();
        int step = 1;
        QimoService qs = activity.getQimoService();
        if (qs != null) {
            QimoDevicesDesc connectedDevice = qs.getConnectedDevice();
            // With no connected device the type is -1, which is still passed to the type checks.
            int type = connectedDevice != null ? connectedDevice.type : -1;
            if (qs.isSyncType(type)) {
                if (qs.isDongleType(type)) {
                    step = 3;
                } else if (qs.isBoxType(type)) {
                    step = 4;
                } else if (qs.isEarphoneType(type)) {
                    step = 5;
                } else {
                    step = 1;
                }
            } else {
                if (QimoService.isDlnaType(type)) {
                    step = 2;
                } else {
                    step = 1;
                }
            }
        }
        if (result) {
            activity.reportPsdetpEvent7(step);
        } else {
            ToastHelper.showResToast(activity.getApplicationContext(), AttrIds.actionFailTips);
            activity.reportPsdetpEvent8(step);
        }
    }
}
