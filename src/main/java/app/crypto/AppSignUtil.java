/*
 * Reads the running app's signing fingerprint through PackageUtils. getSignatureStatus compares it
 * with the debug and release values from SignatureKeys and reports a status string, while
 * getSignatureDigest passes it to StringUtils2.digest.
 */
package app.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import app.lookup.PackageUtils;

import org.velreren.android.corejar.debug.DebugLog;

import signature.SignatureKeys;

public class AppSignUtil {

    public static String getSignatureStatus(Context context) {
        String sign = getPackageSignature(context);
        DebugLog.log("asssss", "asssss:" + sign);
        // "-1" means no fingerprint could be read, "200" a match with either known signature, and
        // "400" anything else.
        if (TextUtils.isEmpty(sign)) {
            return "-1";
        }
        String debugSign = SignatureKeys.getDebugSignature();
        String pSign = SignatureKeys.getReleaseSignature();
        if (debugSign.equals(sign) || pSign.equals(sign)) {
            return "200";
        }
        return "400";
    }

    public static String getSignatureDigest(Context context) {
        return StringUtils2.digest(getPackageSignature(context));
    }

    /**
     * 获取APP的签名信息
     *
     * @return APP的签名信息
     */
    public static String getPackageSignature(Context c) {
        // Starts as "" so that a failed lookup gives callers an empty string, which
        // getSignatureStatus maps to "-1".
        String result = "";
        try {
            result = PackageUtils.getSignatureFingerprint(c.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
