/*
 * Builds the portrait middle-area spec from a single play-or-pause bit, packed with the zero
 * portrait type.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitMiddleConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new PortraitMiddleConfigBuilder().enableAll().build();

    private long mFinalConfig = 0x0L;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

    public PortraitMiddleConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public PortraitMiddleConfigBuilder enableAll() {
        playOrPause(true);
        return this;
    }

    public PortraitMiddleConfigBuilder playOrPause(boolean enabled) {
        // The portrait debug formatter does not check 32768, so debug reports no components for
        // it.
        toggleComponent(enabled, 32768L);
        return this;
    }
}
