/*
 * Holds one style id as a numeric literal and one read from R.style.
 */
package player2;

import com.velreren.video.speaker.R;

/*
 Resource id constants.
 */
public final class StyleIds {
    public static int styleId1 = 2131887401;

    public static int purchaseDialogStyle = R.style.purchase_dialog_style;
}
