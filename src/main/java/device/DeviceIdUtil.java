package device;

import android.content.Context;

import org.velreren.context.QyContext;

public class DeviceIdUtil {

    /** The app's own device id (its qiyi id). */
    public static String getAppDeviceId(Context context) {
        return QyContext.getQiyiId(context);
    }
}
