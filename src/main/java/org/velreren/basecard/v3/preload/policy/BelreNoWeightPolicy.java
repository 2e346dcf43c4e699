/*
 * Passes a video when the recent click history, weighted by position, reaches a threshold. check
 * weights the newest clicks, at most as many as there are weights, and pairs the newest click with
 * the last weight. The weight array and the threshold fall back to defaults when the model gives
 * no array or a non-positive threshold.
 */
package org.velreren.basecard.v3.preload.policy;

import com.velreren.baselib.utils.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.v3.preload.constants.BelreNoConstants;
import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;

/**
 * 短视频预播Policy之权重
 */

public class BelreNoWeightPolicy extends AbsBelreNoPolicy{

    public BelreNoWeightPolicy(PolicyModel policyModel) {
        super(policyModel);
    }
    @Override
    public String getName() {
        return "weight";
    }
    @Override
    public void init() {

    }

    @Override
    public PolicyResult check(VideoDataModel videoDataModel) {
        ArrayList<Boolean> clickData = getClickData();
        if(ListUtils.isNullOrEmpty(clickData)) {
            DebugLog.d("MMM_BelreNo", "-> checkClick isEmpty & return true");
            return PolicyResult.PASS;
        }
        //最终是否播放后端给我们的权重根据点击序列与点击权重数组计算后的值
        boolean openRelevant;
        int collectSize = clickData.size();
        int dataEnterTimes = getClickEnterTimes();
        collectSize = Math.min(collectSize, dataEnterTimes);
        int arraySize = getClickWeightArray().length;
        float adEffectWeight = 0f;
        for (int i = 0; i < collectSize; i ++) {
            // Example: weights [0.2, 0.3, 0.5] and clicks [true, false, true], where the first
            // true is the one prepended by getClickData. The newest click adds 0.5, the middle one
            // adds nothing and the oldest adds 0.2, giving 0.7.
            if(clickData.get(clickData.size() - 1 - i)) {
                adEffectWeight += getClickWeightArray()[arraySize - 1 - i];
            }
        }
        DebugLog.d("MMM_BelreNo", String.format(Locale.getDefault(), "-> checkClick[Weight] -> clickData : %s | clickWeightArray : %s " +
                        "| collectSize : %d | weight : %f | threshold : %f",clickData.toString(), Arrays.toString(getClickWeightArray()),
                collectSize, adEffectWeight, getClickWeightThreshold()));
        // A weight exactly equal to the threshold passes.
        if (adEffectWeight < getClickWeightThreshold()) {
            openRelevant = false;
        } else {
            openRelevant = true;
        }

        if (openRelevant) {
            return PolicyResult.PASS;
        } else {
            return PolicyResult.FAILED;
        }
    }

    @Override
    public ArrayList<Boolean> getClickData() {
        ArrayList<Boolean> clickData = super.getClickData();
        // Prepends true as the oldest entry, so it adds a weight only when the whole history fits
        // within the weight array.
        clickData.add(0, true);
        return clickData;
    }

    @Override
    public int getClickEnterTimes() {
        // Limits how many of the newest clicks are weighted, so the index arraySize - 1 - i never
        // goes below zero.
        return getClickWeightArray().length;
    }

    @Override
    public float[] getClickWeightArray() {
        float[] clickWeightArray = mPolicyModel.getClickWeightArray();
        if(clickWeightArray == null || clickWeightArray.length == 0) {
            return BelreNoConstants.DEFAULT_CLICK_WEIGHT_ARRAY;
        }
        return clickWeightArray;
        }

    @Override
    public float getClickWeightThreshold() {
        float clickWeightThreshold = mPolicyModel.getClickWeightThreshold();
        // A zero or negative threshold from the model is replaced by the default.
        if(clickWeightThreshold <= 0) {
            return BelreNoConstants.DEFAULT_CLICK_WEIGHT_THRESHOLD;
        }
        return clickWeightThreshold;
    }
}
