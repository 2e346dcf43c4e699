/*
 * Reads a hardware device identifier from the MediaDrm deviceUniqueId property and returns it as a
 * hex string. A cloud-config rollout rate may first switch the read off, in which case the result
 * is an empty string. Otherwise the three scheme UUIDs are tried in list order and the first
 * non-empty ID wins. When none yields one, the result is "failed" followed by the last error text.
 */
package security;

import android.media.MediaDrm;
import android.os.Build;

import cloudconfig.CloudConfigHolder;
import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

public class DrmDeviceId {

    public static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");
    public static final UUID PLAYREADY_UUID = UUID.fromString("9a04f079-9840-4286-ab92-e65be0885f95");
    public static final UUID ALT_DRM_UUID = UUID.fromString("e2719d58-a985-b3c9-781a-b030af78d30e");

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 255 makes negative bytes positive, and a single hex digit is
            // zero-padded. So byte -1 gives ff and byte 10 gives 0a, and each byte adds two
            // lowercase characters.
            int hex = b & 255;
            String hexStr = Integer.toHexString(hex);
            if (hexStr.length() == 1) {
                sb.append('0');
            }
            sb.append(hexStr);
        }
        return sb.toString();
    }

    public static UUID getWidevineUuid() {
        return WIDEVINE_UUID;
    }

    public static UUID getPlayReadyUuid() {
        return PLAYREADY_UUID;
    }

    public static UUID getAltDrmUuid() {
        return ALT_DRM_UUID;
    }

    public static String getDeviceId() {
        // 通过云控按灰度比例关闭读取设备 ID
        CloudConfigBean.ContentBean.DfpConfigBean config = CloudConfigHolder.dfpConfig;

        if (config != null
                && config.getVersionGrayMap() != null
                && config.getVersionGrayMap().containsKey("2.6.6")) {
            int rate = config.getVersionGrayMap().get("2.6.6");
            // 如果当前比例大于准入比例，则关闭
            if (rate <= new Random().nextInt(100)) {
                return "";
            }
        }

        ArrayList<UUID> drmUUIDs = new ArrayList<UUID>() {
            {
                add(getWidevineUuid());
                add(getPlayReadyUuid());
                add(getAltDrmUuid());
            }
        };
        Iterator<UUID> it = drmUUIDs.iterator();
        // Kept when every scheme is created but returns a null or empty ID without throwing,
        // giving "failedempty error".
        String failedMsg = "empty error";
        while (it.hasNext()) {
            UUID uuid = it.next();
            MediaDrm mediaDrm = null;
            try {
                mediaDrm = new MediaDrm(uuid);
                byte[] ids = mediaDrm.getPropertyByteArray("deviceUniqueId");
                if (ids != null && ids.length > 0) {
                    String deviceIdHex = toHex(ids);
                    FpDebugLog.log("Success with DRM: " + uuid);
                    return deviceIdHex;
                }
            } catch (IllegalArgumentException e) {
                FpDebugLog.log("Unsupported DRM: " + uuid);
                // The SDK level is appended to the exception text so the failure string records
                // the platform level.
                failedMsg = e.toString() + Build.VERSION.SDK_INT;
            } catch (Exception e) {
                FpDebugLog.log("Error with DRM " + uuid + ": " + e.getMessage());
                failedMsg = e.toString() + Build.VERSION.SDK_INT;
            } finally {
                // release is called only on API level 28 (P) and above.
                if (mediaDrm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    mediaDrm.release();
                }
            }
        }

        return "failed" + failedMsg;
    }
}
