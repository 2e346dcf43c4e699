package passport.res;

import org.velreren.android.video.ui.account.R;

/** Layouts of the app authorization screen. */
public final class LayoutRes {
    public static int interflow_portrait = R.layout.psdk_interflow_portrait;
    public static int interflow_landscape = R.layout.psdk_interflow_landscape;
}
