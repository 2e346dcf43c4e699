/*
 * Keeps process-wide marks and endpoint settings in static fields, with per-instance device state
 * alongside them. The boot and update marks fall back to stored preferences while their in-memory
 * value is empty. getBaseUrl picks an override or the default scp url and may upgrade it to https.
 */
package ads.tunnel;

import ad.tracking.CupidUrls;
import ads.storage.LocalPrefs;

public class SystemMarks {
    private String deviceName = "";
    private static String bootMark = "";
    private static String updateMark = "";
    private static String cdnHost = "";
    private int retryCount = 0;
    private boolean active = true;
    private boolean ready = false;

    public static String getBootMark() {
        return AdsUtils.isNotEmpty(bootMark) ? bootMark : LocalPrefs.getInstance().getString("boot_mark");
    }

    public static String getCdnHost() {
        return cdnHost;
    }

    private static String baseUrlOverride;


    public static String getBaseUrl() {
        String url = baseUrlOverride != null ? baseUrlOverride: CupidUrls.scpUrl;
        if (AdsUtils.getUseHttps() == 1 && url.startsWith("http://")) {
            return "https" + url.substring(4);
        }

        return url;
    }

    public static String getUpdateMark() {
        return AdsUtils.isNotEmpty(updateMark) ? updateMark : LocalPrefs.getInstance().getString("update_mark");
    }

    public static void setCdnHost(String cdnHost) {
        // Empty values are ignored, and so is the value already held.
        if (AdsUtils.isNotEmpty(cdnHost) && !cdnHost.equals(SystemMarks.cdnHost)) {
            SystemMarks.cdnHost = cdnHost;
        }
    }

    public static void setBaseUrlOverride(String url) {
        SystemMarks.baseUrlOverride = url;
    }


    public String getDeviceName() {
        return deviceName;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
