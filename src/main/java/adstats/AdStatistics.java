// Stand-in for the ad SDK's player statistics: no ad SDK here, so events are only logged.
package adstats;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * The player's ad statistics. They go to the ad SDK, which this build does not have, so they are
 * only logged.
 */
public class AdStatistics {
    private static final String TAG = "AdStatistics";

    public static void sendPingback(int adId, int type, String tvId, String albumId, String s2, String s3,
                                    int event, int code, long start, long duration, int status, String extra) {
        DebugLog.log(TAG, "pingback event=", event, " tvId=", tvId, " s2=", s2, " s3=", s3, " code=", code);
    }

    /** The movie plays a special audio track (Dolby and the like). */
    public static void onSpecialAudioTrack() {
        DebugLog.log(TAG, "special audio track");
    }
}
