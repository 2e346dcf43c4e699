package vipmarketres;

import com.velreren.video.speaker.R;

/** The id resources that the VIP market screens use, by name. */
public final class ResIds {
    public static final int fragmentContainer = R.id.fragment_container;

    private ResIds() {
    }
}
