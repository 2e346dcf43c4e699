/*
 * Carries one cloud page request through HistoryController's upload and delete chain, which ends
 * by calling onSuccess. onSuccess then downloads the page with a PageCallback. A chain failure or
 * a logged-out user reaches the listener as onError.
 */
package app.playrecord;

import playrecord.PassportUtils;
import playrecord.PlayRecordUtils;
import app.callback2.ListLoadListener;
import app.callback2.ResultListener;
import app.settings.flags.RuntimeFlags;
import app.playrecord2.ViewHistoryRemoteSource;

class CloudRCRequest implements ResultListener {
    final HistoryController controller;
    final boolean withFilter;
    final int rangeStart;
    final int rangeEnd;
    final int pageNum;
    final boolean deleteFlag;
    final ListLoadListener listener;
    final String param1;
    final String param2;
    final String advertToken;

    CloudRCRequest(HistoryController controller, boolean withFilter, int rangeStart, int rangeEnd, int pageNum, boolean deleteFlag,
                   ListLoadListener listener, String param1, String param2, String advertToken) {
        this.controller = controller;
        this.withFilter = withFilter;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.pageNum = pageNum;
        this.deleteFlag = deleteFlag;
        this.listener = listener;
        this.param1 = param1;
        this.param2 = param2;
        this.advertToken = advertToken;
    }

    @Override
    public void onSuccess() {
        if (PassportUtils.isLoggedIn()) {
            int start = 0;
            int end = 0;

            // Start becomes 1 when the short-video filter is on and the caller asked for no
            // filter. At level 1 the caller's range replaces both values, so getCloudRC's defaults
            // give start 1 and end 0.
            if (PlayRecordUtils.isFilterShortVideo() && !withFilter) {
                start = 1;
            }
            if (RuntimeFlags.getLevel() == 1) {
                start = rangeStart;
                end = rangeEnd;
            }

            ViewHistoryRemoteSource.downloadRecords(
                    start, end, pageNum, PlayRecordUtils.getPageSize(), new PageCallback(this), false, param1, param2, advertToken);
        } else {
            // A logged-out user gets onError with a null code and no download.
            if (listener != null) {
                listener.onError(null);
            }
        }
    }

    @Override
    public void onFailure(String code, int errCode) {
        // Only the code is forwarded; errCode is dropped.
        if (listener != null) {
            listener.onError(code);
        }
    }
}
