package org.velreren.video.speaker.refresh;

import android.app.Activity;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * What a page does when the user pulls its list past the iView header's far point: the iView entry
 * opens the page configured behind the header's picture. No page in this app sets up an iView
 * header with such an entry, so there is nothing to open and the pull is only logged.
 */
public final class RefreshIViewHelper {
    private static final String TAG = "RefreshIViewHelper";

    private RefreshIViewHelper() {
    }

    public static void onRefreshIView(Activity activity) {
        DebugLog.d(TAG, "iView pulled in ", activity == null ? null : activity.getClass().getSimpleName());
    }
}
