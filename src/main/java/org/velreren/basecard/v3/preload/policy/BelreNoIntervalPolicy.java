/*
 * Passes a video only while the last recorded click is recent enough: the time since that click,
 * in whole hours, must not exceed the configured interval. A missing click time (-1) is replaced
 * with the current time and saved back. The first check therefore starts the clock and sees zero
 * elapsed hours.
 */
package org.velreren.basecard.v3.preload.policy;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.preload.constants.BelreNoConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;

public class BelreNoIntervalPolicy extends AbsBelreNoPolicy {

    public BelreNoIntervalPolicy(PolicyModel model) {
        super(model);
    }

    public String getName() {
        return "interval";
    }

    public void init() {
    }

    public PolicyResult check(VideoDataModel data) {
        long currentTime = System.currentTimeMillis();
        long lastClickTime = AnalysePreloadUtils.getLastClickTime();

        // no click recorded yet: start counting from now
        if (lastClickTime == -1) {
            lastClickTime = currentTime;
            AnalysePreloadUtils.setLastClickTime(currentTime);
        }

        // Any other negative time, or one later than now, fails rather than producing a negative
        // interval.
        if (lastClickTime < 0 || lastClickTime > currentTime) {
            DebugLog.d("MMM_BelreNo", "check interval failed : " + lastClickTime + " " + currentTime);
            return PolicyResult.FAILED;
        }

        // Integer division truncates: 150 minutes since the last click gives 2 hours, and 59
        // minutes gives 0.
        long interval = (currentTime - lastClickTime) / (1000 * 60 * 60);
        if (getClickInterval() < interval) {
            DebugLog.d("MMM_BelreNo", "check interval failed : " + getClickInterval() + " " + interval);
            return PolicyResult.FAILED;
        }
        DebugLog.d("MMM_BelreNo", "check interval success : " + getClickInterval() + " " + interval);
        return PolicyResult.PASS;
    }

    @Override
    public long getClickInterval() {
        // A configured value of zero or below falls back to DEFAULT_CLICK_INTERVAL.
        long interval = mPolicyModel.getInterval();
        if (interval <= 0) {
            interval = BelreNoConstants.DEFAULT_CLICK_INTERVAL;
        }
        return interval;
    }
}
