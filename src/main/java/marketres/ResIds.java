package marketres;

import com.velreren.video.speaker.R;

/** The view ids of the half-screen vip market page (layout fragment_vip_market). */
public final class ResIds {
    public static final int btnBack = R.id.btn_back;
    public static final int btnClose = R.id.btn_close;
    public static final int tvTitle = R.id.tv_title;
    public static final int webContainer = R.id.web_container;

    private ResIds() {
    }
}
