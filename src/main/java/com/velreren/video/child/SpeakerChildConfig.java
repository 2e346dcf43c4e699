/*
 * Immutable holder for three strings, filled through the nested Builder and copied into final
 * fields when build() runs. Any setter that is never called leaves its field null.
 */
package com.velreren.video.child;

public class SpeakerChildConfig {

    public final String hma_baseline_version;
    public final String hma_sdk_version;
    public final String mkey;

    /**
     * Reads the builder's fields once, so later setter calls on the same builder do not change a
     * config that is already built.
     */
    public SpeakerChildConfig(Builder builder) {
        this.hma_baseline_version = builder.hma_baseline_version;
        this.hma_sdk_version = builder.hma_sdk_version;
        this.mkey = builder.mkey;
    }

    public static class Builder {
        private String hma_baseline_version;
        private String hma_sdk_version;
        private String mkey;

        public Builder() {
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public SpeakerChildConfig build() {
            return new SpeakerChildConfig(this);
        }

        public Builder setHma_baseline_version(String hma_baseline_version) {
            this.hma_baseline_version = hma_baseline_version;
            return this;
        }

        public Builder setHma_sdk_version(String hma_sdk_version) {
            this.hma_sdk_version = hma_sdk_version;
            return this;
        }

        public Builder setMkey(String mkey) {
            this.mkey = mkey;
            return this;
        }
    }
}
