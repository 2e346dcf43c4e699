package device;

import com.velreren.video.speaker.R;

/** The string resources that these screens use, by name. */
public final class AttrIds {
    public static final int adUrl = R.string.adUrl;
    public static final int debugToast = R.string.debugToast;
    public static final int deviceAdded = R.string.deviceAdded;
    public static final int deviceAlreadyAdded = R.string.deviceAlreadyAdded;
    public static final int invalidIpAddress = R.string.invalidIpAddress;
    public static final int invalidIpSegment = R.string.invalidIpSegment;
    public static final int logButtonCollecting = R.string.logButtonCollecting;
    public static final int logButtonIdle = R.string.logButtonIdle;
    public static final int logUploadFailed = R.string.logUploadFailed;
    public static final int logUploadSucceeded = R.string.logUploadSucceeded;
    public static final int logUploading = R.string.logUploading;
    public static final int notLanderelDevice = R.string.notLanderelDevice;
    public static final int pushVideoSubtitle = R.string.pushVideoSubtitle;
    public static final int pushVideoTitle = R.string.pushVideoTitle;
    public static final int storagePermissionDenied = R.string.storagePermissionDenied;
    public static final int uploadNeedsWifi = R.string.uploadNeedsWifi;
    public static final int wifiDisabled = R.string.wifiDisabled;
    public static final int wifiNotConnected = R.string.wifiNotConnected;

    private AttrIds() {
    }
}
