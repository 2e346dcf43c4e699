/*
 * Holds string resource ids as public static, non-final ints, so any code can reassign them at run
 * time.
 */
package player2;

import com.velreren.video.speaker.R;

/*
 Resource id constants.
 */
public final class StringIds {
    /**
     * Seven ids are kept as fixed numeric literals rather than R references, so they do not follow
     * R if the resource table is regenerated.
     */
    public static int stringId1 = 2131821604;
    public static int stringId2 = 2131821657;
    public static int stringId3 = 2131821783;
    public static int stringId4 = 2131822352;
    public static int stringId5 = 2131822391;
    public static int stringId6 = 2131822392;
    public static int stringId7 = 2131822393;

    /**
     * Named ids resolved from the generated R.string class of the imported package.
     */
    public static int defaultBuyTip = R.string.default_buy_tip;
    public static int loginDialogButton = R.string.login_dialog_button;
    public static int loginDialogMessage = R.string.login_dialog_message;
    public static int loginDialogTitle = R.string.login_dialog_title;
    public static int playErrorHint = R.string.play_error_hint;
    public static int playErrorTip = R.string.play_error_tip;
    public static int purchaseUnavailable = R.string.purchase_unavailable;
    public static int purchasing = R.string.purchasing;
}
