/*
 * Receives one history page with its number, reset flag and more-marker, or an error code.
 */
package history.sync;

import app.history.PlayRecord;

import java.util.List;

public interface PageLoadCallback {
    void onPageLoaded(int pageNo, boolean isRefresh, List<PlayRecord> items, String extra);

    void onError2(String error);
}
