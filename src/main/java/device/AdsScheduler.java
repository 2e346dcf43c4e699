package device;

import com.velreren.video.speaker.R;

/** The id resources that these screens use, by name. */
public final class AdsScheduler {
    public static final int adImage = R.id.adImage;
    public static final int addDeviceText = R.id.addDeviceText;
    public static final int connectButton = R.id.connectButton;
    public static final int failedLayout = R.id.failedLayout;
    public static final int feedbackText = R.id.feedbackText;
    public static final int ipInputLayout = R.id.ipInputLayout;
    public static final int ipPart1 = R.id.ipPart1;
    public static final int ipPart2 = R.id.ipPart2;
    public static final int ipPart3 = R.id.ipPart3;
    public static final int ipPart4 = R.id.ipPart4;
    public static final int loadingAnchor = R.id.loadingAnchor;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int logButton = R.id.logButton;
    public static final int scrollView = R.id.scrollView;

    private AdsScheduler() {
    }
}
