/*
 * Connects the Qimo casting service to a Lelink cloud controller. It pushes video URLs and
 * playback commands to the connected cloud device, and it answers state, position and volume
 * queries from values cached in this object. The constructor builds a controller key from a
 * per-phone id, gets the controller, registers a message listener and requests the cloud device
 * list. Incoming device messages either update the cached playback fields or trigger another
 * device-list refresh, whose result goes to QimoService. The push and playback methods first check
 * that QimoService's connected device is an online cloud device; dlnaCloudGetUri skips this check
 * and always reports code 0.
 */
package com.velreren.plugin.qimo;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.ILelinkCallback;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.ILelinkCloudDevicesCallback;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkCloudDevice;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkController;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkControllerKey;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkResult;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.LelinkUtils;
import com.iqiyi.android.dlna.sdk.cloudcontroller.lelink.tcpclient.ILelinkMessageListener;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.plugin.qimo.pingback.QimoPingbackManager;
import com.velreren.plugin.qimo.pingback.QimoPingbackUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.teldetix.video.qimo.businessdata.CastVideoState;
import org.teldetix.video.qimo.callbackresult.QimoActionBaseResult;
import org.teldetix.video.qimo.callbackresult.QimoActionPositionResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStateResult;
import org.teldetix.video.qimo.callbackresult.QimoActionStringResult;
import org.teldetix.video.qimo.callbackresult.QimoActionVolumeResult;
import org.teldetix.video.qimo.listener.IQimoResultListener;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;

public class DlnaLelinkCloudService {
    private static final String TAG = "DlnaLelinkCloudService";

    /**
     * Supplies the connected device and its UUID, and receives saved video info and every
     * refreshed cloud device list.
     */
    private final QimoService mQimoService;

    private final LelinkControllerKey mLelinkControllerKey;
    private final LelinkController mLelinkController;

    // cache last player play
    private String mVideoPath;
    /**
     * Path, title, rate, aid and tid hold the values of the most recent dlnaCloudPushUrl call;
     * dlnaCloudGetState and the push pingback read them later.
     */
    private String mVideoTitle;
    private String mRate;
    private String mAid;
    private String mTid;
    /**
     * Duration and position are in milliseconds and stay -1 until a player-info message with st 0
     * supplies them; connecting a device resets both to -1.
     */
    private long mVideoDuration = -1;
    private long mVideoPosition = -1;
    /**
     * Starts at 3, the same value resetPlayerInfo restores.
     */
    private int mVideoState = 3;
    /**
     * Only the last value passed to dlnaCloudSetVolume, starting at 50; nothing in this class
     * reads the volume back from the device.
     */
    private int mVideoVolume = 50;

    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * Converts between the seconds used on the Lelink side and the milliseconds used by the Qimo
     * results, in both directions.
     */
    private static final int S_MS_RATIO = 1000;
    /**
     * Passed for numeric command arguments that a given command does not use.
     */
    private static final int DEFAULT_INT = -1;

    public DlnaLelinkCloudService(@NonNull QimoService qimoService) {
        mQimoService = qimoService;

        // If the IMEI is empty, an id from QimoPingbackUtils is used instead, so a device id can
        // still be generated.
        String imei = QyContext.getIMEI(QyContext.sAppContext);
        if (TextUtils.isEmpty(imei)) {
            imei = QimoPingbackUtils.getaQyId(QyContext.sAppContext);
        }
        String dlnaDeviceId = LelinkUtils.generatePhoneIdByImei(imei);

        // init lelink controller.
        mLelinkControllerKey = new LelinkControllerKey(APP_ID, dlnaDeviceId, APP_SECRET);
        // The controller comes from LelinkController.getInstance rather than a constructor, and
        // every later call in this class goes through it.
        mLelinkController = LelinkController.getInstance(mLelinkControllerKey);
        // mLelinkMessageListener is an instance field initializer, so it already exists when the
        // constructor body registers it here.
        mLelinkController.setLelinkMessageListener(mLelinkMessageListener);

        // Fetches the cloud device list once at construction so QimoService has devices before any
        // message arrives.
        dlnaCloudGetAndUpdateDevices();
    }

