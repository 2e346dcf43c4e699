package org.velreren.video.search.defaultword;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Keeps which page (by its rpage) the search box's default word follows: a channel page that
 * refreshes asks for its own default word.
 */
public class DefaultWordManager {
    private static final String TAG = "DefaultWordManager";
    private static final DefaultWordManager INSTANCE = new DefaultWordManager();

    private volatile String mRpage;

    private DefaultWordManager() {
    }

    public static DefaultWordManager getInstance() {
        return INSTANCE;
    }

    /** The default word now follows the page rpage. */
    public void updateDefaultWord(String rpage) {
        mRpage = rpage;
        DebugLog.d(TAG, "default word follows rpage ", rpage);
    }
}
