/*
 * Float ratio value compared with a tolerance. equals and compareTo treat values closer than 0.01
 * as the same, and a NaN is equal only to another NaN.
 */
package com.iqiyi.video.qyplayersdk.util;

import app.datetime.FloatCompare;

public class NumberRatio implements Comparable<NumberRatio> {

    private float mFloatValue;

    /**
     * Multiplying by 1f forces float division, e.g. 16 and 9 give about 1.778. A zero denominator
     * gives 0 instead of infinity or NaN.
     */
    public NumberRatio(int numerator, int denominator) {
        mFloatValue = 0;
        if (denominator == 0) {
            mFloatValue = 0f;
        } else {
            mFloatValue = 1f * numerator / denominator;
        }
    }

    public NumberRatio(float floatValue) {
        this.mFloatValue = floatValue;
    }

    private boolean isSameRatio(NumberRatio numberRatio) {
        if (numberRatio == null) {
            return false;
        }
        return isFloatEqual(mFloatValue, numberRatio.mFloatValue);
    }

    private boolean isFloatEqual(float v1, float v2) {
        if (Float.isNaN(v1) || Float.isNaN(v2)) {
            return Float.isNaN(v1) && Float.isNaN(v2);
        }

        float eps = 0.01f;
        // Example: 1/3 (0.3333) and 0.335 differ by about 0.0017, so they count as equal and
        // compareTo returns 0.
        return Math.abs(v2 - v1) < eps;
    }

    @Override
    public int compareTo(NumberRatio numberRatio) {
        // A null argument is not the same ratio, so it reaches the field read below and throws
        // NullPointerException.
        if (isSameRatio(numberRatio)) {
            return 0;
        }
        if (mFloatValue > numberRatio.mFloatValue) {
            return 1;
        }
        return -1;
    }

    public float getFloatValue() {
        return mFloatValue;
    }

    public boolean isZero() {
        return FloatCompare.isEqual(0f, mFloatValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NumberRatio) {
            return isSameRatio((NumberRatio) obj);
        }
        return false;
    }

    @Override
    public String toString() {
        return "NumberRatio{" +
                "mFloatValue=" + mFloatValue +
                '}';
    }
}
