/*
 * Builds the option-more spec under its own type nibble 0x1, which is neither portrait nor
 * landscape, so ComponentsHelper.debug returns its fallback text for these values.
 */
package com.iqiyi.videoview.viewconfig;

public class OptionMoreConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new OptionMoreConfigBuilder().enableAll().build();

    /**
     * Holds the 0x1 type with an empty component part until build runs.
     */
    private long mFinalConfig = 0x1000000000000000L;

    @Override
    public long build() {
        // Example: with mConfig 2048 the result is 0x1000000000000800.
        mFinalConfig = ComponentSpec.makeComponentSpec(0x1000000000000000L, mConfig);
        return mFinalConfig;
    }

    public OptionMoreConfigBuilder disableAll() {
        // keeps only the type bits
        mConfig &= 0xF000000000000000L;
        return this;
    }

    public OptionMoreConfigBuilder enableAll() {
        return volume(true).brightness(true).autoOff(true).autoSkip(true).dlna(true);
    }

    public OptionMoreConfigBuilder volume(boolean enabled) {
        toggleComponent(enabled, 16384L);
        return this;
    }

    public OptionMoreConfigBuilder brightness(boolean enabled) {
        toggleComponent(enabled, 8192L);
        return this;
    }

    public OptionMoreConfigBuilder autoOff(boolean enabled) {
        toggleComponent(enabled, 2048L);
        return this;
    }

    public OptionMoreConfigBuilder autoSkip(boolean enabled) {
        toggleComponent(enabled, 4096L);
        return this;
    }

    public OptionMoreConfigBuilder dlna(boolean enabled) {
        toggleComponent(enabled, 32768L);
        return this;
    }
}
