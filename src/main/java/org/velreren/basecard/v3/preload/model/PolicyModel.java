/*
 * Holds one policy configuration: a "|"-separated list of policy names plus tuning values, filled
 * from the param switch JSON by BelreNoManager.getPolicyModel or through setters. A blank instance
 * built with new keeps every number at -1 and the weight array null.
 */
package org.velreren.basecard.v3.preload.model;

import java.util.Arrays;

/**
 * 策略
 *
 */
public class PolicyModel {

    String id;
    String name;

    /**
     * -1 means the value was not given; BelreNoManager hands this whole model to every policy it
     * builds from the name.
     */
    int clickTimes = -1;
    /**
     * Null unless set. The getter returns this same array, so a caller's changes to it show in
     * this model.
     */
    float[] clickWeightArray;
    float clickWeightThreshold = -1f;
    int clickPercentHighLevel = -1;
    int clickPercentLowLevel = -1;
    long interval = -1;
    int top = -1;

    public int getClickPercentHighLevel() {
        return clickPercentHighLevel;
    }

    public int getClickPercentLowLevel() {
        return clickPercentLowLevel;
    }

    public int getClickTimes() {
        return clickTimes;
    }

    public float[] getClickWeightArray() {
        return clickWeightArray;
    }

    public float getClickWeightThreshold() {
        return clickWeightThreshold;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public long getInterval() {
        return interval;
    }

    /**
     * Never returns null; a missing name reads as "", which BelreNoManager treats as no
     * configured policy.
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public int getTop() {
        return top;
    }

    public void setClickPercentHighLevel(int clickPercentHighLevel) {
        this.clickPercentHighLevel = clickPercentHighLevel;
    }

    public void setClickPercentLowLevel(int clickPercentLowLevel) {
        this.clickPercentLowLevel = clickPercentLowLevel;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    /**
     * Stores the caller's array as given, without copying.
     */
    public void setClickWeightArray(float[] clickWeightArray) {
        this.clickWeightArray = clickWeightArray;
    }

    public void setClickWeightThreshold(float clickWeightThreshold) {
        this.clickWeightThreshold = clickWeightThreshold;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so an unset id or name shows as null here while the getters
        // return "".
        return "PolicyModel{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", clickTimes=" + clickTimes +
                ", clickWeightArray=" + Arrays.toString(clickWeightArray) +
                ", clickWeightThreshold=" + clickWeightThreshold +
                ", clickPercentHighLevel=" + clickPercentHighLevel +
                ", clickPercentLowLevel=" + clickPercentLowLevel +
                ", interval=" + interval +
                ", top=" + top +
                '}';
    }
}
