package passport.settings;

import com.iqiyi.psdk.base.utils.PBModules;

/** The device fingerprint (dfp) sent with the passport requests. */
public class DeviceIdUtils {

    public static String getDfp() {
        return PBModules.getDfp();
    }
}
