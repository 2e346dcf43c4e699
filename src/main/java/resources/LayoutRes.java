package resources;

import com.velreren.video.speaker.R;

/**
 * Layout resource ids of the account web page.
 */
public final class LayoutRes {
    public static int ps_default_web_view_container = R.layout.ps_default_web_view_container;
    public static int ps_web_view_container = R.layout.ps_web_view_container;
    public static int ps_web_view_container_landscape = R.layout.ps_web_view_container_landscape;
}
