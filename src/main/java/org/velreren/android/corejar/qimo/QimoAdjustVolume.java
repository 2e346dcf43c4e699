/*
 * Steps the cast volume up or down, and does nothing unless DLNA is in use. In DLAN model the key
 * goes to the PlayerDlanController. Otherwise a DLNA-type device (7 or 8) gets a stored volume
 * moved by 10 and sent as a number, and any other device gets only the direction through
 * setDlnaState.
 */
package org.velreren.android.corejar.qimo;

import landario.DlanDataManager;

import org.teldetix.video.data.DlanPlayDataCenter;
import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import cast.panel.PlayerDlanController;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * Adjusts the volume of the cast device.
 */
public class QimoAdjustVolume {

    private static final String TAG = "QimoAdjustVolume";

    public static void adjustVolume(boolean isUp) {
        DebugLog.d(TAG, " adjustVolume isup is : ", String.valueOf(isUp));

        if(!DlanPlayDataCenter.getInstance().isDlnaInUse()) {
            DebugLog.d(TAG, " adjustVolume isDlnaInUse is  : ", String.valueOf(DlanPlayDataCenter.getInstance().isDlnaInUse()));
            return;
        }
        if (DlanPlayDataCenter.getInstance().isDlanModel()) {
            DlanPlayDataCenter.getInstance().getCurrentHashCode();
            PlayerDlanController controller = DlanDataManager.getInstance().getPlayerDlanController();
            // The controller gets the key only while it reports paused. Otherwise, including when
            // it is null, only a warning is logged.
            if (controller != null
                    && controller.isPaused()) {
                controller.onKeyVolumeChange(isUp);
            } else {
                DebugLog.w(TAG, " adjustVolume playerDlanController is null ");
            }
        } else {
            sendVolumeChangeMessageToQimoPlugin(isUp);
        }
    }

    private static void sendVolumeChangeMessageToQimoPlugin(boolean isUp) {
        DebugLog.d(TAG, " actionUpOrDownVolume isUp is : ", isUp);

        // Does nothing in DLAN model, so only the non-DLAN path reaches the device.
        if (DlanPlayDataCenter.getInstance().isDlanModel()) {
            DebugLog.d(TAG, " actionUpOrDownVolume QYDlanModule is hide");
            return;
        }
        QimoDevicesDesc desc = null;
        // A null controller or device manager throws inside this chain; the catch leaves desc
        // null, and the null check below ends the call.
        try {
            desc = DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager()
                          .getConnectedDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (desc == null) {
            DebugLog.w(TAG, " actionUpOrDownVolume device is null");
            return;
        }
        if (CastDeviceInfo.isDLNADevice(desc.type)) {
            int currentVolume = DlanPlayDataCenter.getInstance().getCurrentVolumeNum();
            // The bound is checked before stepping: 90 up gives 100, 100 up stays 100, 95 up gives
            // 105, 10 down gives 0 and 5 down stays 5.
            if (isUp && currentVolume < 100) {
                currentVolume += 10;
            } else if (!isUp && currentVolume >= 10) {
                currentVolume -= 10;
            }
            // Stored before the result comes back, so the next press starts from the new value
            // whatever the outcome.
            DlanPlayDataCenter.getInstance().setCurrentVolumeNum(currentVolume);
            DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager()
                    .sendActionWithListener(currentVolume, new IQimoResultListener() {
                        @Override
                        public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                            // -1 is logged when the result is null; the code is logged and not
                            // acted on.
                            int errCode = -1;
                            if(qimoActionBaseResult != null) errCode = qimoActionBaseResult.getErrorCode();
                            DebugLog.d(TAG,"action volume is back ", errCode, "");
                        }
                    });
        } else {
            DlanDataManager.getInstance().getPlayerDlanController().getDeviceManager().setDlnaState(isUp);
        }
    }
}
