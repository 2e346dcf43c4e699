// Stand-in for the ad SDK's download/cache statistics: no ad SDK here, so events are only logged.
package adutils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Reports the splash ad resources' download and cache events. The ad statistics go to the ad SDK,
 * which this build does not have, so they are only logged.
 */
public class AdEventReporter {
    private static final String TAG = "AdEventReporter";

    /** A download event: status (2 start, 4 done, 5 error, 6 abort), whether the file is validated, resource type. */
    public static void report(String status, String validate, String resourceType) {
        DebugLog.log(TAG, "download status=", status, " validate=", validate, " type=", resourceType);
    }

    /** A cache event: 1 cached, 2 removed. */
    public static void reportCache(String status) {
        DebugLog.log(TAG, "cache status=", status);
    }
}
