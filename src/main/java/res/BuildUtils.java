package res;

import com.velreren.video.speaker.R;

/**
 * Texts of the ad click dialogs.
 */
public final class BuildUtils {
    public static int deeplinkDialogMessage = R.string.deeplink_dialog_message;
    public static int dialogOkButton = R.string.dialog_ok_button;
    public static int dialogTitle = R.string.dialog_title;
    public static int player_surface_description = R.string.player_surface_description;
    public static int wxAppletsDialogMessage = R.string.wx_applets_dialog_message;
}
