package device;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.speaker.util.BuildConfigUtils;

/** The app's identity as outside services see it. */
public class DeviceInfo {

    /** The app id: its package name. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The app key of this build's channel. */
    public static String getAppKey() {
        return BuildConfigUtils.getKey();
    }

    public static String getQyId(Context context) {
        return QyContext.getQiyiId(context);
    }
}
