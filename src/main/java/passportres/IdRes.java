package passportres;

import org.velreren.android.video.ui.account.R;

/** View ids of the lite (half-screen) login activity. */
public final class IdRes {
    public static int titleText = R.id.psdk_lite_title_text;
    public static int closeButton = R.id.psdk_lite_close;
    public static int titleView = R.id.psdk_lite_title_view;
    public static int movedView = R.id.psdk_lite_moved_view;
    public static int frameView = R.id.psdk_lite_frame;
    public static int loadingView = R.id.psdk_lite_loading;
    public static int jumpButton = R.id.psdk_lite_jump;
    public static int maskView = R.id.psdk_lite_mask;
}
