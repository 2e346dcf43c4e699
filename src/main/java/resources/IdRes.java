package resources;

import com.velreren.video.speaker.R;

/**
 * View ids of the account web page.
 */
public final class IdRes {
    public static int jssdk_webview = R.id.jssdk_webview;
    public static int phoneTitle = R.id.phoneTitle;
    public static int root_layout = R.id.root_layout;
}
