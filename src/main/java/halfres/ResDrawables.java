package halfres;

import com.velreren.video.speaker.R;

/** The drawable resources that these screens use, by name. */
public final class ResDrawables {
    public static final int ic_close = R.drawable.ic_close;

    private ResDrawables() {
    }
}
