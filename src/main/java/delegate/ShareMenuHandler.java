package delegate;

import android.app.Activity;

/** Handles the share menu of a web page in place of the container's own. */
public interface ShareMenuHandler {

    void showShareMenu(Activity activity, String shareJson);
}
