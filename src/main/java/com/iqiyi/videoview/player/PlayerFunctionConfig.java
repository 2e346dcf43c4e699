/*
 * Holds two immutable playback switches, auto bit rate and keep screen on, which are set through
 * the nested Builder and both default to false. copyFrom seeds a builder from an existing config,
 * so a caller can change one flag and build a new instance.
 */
package com.iqiyi.videoview.player;

/**
 * Player function configuration
 */
public class PlayerFunctionConfig {
    private boolean mIsAutoRateEnable = false;
    private boolean mIsKeepScreenOn = false;

    private PlayerFunctionConfig(Builder builder) {
        mIsAutoRateEnable = builder.isAutoRateEnable;
        mIsKeepScreenOn = builder.isKeepScreenOn;
    }

    public boolean isAutoRateEnable() {
        return mIsAutoRateEnable;
    }

    public boolean isKeepScreenOn() {
        return mIsKeepScreenOn;
    }

    public static class Builder {
        private boolean isAutoRateEnable = false;
        private boolean isKeepScreenOn = false;

        public PlayerFunctionConfig build() {
            return new PlayerFunctionConfig(this);
        }

        /**
         * A null config leaves the builder's current values untouched and still returns the
         * builder, so chained calls keep working.
         */
        public Builder copyFrom(PlayerFunctionConfig config) {
            if (config == null) {
                return this;
            }
            isAutoRateEnable = config.mIsAutoRateEnable;
            isKeepScreenOn = config.mIsKeepScreenOn;
            return this;
        }

        public Builder isAutoRateEnable(boolean isAutoRateEnable) {
            this.isAutoRateEnable = isAutoRateEnable;
            return this;
        }

        public Builder isKeepScreenOn(boolean isKeepScreenOn) {
            this.isKeepScreenOn = isKeepScreenOn;
            return this;
        }
    }
}
