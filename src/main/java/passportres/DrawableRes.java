package passportres;

import org.velreren.android.video.ui.account.R;

/** The page backgrounds behind the lite login activity. */
public final class DrawableRes {
    public static int transPageBgOne = R.drawable.psdk_lite_trans_bg_one;
    public static int transPageBgTwo = R.drawable.psdk_lite_trans_bg_two;
}
