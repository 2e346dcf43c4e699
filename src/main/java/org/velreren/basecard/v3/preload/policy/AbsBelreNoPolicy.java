/*
 * Provides the shared base for preload policies. Every query answers a neutral default: PASS from
 * check, zero for numeric thresholds, an empty weight array and a no-op init. Name and id come
 * from the PolicyModel given at construction. Subclasses override only what they use. The one real
 * behaviour here is getClickData, which reads the recent click history and trims it before
 * percentage checks consume it.
 */
package org.velreren.basecard.v3.preload.policy;

import com.velreren.baselib.utils.ListUtils;

import java.util.ArrayList;

import org.velreren.basecard.v3.preload.model.PolicyModel;
import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;
import org.velreren.basecard.v3.preload.utils.AnalysePreloadUtils;

public abstract class AbsBelreNoPolicy implements IBelreNoPolicy {
    /**
     * Holds the thresholds and identity that subclasses read through their getters; getName and
     * getId dereference it, so it must be non-null for them.
     */
    protected PolicyModel mPolicyModel;

    public AbsBelreNoPolicy(PolicyModel mPolicyModel) {
        this.mPolicyModel = mPolicyModel;
    }

    @Override
    public PolicyResult check(VideoDataModel dataModel) {
        return PolicyResult.PASS;
    }

    @Override
    public ArrayList<Boolean> getClickData() {
        // Entries are true for a click and false otherwise. Only one trailing false is dropped, so
        // [true, false, false] becomes [true, false]. A null or empty list is returned unchanged.
        ArrayList<Boolean> clickData = AnalysePreloadUtils.getRecentClickData();
        if (!ListUtils.isNullOrEmpty(clickData) && !clickData.get(clickData.size() - 1)) {
            // drop a trailing non-click entry
            clickData.remove(clickData.size() - 1);
        }
        return clickData;
    }

    @Override
    public int getClickEnterTimes() {
        return 0;
    }

    @Override
    public int getClickPercentLowLevel() {
        return 0;
    }

    @Override
    public int getClickPercentHighLevel() {
        return 0;
    }

    @Override
    public long getClickInterval() {
        return 0;
    }

    @Override
    public float[] getClickWeightArray() {
        return new float[0];
    }

    @Override
    public float getClickWeightThreshold() {
        return 0;
    }

    @Override
    public String getName() {
        return mPolicyModel.getName();
    }

    @Override
    public String getId() {
        return mPolicyModel.getId();
    }

    @Override
    public void init() {
        // do nothing
    }
}
