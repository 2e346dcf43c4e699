package ids;

import com.velreren.video.speaker.R;

/** The id resources that these screens use, by name. */
public final class ViewIds {
    public static final int SURFACE_VIEW = R.id.SURFACE_VIEW;
    public static final int seekCurrentTime = R.id.seekCurrentTime;
    public static final int seekIcon = R.id.seekIcon;
    public static final int seekProgress = R.id.seekProgress;
    public static final int seekTotalTime = R.id.seekTotalTime;
    public static final int volumeIcon = R.id.volumeIcon;

    private ViewIds() {
    }
}
