package app.deviceinfo;

import android.content.Context;

import org.velreren.context.QyContext;

import user.UserManager;

/**
 * The ids a device report names: the device's own id and the signed-in user's id.
 */
public class DeviceInfoCollector {

    private final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /** The device id the app reports under. */
    public String getSerialNumber() {
        return QyContext.getQiyiId(context);
    }

    /** The signed-in user's id; null when nobody is signed in. */
    public String getLoginId() {
        return UserManager.getUserId();
    }
}
