package playerstats;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import org.velreren.context.QyContext;
import org.velreren.context.utils.QyContextUtils;

import device.DeviceUtil2;

/**
 * The common fields of the player core's own pingbacks, read at call time: platform, device
 * (qiyi id), app version, OS, brand and model.
 */
public final class CommonParamsProvider {

    private CommonParamsProvider() {
    }

    public static Map<String, String> getCommonParams() {
        Context context = QyContext.getAppContext();
        Map<String, String> params = new HashMap<>();
        params.put("p1", nonNull(QyContextUtils.getPlatformId(context)));
        params.put("u", nonNull(QyContext.getQiyiId(context)));
        params.put("v", nonNull(QyContext.getClientVersion(context)));
        params.put("os", nonNull(DeviceUtil2.getOsVersion()));
        params.put("brand", nonNull(Build.BRAND));
        params.put("model", nonNull(DeviceUtil2.getModelName()));
        return params;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
