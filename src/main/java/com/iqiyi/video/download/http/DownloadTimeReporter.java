package com.iqiyi.video.download.http;

/**
 * Gives the time a download completed at.
 */
public class DownloadTimeReporter {

    public interface CompleteTimeCallback {
        void onResult(long completeTime);
    }

    /** The completion time is the device's clock at the call, in milliseconds. */
    public static void fetchCompleteTime(CompleteTimeCallback callback) {
        if (callback != null) {
            callback.onResult(System.currentTimeMillis());
        }
    }
}
