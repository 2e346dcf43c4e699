package passport.res;

import org.velreren.android.video.ui.account.R;

/** Themes of the passport screens. */
public final class StyleRes {
    public static int landscape_theme = R.style.landscape;
}
