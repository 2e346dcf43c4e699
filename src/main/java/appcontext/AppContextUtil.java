package appcontext;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.speaker.util.BuildConfigUtils;

import beltera.util.DeviceInfo;
import devicedata.DeviceUtil2;

/** The host app's facts that the device-id module asks for. */
public class AppContextUtil {

    public static String getPlatformId(Context context) {
        return QyContextUtils.getPlatformId(context);
    }

    public static String getChannelId(Context context) {
        return BuildConfigUtils.getChannelKey();
    }

    /** The old device id: the Android id. */
    public static String getLegacyDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceUtil2.getDeviceId(context);
    }

    /** Every device may ask for an iqid. */
    public static boolean isDeviceSupported(Context context) {
        return true;
    }

    public static void notifyIqidChanged(Context context) {
        DebugLog.i("AppContextUtil", "iqid changed: ", DeviceUtil2.getDeviceId(context));
    }
}
