/*
 * Handles the result of connecting a TV controller. It classifies the connected device into one of
 * five controller type codes and reports success or failure to the host with that code, showing a
 * failure toast first when the connection failed.
 */
package com.velreren.plugin.qimo;

import android.widget.Toast;

import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.basecore.widget.ToastUtils;

/**
 *TV控制器连接的结果回调
 */
class ConnectCallbackOfTVController implements IQimoResultListener {
    private static final int CONTROLLER_TYPE_UNKNOWN = 1;
    private static final int CONTROLLER_TYPE_OLD_DLNA = 2;
    private static final int CONTROLLER_TYPE_NEW_TV_DONGLE = 3;
    private static final int CONTROLLER_TYPE_NEW_IPTV = 4;
    private static final int CONTROLLER_TYPE_NEW_CAST_SERVICE = 5;

    QimoActivity activity;

    public ConnectCallbackOfTVController(QimoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQimoResult(QimoActionBaseResult result) {
        boolean ret = result == null ? false : result.isSuccess();
        // UNKNOWN remains when there is no service or the device is neither a new device nor DLNA.
        int controllerType = CONTROLLER_TYPE_UNKNOWN;
        QimoService service = activity.getService();
        if (service != null) {
            QimoDevicesDescInPlugin device = service.getConnectedDevice();
            // With no connected device, -1 is passed to the type checks.
            int deviceType = device != null ? device.type : -1;
            if (service.isNewDevice(deviceType)) {
                // Dongle is tested before box and TV app, so a type matching more than one check
                // takes the first match.
                if (service.isDongle(deviceType)) {
                    //TV-DONGLE
                    controllerType = CONTROLLER_TYPE_NEW_TV_DONGLE;
                } else if (service.isBox(deviceType)) {
                    //TV-IPTV(机顶盒)
                    controllerType = CONTROLLER_TYPE_NEW_IPTV;
                } else if (service.isTVApp(deviceType)) {
                    //TV-APP
                    controllerType = CONTROLLER_TYPE_NEW_CAST_SERVICE;
                }else{
                    //TV-UNKNOWN Other
                    controllerType = CONTROLLER_TYPE_UNKNOWN;
                }
            } else if (QimoService.isDLNADevice(deviceType)) {
                //TV-DLNA
                controllerType = CONTROLLER_TYPE_OLD_DLNA;
            }
        }
        // The type is worked out before the outcome is checked, so the failure report carries it
        // too.
        if(ret){
            activity.toHostPingbackControllerSuccessful(controllerType);
        }else{
            ToastUtils.defaultToast(activity.getApplicationContext(), R.string.controller_action_toast_failed, Toast.LENGTH_LONG);
            activity.toHostPingbackControllerFailed(controllerType);
        }
    }
}
