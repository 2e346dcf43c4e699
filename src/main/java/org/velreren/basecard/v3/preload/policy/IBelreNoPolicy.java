/*
 * Defines what a preload policy exposes: a verdict for one video, the click history and thresholds
 * it judges by, its name and id, and an init hook that loads data before checks.
 */
package org.velreren.basecard.v3.preload.policy;

import java.util.ArrayList;

import org.velreren.basecard.v3.preload.model.PolicyResult;
import org.velreren.basecard.v3.preload.model.VideoDataModel;

public interface IBelreNoPolicy {
    PolicyResult check(VideoDataModel dataModel);
    ArrayList<Boolean> getClickData();
    int getClickEnterTimes();
    int getClickPercentLowLevel();
    int getClickPercentHighLevel();
    long getClickInterval();
    float[] getClickWeightArray();
    float getClickWeightThreshold();
    String getName();
    String getId();
    void init();
}
