package passport.device;

import android.text.TextUtils;

import com.iqiyi.psdk.base.utils.PBModules;

/**
 * Device parameters of the passport requests: one by its key ("dfp"), or with no key all of them
 * as the environment info.
 */
public class DeviceParams {

    public static String get(String key) {
        if (TextUtils.isEmpty(key)) {
            return PBModules.getEnvinfo();
        }
        if ("dfp".equals(key)) {
            return PBModules.getDfp();
        }
        return "";
    }
}
