package com.iqiyi.video.qyplayersdk.cupid.data.model;

import java.util.Map;

/**
 * A change of ad state: which ad (type: 0 pre-roll, 2 mid-roll, 4 post-roll, ...), its state
 * (1 started, 0 ended, 101 whole-ad position) and category, and extra values of the ad.
 */
public class PriveMexState {
    private final int adType;
    private final int adState;
    private final int adCategory;
    private final Map<String, Object> adExtra;

    private PriveMexState(Builder builder) {
        this.adType = builder.adType;
        this.adState = builder.adState;
        this.adCategory = builder.adCategory;
        this.adExtra = builder.adExtra;
    }

    public int getAdType() {
        return adType;
    }

    public int getAdState() {
        return adState;
    }

    public int getAdCategory() {
        return adCategory;
    }

    /** Extra values of the ad, or null. */
    public Map<String, Object> getAdExtra() {
        return adExtra;
    }

    @Override
    public String toString() {
        return "PriveMexState{adType=" + adType + ", adState=" + adState + ", adCategory=" + adCategory
                + ", adExtra=" + adExtra + "}";
    }

    public static class Builder {
        private int adType;
        private int adState;
        private int adCategory;
        private Map<String, Object> adExtra;

        public Builder adType(int adType) {
            this.adType = adType;
            return this;
        }

        public Builder adState(int adState) {
            this.adState = adState;
            return this;
        }

        public Builder adCategory(int adCategory) {
            this.adCategory = adCategory;
            return this;
        }

        public Builder adExtra(Map<String, Object> adExtra) {
            this.adExtra = adExtra;
            return this;
        }

        public PriveMexState build() {
            return new PriveMexState(this);
        }
    }
}