    private boolean isLelinkCloudReady() {
        // Requires a connected device that is both a cloud device and online; if any part fails,
        // callers report QimoActionBaseResult.FAIL without contacting the controller.
        return mQimoService != null && mQimoService.getConnectedDevice() != null
                && mQimoService.getConnectedDevice().isCloudDevice()
                && mQimoService.getConnectedDevice().isCloudOnline();
    }

    public void dlnaCloudGetUri(@NonNull IQimoResultListener listener) {
        // Reports code 0 to the listener at once, with no readiness check and no controller call.
        listener.onQimoResult(new QimoActionBaseResult(0));
    }

    public void dlnaCloudPushUrl(final String tid, final String aid,
                                 final String url, final String title, final int rate,
                                 @NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudPushUrl # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        DebugLog.i(TAG, "dlnaCloudPushUrl # " + url + ", " + title + ", " + rate);

        // The video info is saved and cached before the push is sent, so these fields reflect this
        // call even if the device later rejects it.
        mQimoService.saveDlnaVideoInfo(tid, aid, url);
        mVideoPath = url;
        mVideoTitle = title;
        mRate = String.valueOf(rate);
        mAid = aid;
        mTid = tid;
        // Start time for the pingback's elapsed-milliseconds value, measured up to the callback.
        final long startTime = System.currentTimeMillis();
        mLelinkController.pushUrlToLelinkDevice(mQimoService.getConnectedDeviceUUID(), url, DEFAULT_INT, new ILelinkCallback() {
            @Override
            public void onLelinkResult(LelinkResult result) {
                // A null result is reported with the fixed code 10010 and no pingback is sent.
                if (result == null) {
                    listener.onQimoResult(new QimoActionStringResult(10010, "LelinkResult is NULL!"));
                    return;
                }

                // callback.
                if (result.isSuccessful()) {
                    listener.onQimoResult(new QimoActionStringResult(0, result.getResultString()));
                } else {
                    listener.onQimoResult(new QimoActionStringResult(result.getErrorCode(), result.getResultString()));
                }

                // pingback
                String manufacturer = "";
                // Device details are read when the callback runs and stay empty if no device is
                // connected by then.
                String modelName = "";
                if (mQimoService.getConnectedDevice() != null) {
                    manufacturer = mQimoService.getConnectedDevice().manufacturer;
                    modelName = mQimoService.getConnectedDevice().modelname;
                }
                // Elapsed time is cast to int; for example, a start at 1000 and a callback at 1850
                // gives 850.
                int spendMs = (int) (System.currentTimeMillis() - startTime);
                boolean actionResult = result.isSuccessful();
                DebugLog.i(TAG, "dlna.pushCloudUrl # pingback, ok=" + result.isSuccessful() + ", spentMS=" + spendMs);

                String type = QimoPingbackUtils.getType();

                HashMap<String, String> pingbackMap = new HashMap<>();
                // mRate, mAid and mTid are read when the callback runs, so a newer push made
                // before this callback arrives changes what is reported here.
                pingbackMap.put("stream", mRate);
                pingbackMap.put("aid", mAid);
                pingbackMap.put("tid", mTid);
                pingbackMap.put("psdetp", "2");
                pingbackMap.put("xytp", "8");
                pingbackMap.put("na", modelName);
                pingbackMap.put("ma", manufacturer);
                pingbackMap.put("type",
                        TextUtils.isEmpty(type) ? "0" : type);

                // Pingback 1 adds timing and device counts on success; pingback 2 adds the error
                // code and description on failure.
                int whichPing;
                if (actionResult) {
                    whichPing = 1;

                    pingbackMap.put("ms", "" + spendMs);
                    String qimoDeviceNum = mQimoService.countQimoDevices();
                    String dlnaDeviceNum = mQimoService.countDlnaDevices();
                    String dlnaFoundTime = mQimoService.getFoundTime();
                    pingbackMap.put("qimoNum", qimoDeviceNum);
                    pingbackMap.put("dlnaNum", dlnaDeviceNum);
                    pingbackMap.put("foundTm", dlnaFoundTime);
                    DebugLog.i(TAG, "deliverPingback # qimoNum:" + qimoDeviceNum + ",dlnaNum: "
                            + dlnaDeviceNum + ",foundTm: " + dlnaFoundTime);
                } else {
                    whichPing = 2;

                    pingbackMap.put("errorcode", "" + result.getErrorCode());
                    String errorDesc = result.getResultString();
                    // The error description is UTF-8 encoded through StringUtils before it goes
                    // into the pingback map.
                    errorDesc = StringUtils.encodingUTF8(errorDesc);
                    pingbackMap.put("errordesc", errorDesc);
                    pingbackMap.put("udc", "");
                    pingbackMap.put("upnpdesc", "");
                    DebugLog.log(TAG, result.getErrorCode() + " " + result.getResultString());
                }
                QimoPingbackManager.deliverPingback(whichPing, pingbackMap);
            }
        });
    }

