package playerui;

import com.velreren.video.speaker.R;

/** The small icon of the purchase button. */
public final class DrawableRes {
    public static int purchaseTypeIcon = R.drawable.purchase_type_icon;

    private DrawableRes() {
    }
}
