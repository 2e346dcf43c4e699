/*
 * Routes a volume up or down request to the cast target, using shared state in DlanPlayDataCenter
 * and the player held by DlanSessionHolder. adjustVolume does nothing unless getLoaded is true.
 * When getHolding is true, it passes the key to the player controller; otherwise changeVolume
 * sends the change to the connected device. Category 7 and 8 devices get an absolute level, which
 * is kept in the data center, and other devices get a relative step. Exceptions are rethrown in
 * debug builds and printed otherwise.
 */
package cast2;

import app.player2.DlanPlayDataCenter;
import cast.panel.PlayerDlanController;
import dlan.module.DlanSessionHolder;

import org.teldetix.video.qimo.businessdata.QimoDevicesDesc;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.velreren.android.corejar.debug.DebugLog;

public class VolumeController {
    private static final String TAG = "c";

    public static void adjustVolume(boolean isup) {
        try {
            DebugLog.i(TAG, " adjustVolume isup is : ", String.valueOf(isup));
            if (DlanPlayDataCenter.getInstance().getLoaded()) {
                if (DlanPlayDataCenter.getInstance().getHolding()) {
                    DlanPlayDataCenter.getInstance().getFromSource();
                    PlayerDlanController playerDlanController = DlanSessionHolder.getInstance().getDlanPlayer();
                    // The key reaches the controller only when the controller exists and isPaused
                    // is true; otherwise only a warning is logged.
                    if (playerDlanController == null || !playerDlanController.isPaused()) {
                        DebugLog.w(TAG, " adjustVolume playerDlanController is null ");
                    } else {
                        playerDlanController.onKeyVolumeChange(isup);
                    }
                } else {
                    changeVolume(isup);
                }
            } else {
                DebugLog.i(TAG, " adjustVolume isDlnaInUse is  : ", String.valueOf(DlanPlayDataCenter.getInstance().getLoaded()));
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    private static void changeVolume(final boolean isUp) {
        try {
            int timeout;
            DebugLog.i(TAG, " actionUpOrDownVolume isUp is : ", isUp);
            if (DlanPlayDataCenter.getInstance().getHolding()) {
                DebugLog.i(TAG, " actionUpOrDownVolume QYDlanModule is hide");
                return;
            }
            // If no player is held, this chained call throws, and the catch block below handles
            // it.
            QimoDevicesDesc connectedDevice = DlanSessionHolder.getInstance().getDlanPlayer().getDeviceManager().getConnectedDevice();
            if (connectedDevice == null) {
                DebugLog.w(TAG, " actionUpOrDownVolume device is null");
                return;
            } else if (DeviceTypes.isCategorySeven(connectedDevice.type)) {
                // these devices take an absolute volume, stepped by 10
                timeout = DlanPlayDataCenter.getInstance().getTimeout();
                // The level moves in steps of 10: 40 becomes 50 on up and 30 on down. At 100, up
                // leaves it unchanged, and below 10, down leaves it unchanged, so 5 stays 5.
                if (isUp && timeout < 100) {
                    timeout += 10;
                } else if (!isUp && timeout >= 10) {
                    timeout -= 10;
                }
                // The new level is stored before sending, so the next press starts from it whether
                // or not the device accepts it.
                DlanPlayDataCenter.getInstance().setTimeout(timeout);
                DlanSessionHolder.getInstance().getDlanPlayer().getDeviceManager().sendActionWithListener(timeout, new IQimoResultListener() {
                    @Override
                    public void onQimoResult(QimoActionBaseResult qimoActionBaseResult) {
                        // The callback only logs the result's error code, or -1 when the result is
                        // null.
                        int time = -1;
                        if (qimoActionBaseResult != null) {
                            time = qimoActionBaseResult.getErrorCode();
                        }
                        DebugLog.i(VolumeController.TAG, "action volume is back ", Integer.valueOf(time), "");
                    }
                });
                return;
            } else {
                // Other device types get a relative step through setDlnaState, with no level kept
                // here.
                DlanSessionHolder.getInstance().getDlanPlayer().getDeviceManager().setDlnaState(isUp);
                return;
            }
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
