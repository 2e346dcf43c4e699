/*
 * Produces the "t" and "sign" request parameters by passing fixed app id and secret strings plus
 * the SDK key and version to ProtectWrapper and splitting its reply.
 */
package app.sign;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.ProtectWrapper;

import strings.StringUtils2;
import sdkinfo.SdkConfig;

/**
 * Util to get client customized string parameters like "t" and "sign" for request.
 */
public class SignatureParams {

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getSecret() {
        return "YOUR_APP_SECRET";
    }

    /**
     * 获取加密参数
     */
    public static Map<String, String> getSignParams(Context context) {
        // A null context returns null, whereas any later failure returns an empty map, so callers
        // face two different empty cases.
        if (context == null) {
            if (DebugLog.isDebug())
                DebugLog.log("D", "context == null");
            return null;
        }
        Map<String, String> sign1 = new HashMap<>(4);
        String rets = null;
        // Every exception and error from the call, including a missing native library, is printed
        // and swallowed, leaving rets null.
        try {
            rets = ProtectWrapper.getContent2(context, getAppId(),
                    getSecret(), SdkConfig.getAppKey(), SdkConfig.getVersion());
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } catch(Error e) {
            e.printStackTrace();
        }

        if (!StringUtils2.isNullString(rets)) {
            String[] got = rets.split("&");
            if (DebugLog.isDebug())
                DebugLog.log("D", "rets:", Arrays.toString(got));

            // Only a reply with exactly two parts is used: "t=ABC&sign=DEF" yields t "abc" and
            // sign "def"; any other shape adds neither key.
            if (got.length == 2) {
                String ts = got[0];
                sign1.put("t", ts != null ? ts.replace("t=", "").toLowerCase() : "");
                String sing = got[1];
                sign1.put("sign", sing != null ? sing.replace("sign=", "").toLowerCase() : "");
            }

            if (DebugLog.isDebug()) {
                // Debug builds add an extra "gubed" entry whenever a reply was received.
                sign1.put("gubed", "gubed");
            }
        }
        return sign1;
    }

}
