package passportres;

import org.velreren.android.video.ui.account.R;

/** The landscape theme of the lite login activity. */
public final class StyleRes {
    public static int liteLandscape = R.style.landscape;
}
