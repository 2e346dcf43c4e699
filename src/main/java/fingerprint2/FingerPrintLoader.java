/*
 * Loads the cached device fingerprint from storage through FingerPrintSpHelper. It prefers one
 * combined record and falls back to four separate keys. When a fingerprint is found, it can reject
 * it as expired. Otherwise it copies the fingerprint, expire time, TTL and last fetch time into
 * DlanCallback's static fields and returns it. In all other cases it returns null.
 */
package fingerprint2;

import android.content.Context;

import android.text.TextUtils;
import security.DlanCallback;
import security.ErrorHandler;

import fingerprint.storage.FingerPrintSpHelper;

import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;

public class FingerPrintLoader {

    public Context context;

    public FingerPrintLoader(Context context) {
        this.context = context;
    }

    /**
     * 加载指纹
     * @return 指纹
     */
    public String loadFingerPrint(boolean checkExpired) throws FingerPrintExpiredException {
        // 指纹的相关信息
        // 本地上次获取到的
        String device_fp;
        String fp_expire_time;
        String fp_ttl;
        // 上次获取到device_fp的时间
        String last_device_fp_get_time_str;
        // Without a context nothing is read, and DlanCallback keeps its current values.
        if(context == null) return null;
        String new_fp_str = FingerPrintSpHelper.get(context, "SP_KEY_NEW_FP", null);
        if(ErrorHandler.isNotEmpty(new_fp_str)) {
            // Read by position as fingerprint;expireTime;ttl;lastGetTime, so the stored record
            // must hold at least four parts.
            String[] arr = new_fp_str.split(";");
            device_fp = arr[0];
            fp_expire_time = arr[1];
            fp_ttl = arr[2];
            last_device_fp_get_time_str = arr[3];
        } else {
            device_fp = FingerPrintSpHelper.get(context, "DFP_DEV_FP", null);
            fp_expire_time = FingerPrintSpHelper.get(context, "DFP_FP_EXP_TIME", null);
            fp_ttl = FingerPrintSpHelper.get(context, "DFP_TTL", null);
            // Defaults to "0", so a missing key parses to a timestamp of 0.
            last_device_fp_get_time_str = FingerPrintSpHelper.get(context, "DFP_LAST_GET_TIME", "0");
        }
        // Stays 0 when the string is empty or not a long; for example "abc" hits the catch and
        // leaves 0.
        long last_device_fp_get_time = 0;
        if(!TextUtils.isEmpty(last_device_fp_get_time_str)){
            try{
                last_device_fp_get_time = Long.parseLong(last_device_fp_get_time_str);
            } catch (NumberFormatException e){
                // 解析失败按0处理
            }
        }
        // With an empty fingerprint the method returns null and skips both the expiry check and
        // the static updates.
        if(ErrorHandler.isNotEmpty(device_fp)){
            // 判断取到的指纹是否过期
            if(checkExpired && ErrorHandler.isExpired(fp_ttl, fp_expire_time, last_device_fp_get_time, 3600000L)){
                throw new FingerPrintExpiredException("FingerPrint is expired");
            }
            // 将上次获取的device_fp等信息保存到内存
            DlanCallback.fingerPrint = device_fp;
            DlanCallback.expTime = fp_expire_time;
            DlanCallback.ttl = fp_ttl;
            DlanCallback.lastGetTime = last_device_fp_get_time;

            return device_fp;
        }
        return null;
    }
}
