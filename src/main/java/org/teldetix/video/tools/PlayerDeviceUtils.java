/*
 * Static helpers that query device and app state for the player: pixel conversion, a carrier code,
 * status bar height, membership tier, the system auto-rotate setting, a multi-window check and
 * whether audio goes to a headset. The methods share no state. Most read the application context
 * from QyContext, while the status bar, rotation and multi-window methods use the context passed
 * in and return a fallback (0, false, false) when it is null.
 */
package org.teldetix.video.tools;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.playerlog.PlayerLogger;

import passport.VipStatus;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.utils.OperatorUtil;

public class PlayerDeviceUtils {
    public static int dpToPx(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        int px = (int) (dp * QyContext.getAppContext().getResources().getDisplayMetrics().density + 0.5f);

        return px;
    }

    public static String getOperatorType() {
        String operatorCode = "0";
        OperatorUtil.OPERATOR opType = OperatorUtil.getOperatorTypeV2(QyContext.getAppContext());
        // Three operator values map to the codes "1", "2" and "3"; any other value keeps "0".
        switch (opType) {
            case China_Unicom:
                operatorCode = "1";
                break;
            case China_Mobile:
                operatorCode = "2";
                break;
            case China_Telecom:
                operatorCode = "3";
                break;
            default:

                break;
        }
        return operatorCode;
    }

    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (null == context) {
            return statusBarHeight;
        }
        // For an Activity the height comes from the public android dimen resource first, then from
        // the window layout if that yields nothing positive.
        if (context instanceof Activity) {
            // status_bar_height_portrait
            int resId = context.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            if (resId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resId);
            }

            // Measures the gap between the top of the visible display frame and the top of the
            // content view; if this is still not positive, the 25 dp default below applies.
            if (statusBarHeight <= 0) {
                Rect frame = new Rect();
                Window window = ((Activity) context).getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                int titleBarHeight = contentTop - frame.top;
                statusBarHeight = titleBarHeight;
            }

        } else {
            Class<?> c = null;
            Object obj = null;
            java.lang.reflect.Field field = null;
            int sbar_update = 0;
            // Non-Activity contexts read the resource id reflectively from the internal R$dimen
            // class; any failure is printed and leaves the height at 0.
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                sbar_update = Integer.parseInt(field.get(obj).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(sbar_update);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Last resort assumes 25 dp, rounded up: at density 3.0 that is 75 px, and at 1.5 it is
        // 37.5, ceiled to 38.
        if (statusBarHeight <= 0) {
            statusBarHeight =
                    (int) Math.ceil(context.getResources().getDisplayMetrics().density * 25);
        }

        return statusBarHeight;
    }

    public static short getVipType() {
        int type;
        // Maps membership to 2, 1 or 0. The full-member check runs first, so a user who passes
        // both checks reports 2.
        if (VipStatus.isVip()) {
            type = 2; // vip
        } else if (VipStatus.isPreVip()) {
            type = 1; // pre_vip
        } else {
            type = 0; // novip
        }

        PlayerLogger.debugArgs("PLAY_SDK_AD_MAIN",  "PlayerTools", "; getVipInfo = ", (short) type);
        return (short) type;
    }

    /**
     * 系统的自动旋转是否开启
     *
     * @param context 上下文
     * @return 结果 “true”开启
     */
    public static boolean isAutoRotationEnabled(Context context) {
        if (context == null) {
            return false;
        }

        // A missing setting reads as 0 (off); only exactly 1 counts as enabled.
        boolean isOpened = Settings.System.getInt(context.getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
        PlayerLogger.traceArgs("PlayTools", "; isOpenAutoRotationSwitch=", isOpened);
        return isOpened;
    }

    /**
     * 是否是魔法窗口
     *
     * @param context 上下文
     * @return 结果
     */
    public static boolean isMultiWindowMode(Context context) {

        String configuration = "";

        if (context != null) {
            if (context.getResources() != null && context.getResources().getConfiguration() != null) {
                configuration = context.getResources().getConfiguration().toString();
            }
        }

        // Detection is a substring match on Configuration.toString() against three markers. A null
        // context, resources or configuration leaves the string empty, which matches none and
        // gives false.
        if (configuration.contains("hwMultiwindow-magic")  //华为
                || configuration.contains("miui-magic-windows") //小米
                || configuration.contains("hw-magic-windows")) {//荣耀
            return true;
        }
        return false;
    }

    public static boolean isBluetoothHeadsetConnected(){

        AudioManager audioManager = null;

        try {
            audioManager = (AudioManager) QyContext.getAppContext().getSystemService(
                    Context.AUDIO_SERVICE);
        }catch (IllegalArgumentException e){
            if(DebugLog.isDebug())
                e.printStackTrace();
        }

        // A wired headset also returns true here. It is checked first, so no Bluetooth permission
        // is needed for that case.
        boolean isWiredHeadsetConnected = (audioManager != null && audioManager.isWiredHeadsetOn());
        if(isWiredHeadsetConnected){
            return true;
        }
        //针对12以下的判断
        boolean hasBluetoothPermission = (ContextCompat.checkSelfPermission(QyContext.getAppContext(), Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED);
        //针对12的判断
        boolean hasBluetoothConnectPermission = true;
        // On API 31 and later, BLUETOOTH_CONNECT is also required; below that this flag stays
        // true, so only the older BLUETOOTH permission decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(QyContext.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                hasBluetoothConnectPermission = false;
            }
        }

        // Stays false unless both permissions are granted and an adapter is obtained. Then a
        // connected headset profile or a connected A2DP profile is enough.
        boolean isBluetoothConnected = false;
        //兼容12以下没有获取蓝牙权限的判断,也要兼容12针对12的判断
        if(hasBluetoothPermission&&hasBluetoothConnectPermission) {

            BluetoothAdapter bluetoothAdapter = null;

            try {
                BluetoothManager bluetoothManager = (BluetoothManager) QyContext.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
            } catch (IllegalArgumentException e) {
                if (DebugLog.isDebug())
                    e.printStackTrace();
            }

            if (bluetoothAdapter != null) {
                int headsetState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int a2dpState = bluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                isBluetoothConnected = (headsetState == BluetoothProfile.STATE_CONNECTED)
                        || (a2dpState == BluetoothProfile.STATE_CONNECTED);
            }
        }
        return isBluetoothConnected;
    }
}