    public void dlnaCloudPlay(@NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudPlay # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        // Playback commands differ only in the command code and the two numeric arguments; the
        // result is forwarded through toLelinkCallback.
        mLelinkController.sendControlCommandToLelinkDevice(mQimoService.getConnectedDeviceUUID(),
                1, DEFAULT_INT, DEFAULT_INT, toLelinkCallback(listener));
    }

    public void dlnaCloudPause(@NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudPause # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        mLelinkController.sendControlCommandToLelinkDevice(mQimoService.getConnectedDeviceUUID(),
                2, DEFAULT_INT, DEFAULT_INT, toLelinkCallback(listener));
    }

    public void dlnaCloudSetVolume(int percent, @NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudSetVolume # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        // The volume is cached before the command is sent, so dlnaCloudGetVolume returns this
        // value whatever the device replies.
        mVideoVolume = percent;
        mLelinkController.sendControlCommandToLelinkDevice(mQimoService.getConnectedDeviceUUID(), 5,
                DEFAULT_INT, percent, toLelinkCallback(listener));
    }

    public void dlnaCloudGetVolume(@NonNull final IQimoResultListener listener) {
        QimoActionBaseResult callbackResult;
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudGetVolume # isLelinkCloudReady false!");
            callbackResult = QimoActionBaseResult.FAIL;
        } else {
            // Answers from the cached volume without contacting the device.
            callbackResult = new QimoActionVolumeResult(0, mVideoVolume);
        }
        listener.onQimoResult(callbackResult);
    }

    public void dlnaCloudSeek(int timeMs, @NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudSeek # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        // Milliseconds are turned into whole seconds by integer division, so a seek to 12345 ms
        // sends 12.
        mLelinkController.sendControlCommandToLelinkDevice(mQimoService.getConnectedDeviceUUID(),
                4, timeMs / S_MS_RATIO, DEFAULT_INT, toLelinkCallback(listener));
    }

    public void dlnaCloudGetPosition(@NonNull final IQimoResultListener listener) {
        QimoActionBaseResult callbackResult;
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudGetPosition # isLelinkCloudReady false!");
            callbackResult = QimoActionBaseResult.FAIL;
        } else {
            // The position comes from the last player-info message, or is -1 if none has arrived
            // since construction or the last connect.
            callbackResult = new QimoActionPositionResult(0, mVideoPosition);
        }
        listener.onQimoResult(callbackResult);
    }

    public void dlnaCloudGetState(@NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudGetState # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        // The state is built from cached fields only; before any push, path, title and rate are
        // still null, and the position is not included.
        CastVideoState state = new CastVideoState(mVideoPath, mVideoTitle, mVideoState,
                mVideoDuration, mRate);
        listener.onQimoResult(new QimoActionStateResult(0, state));
    }

    public void dlnaCloudStop(@NonNull final IQimoResultListener listener) {
        if (!isLelinkCloudReady()) {
            DebugLog.w(TAG, "dlnaCloudStop # isLelinkCloudReady false!");
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        mLelinkController.sendControlCommandToLelinkDevice(mQimoService.getConnectedDeviceUUID(),
                3, DEFAULT_INT, DEFAULT_INT, toLelinkCallback(listener));
    }

    /**
     * Handles every message from the controller: one type updates the cached player info, and
     * every other type triggers a device-list refresh.
     */
    private final ILelinkMessageListener mLelinkMessageListener = new ILelinkMessageListener() {

        /**
         * 接收TV端发送的控制信息
         * msgType : 标志信息类型
         */
        @Override
        public void onMsg(long msgType, String message) {
            if (msgType == 33555455L) {
                DebugLog.i(TAG, "onLelinkMsg # player info: " + message);
                parserAndUpdatePlayerInfo(message);
            } else if (msgType == 33556735L) {
                DebugLog.i(TAG, "onLelinkMsg # connect tv: " + message);
                dlnaCloudGetAndUpdateDevices();
            } else {
                // Unrecognised message types also refresh the device list, so they are handled the
                // same way as the connect message except in the log.
                DebugLog.i(TAG, "onLelinkMsg # " + msgType + "message: " + message);
                dlnaCloudGetAndUpdateDevices();
            }
        }
    };

    /**
     * parser playInfo.
     *
     * @param playInfo:
     *                     sid: session id, must match the controller's session
     *                     st: state; 0 carries period and duration, 1..4 map to a video state
     *                     period: playing position in seconds
     *                     duration: playing duration in seconds
     */
    private void parserAndUpdatePlayerInfo(String playInfo) {
        try {
            JSONObject jsonObject = new JSONObject(playInfo);

            // check sessionId.
            String recvSid = jsonObject.optString("sid", "");
            // A missing st defaults to -1, which falls through to the default case and changes
            // nothing.
            int playerInfoState = jsonObject.optInt("st", -1);
            DebugLog.i(TAG, "state  " + playerInfoState + "  callbackSid " + recvSid);
            // Messages whose sid differs from the controller's current session id are dropped
            // before any cached field changes.
            if (!TextUtils.equals(recvSid, mLelinkController.getSessionId())) {
                DebugLog.w(TAG, "Sid:  " + mLelinkController.getSessionId() + "  callbackSid:" + recvSid + "Ignore!");
                return;
            }

            // get info.
            switch (playerInfoState) {
                case 0:
                    int duration = jsonObject.optInt("duration", -1);//播放集的总时长
                    int period = jsonObject.optInt("period", -1);//当前播放时长

                    DebugLog.i(TAG, "Postion:" + period + "Duration:" + duration);

                    // Seconds become milliseconds only for non-negative values, so 90 becomes
                    // 90000 while a missing -1 stays -1.
                    if (duration >= 0) {
                        duration = duration * S_MS_RATIO;
                    }
                    if (period >= 0) {
                        period = period * S_MS_RATIO;
                    }

                    mVideoDuration = duration;
                    mVideoPosition = period;
                    break;
                // Values of st from 1 to 4 set mVideoState; 1 and 2 are kept as they are, while 3
                // is stored as 4 and 4 is stored as 3.
                case 1:
                    mVideoState = 1;
                    break;
                case 2:
                    mVideoState = 2;
                    break;
                case 3:
                    mVideoState = 4;
                    break;
                case 4:
                    mVideoState = 3;
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and leaves all cached values unchanged.
            DebugLog.error(TAG, e);
        }
    }

    /**
     * Only duration, position and state are reset; the cached path, title, rate and volume keep
     * their values.
     */
    private void resetPlayerInfo() {
        mVideoDuration = -1;
        mVideoPosition = -1;
        mVideoState = 3;
    }

    public void bindLelinkCloudDevice(@NonNull LelinkCloudDevice device) {
        // The single device is wrapped in a list for the controller's cache, and the list is then
        // refreshed so QimoService sees the change.
        List<LelinkCloudDevice> deviceList = new ArrayList<>();
        deviceList.add(device);
        mLelinkController.addCachedLelinkCloudDevices(deviceList);
        dlnaCloudGetAndUpdateDevices();
    }

    public boolean deleteLelinkCloudDevices(@NonNull List<String> deviceList) {
        // The controller's delete result is returned, and the device list is refreshed whether or
        // not the delete succeeded.
        boolean result = mLelinkController.deleteCachedLelinkCloudDevices(deviceList);
        dlnaCloudGetAndUpdateDevices();
        return result;
    }

    public void updateLelinkCloudDeviceName(@NonNull final LelinkCloudDevice device) {
        mLelinkController.updateCachedLelinkCloudDeviceName(device);
        dlnaCloudGetAndUpdateDevices();
    }

    public void dlnaCloudConnnectDevice(
            final QimoDevicesDescInPlugin device, @NonNull final IQimoResultListener listener) {
        // The player info is reset before the device is validated, so a null or non-cloud device
        // still clears the cached playback values.
        resetPlayerInfo();

        if (device == null || !device.isCloudDevice()) {
            listener.onQimoResult(QimoActionBaseResult.FAIL);
            return;
        }

        // The controller is given the device UUID and this phone's name from DeviceUtil.
        mLelinkController.connectLelinkDevice(device.uuid, DeviceUtil.getDeviceName(), new ILelinkCallback() {
            @Override
            public void onLelinkResult(LelinkResult result) {
                if (result == null) {
                    listener.onQimoResult(new QimoActionStringResult(10010, "LelinkResult is NULL!"));
                    return;
                }

                // callback.
                if (result.isSuccessful()) {
                    // The listener is notified before QimoService records the new current device
                    // UUID.
                    listener.onQimoResult(new QimoActionStringResult(0, result.getResultString()));
                    mQimoService.setCurrentDeviceUUID(device.uuid);
                } else {
                    listener.onQimoResult(new QimoActionStringResult(result.getErrorCode(), result.getResultString()));
                }
            }
        });
    }

    public void dlnaCloudGetAndUpdateDevices() {
        mLelinkController.getLelinkCloudDeviceList(new ILelinkCloudDevicesCallback() {
            @Override
            public void onLelinkCloudDevicesGot(LelinkResult result, List<LelinkCloudDevice> deviceList) {
                // A null or failed result is only logged, and QimoService keeps its previous cloud
                // device list.
                if (result == null || !result.isSuccessful()) {
                    DebugLog.w(TAG, "getLelinkCloudDeviceList # Failed! Result:" + result);
                    return;
                }

                mQimoService.updateCloudDevices(deviceList);
            }
        });
    }

    /**
     * Wraps an IQimoResultListener in an ILelinkCallback.
     *
     * @param listener IQimoResultListener
     * @return ILelinkCallback
     */
    private ILelinkCallback toLelinkCallback(@NonNull final IQimoResultListener listener) {
        // Maps a LelinkResult the same way the push and connect callbacks do: null gives code
        // 10010, success gives 0, and a failure passes on the result's error code, each with the
        // result string.
        return new ILelinkCallback() {
            @Override
            public void onLelinkResult(LelinkResult result) {
                if (result == null) {
                    listener.onQimoResult(new QimoActionStringResult(10010, "LelinkResult is NULL!"));
                    return;
                }

                // callback.
                if (result.isSuccessful()) {
                    listener.onQimoResult(new QimoActionStringResult(0, result.getResultString()));
                } else {
                    listener.onQimoResult(new QimoActionStringResult(result.getErrorCode(), result.getResultString()));
                }
            }
        };
    }
}
