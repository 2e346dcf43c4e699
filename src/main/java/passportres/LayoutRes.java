package passportres;

import org.velreren.android.video.ui.account.R;

/** Layouts of the lite login activity: at the bottom (default) or in the center. */
public final class LayoutRes {
    public static int defaultLayout = R.layout.psdk_lite_account_default;
    public static int centerLayout = R.layout.psdk_lite_account_center;
}
