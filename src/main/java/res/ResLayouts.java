package res;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the points dialogs.
 */
public final class ResLayouts {
    public static int dialog_point_twice_verify = R.layout.dialog_point_twice_verify;
    public static int dialog_points_insufficient = R.layout.dialog_points_insufficient;
}
