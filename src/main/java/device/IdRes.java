package device;

import com.velreren.video.speaker.R;

/** The id resources that these screens use, by name. */
public final class IdRes {
    public static final int adWebView = R.id.adWebView;
    public static final int backButton = R.id.backButton;
    public static final int deviceIcon = R.id.deviceIcon;
    public static final int deviceList = R.id.deviceList;
    public static final int deviceName = R.id.deviceName;
    public static final int devicesWebView = R.id.devicesWebView;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int headerLayout = R.id.headerLayout;
    public static final int loadingView = R.id.loadingView;
    public static final int noticeLayout = R.id.noticeLayout;
    public static final int retryLayout = R.id.retryLayout;
    public static final int retryView = R.id.retryView;
    public static final int searchingLayout = R.id.searchingLayout;
    public static final int searchingText = R.id.searchingText;
    public static final int statusText = R.id.statusText;
    public static final int subtitleText = R.id.subtitleText;
    public static final int titleText = R.id.titleText;
    public static final int vipHint = R.id.vipHint;

    private IdRes() {
    }
}
