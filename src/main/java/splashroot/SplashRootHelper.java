package splashroot;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Puts the splash ad's root, a full-size frame that the ad layer fills, into the host's container. */
public class SplashRootHelper {

    private SplashRootHelper() {
    }

    public static FrameLayout attach(ViewGroup container, Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        container.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
