/*
 * Rates a video by the share of clicks among recent entries. getClickData pads the trimmed history
 * with leading true entries. check then counts the true values among the last getClickEnterTimes
 * entries. A percentage below the low level fails, one at or above the high level passes, and
 * anything between returns UNKNOWN. Negative model settings fall back to BelreNoConstants
 * defaults, while zero is kept.
 */
package org.velreren.basecard.v3.preload.policy;

import com.velreren.baselib.utils.ListUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.preload.constants.BelreNoConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;

public class BelreNoPercentPolicy extends AbsBelreNoPolicy {

    public BelreNoPercentPolicy(PolicyModel model) {
        super(model);
    }

    public String getName() {
        return "percent";
    }

    public void init() {
    }

    public PolicyResult check(VideoDataModel data) {
        ArrayList<Boolean> collect = getClickData();

        if (ListUtils.isNullOrEmpty(collect)) {
            DebugLog.d("MMM_BelreNo", "checkClick isEmpty & return true");
            // Reached only when the history is empty and the padding works out to zero, so having
            // no data counts as a pass.
            return PolicyResult.PASS;
        }

        int size = collect.size();
        // Counting runs from the end of the list, so the leading padding counts only when there
        // are fewer real entries than getClickEnterTimes.
        int collectSize = Math.min(size, getClickEnterTimes());
        int clickPositiveTimes = 0;
        for (int i = 0; i < collectSize; i++) {
            boolean click = collect.get(size - 1 - i);
            if (click) {
                clickPositiveTimes++;
            }
        }

        // Example with 10 enter times, low 30 and high 70: padding adds 3 trues, and the history
        // [true, false, false, false] gives 7 entries and 4 clicks. That is 57.1 percent, so the
        // result is UNKNOWN. When getClickEnterTimes is 0, collectSize is 0 and real is NaN, which
        // fails both comparisons and yields UNKNOWN.
        float real = clickPositiveTimes * 100 / (float) collectSize;
        DebugLog.d("MMM_BelreNo",
                String.format(Locale.getDefault(),
                        "-> checkClick[Percent] -> clickData : %s | collectSize : %d | clickTimes : %d | highLevel : %d | lowLevel : %d | percent : %f",
                        collect.toString(),
                        collectSize,
                        clickPositiveTimes,
                        getClickPercentHighLevel(),
                        getClickPercentLowLevel(),
                        real));

        if (real < getClickPercentLowLevel()) {
            return PolicyResult.FAILED;
        }
        if (real >= getClickPercentHighLevel()) {
            return PolicyResult.PASS;
        }

        return PolicyResult.UNKNOWN;
    }

    public ArrayList<Boolean> getClickData() {
        ArrayList<Boolean> collect = super.getClickData();
        ArrayList<Boolean> fillData = new ArrayList<>();

        // Integer arithmetic truncates: 10 enter times at 25 percent gives 2 padding entries, not
        // 2.5.
        int fillSize = getClickEnterTimes() * getClickPercentLowLevel() / 100;
        for (int i = 0; i < fillSize; i++) {
            fillData.add(true);
        }
        fillData.addAll(collect);
        return fillData;
    }

    public int getClickEnterTimes() {
        int clickTimes = mPolicyModel.getClickTimes();
        if (clickTimes < 0) {
            clickTimes = BelreNoConstants.DEFAULT_CLICK_TIMES;
        }
        return clickTimes;
    }

    @Override
    public int getClickPercentHighLevel() {
        int percentHigh = mPolicyModel.getClickPercentHighLevel();
        if (percentHigh < 0) {
            percentHigh = BelreNoConstants.DEFAULT_CLICK_PERCENT_HIGH_LEVEL;
        }
        return percentHigh;
    }

    @Override
    public int getClickPercentLowLevel() {
        int percentLow = mPolicyModel.getClickPercentLowLevel();
        if (percentLow < 0) {
            percentLow = BelreNoConstants.DEFAULT_CLICK_PERCENT_LOW_LEVEL;
        }
        return percentLow;
    }
}
