/*
 * Supplies device-dependent request values for player API calls. getDeviceType chooses the
 * secure_p value. getProtectHeaders produces the "t" and "sign" headers from a ProtectWrapper
 * result. Both methods first ask the player module whether its V6 mode is active, reading data by
 * numeric codes, and otherwise fall back to tablet or phone detection.
 */
package playerrequest;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.QyContextUtils;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.player.exbean.PlayerExBean;

public class RequestHeaderHelper implements IParamName {

    public static String getDeviceType() {
        ICommunication<PlayerExBean> playerModule = ModuleManager.getInstance().getPlayerModule();
        // Only a Boolean true from the module switches to the module-supplied path; null or any
        // other type falls back.
        Object isV6Data = playerModule.getDataFromModule(PlayerExBean.obtain(205));
        boolean isV6Version = isV6Data instanceof Boolean && (Boolean) isV6Data;
        String deviceType = "";
        if (isV6Version) {
            // A non-string module value leaves the device type empty.
            Object dataFromModule = playerModule.getDataFromModule(PlayerExBean.obtain(207));
            if (dataFromModule instanceof String) {
                deviceType = (String) dataFromModule;
            }
        } else {
            deviceType = QyContextUtils.isTablet() ? "GPad" : "GPhone";
        }
        return deviceType;
    }

    public static Map<String, String> getProtectHeaders(Context context) {
        if (context == null) {
            if (DebugLog.isDebug()) {
                DebugLog.log("D", "context == null");
            }
            // A null context yields null rather than an empty map.
            return null;
        }
        Map<String, String> params = new HashMap<>(4);
        String rets = null;
        try {
            ICommunication<PlayerExBean> playerModule = ModuleManager.getInstance().getPlayerModule();
            Object isV6Data = playerModule.getDataFromModule(PlayerExBean.obtain(205));
            boolean isV6Version = isV6Data instanceof Boolean && (Boolean) isV6Data;
            if (isV6Version) {
                Object dataFromModule1 = playerModule.getDataFromModule(PlayerExBean.obtain(208));
                String secret = dataFromModule1 instanceof String ? (String) dataFromModule1 : "";
                Object dataFromModule = playerModule.getDataFromModule(PlayerExBean.obtain(209));
                String ver = dataFromModule instanceof String ? (String) dataFromModule : "";
                // The module-supplied secret and version fall back to empty strings when the
                // module returns something other than a string.
                rets = ProtectWrapper.getContent2(context, secret, ver, AppConstants.param_mkey_phone,
                        QyContext.getClientVersion(context));
            } else {
                rets = ProtectWrapper.getContent(context, QyContextUtils.isTablet() ? 2 : 0, AppConstants.param_mkey_phone,
                        QyContext.getClientVersion(context));
            }
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            if (DebugLog.isDebug())
                throw e;
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        if (!StringUtils2.isEmpty(rets)) {
            String[] split = rets.split("&");

            if (DebugLog.isDebug()) {
                DebugLog.log("D", "rets:", Arrays.toString(split));
            }
            // Exactly two '&'-separated parts are required: for example "t=ABC&sign=DEF" gives t
            // "abc" and sign "def", while any other count leaves the map empty.
            if (split.length == 2) {
                String t = split[0];
                params.put("t", t != null ? t.replace("t=", "").toLowerCase() : "");
                String sign = split[1];
                params.put("sign", sign != null ? sign.replace("sign=", "").toLowerCase() : "");
            }
        }
        return params;
    }
}
