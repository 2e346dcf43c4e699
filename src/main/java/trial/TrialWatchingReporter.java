package trial;

import android.content.Context;

import java.util.HashMap;

import statistics.LongyuanTracker;
import statistics.PingbackConstants;

/** Reports how much of a live trial was left when its playback ended. */
public class TrialWatchingReporter {

    private TrialWatchingReporter() {
    }

    public static void report(Context context, String trialTip, String tvId, long remainingMs) {
        HashMap<String, String> params = new HashMap<>();
        params.put("t", "22");
        params.put("rpage", "full_ply");
        params.put("block", "live_trial");
        params.put("qpid", tvId != null ? tvId : "");
        params.put("trial_tip", trialTip != null ? trialTip : "");
        params.put("remain", String.valueOf(Math.max(0L, remainingMs) / 1000L));
        LongyuanTracker.getInstance().send(PingbackConstants.PingbackType.LONGYUAN_ALT, params);
    }
}
