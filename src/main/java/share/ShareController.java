package share;

import android.content.Intent;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Front of the third-party share SDKs (chat apps, microblogs). Stand-in: those SDKs are not in this
 * build, so there is nothing to set up and no share result to hand back.
 */
public class ShareController {
    private static final String TAG = "ShareController";
    private static final ShareController INSTANCE = new ShareController();

    private boolean initialized;

    private ShareController() {
    }

    public static ShareController getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        initialized = true;
    }

    public synchronized void release() {
        initialized = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log(TAG, "onActivityResult ", requestCode, " ", resultCode, " initialized:", initialized);
    }
}
