package landweb;

import android.app.Activity;
import android.view.ViewGroup;

import landview.LandWebview;

/**
 * The player's landscape web view, shown inside the given root layout of the player's activity.
 */
public class PlayerLandWebview implements LandWebview {

    private final Activity activity;
    private final ViewGroup rootLayout;

    public PlayerLandWebview(Activity activity, ViewGroup rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }
}
