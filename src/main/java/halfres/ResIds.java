package halfres;

import com.velreren.video.speaker.R;

/** The id resources that these screens use, by name. */
public final class ResIds {
    public static final int close_area = R.id.close_area;
    public static final int close_button = R.id.close_button;
    public static final int header_layout = R.id.header_layout;
    public static final int title_text = R.id.title_text;
    public static final int vip_web_container = R.id.vip_web_container;
    public static final int web_container = R.id.web_container;

    private ResIds() {
    }
}
