/*
 * Builds the portrait top-bar spec with back and audio bits under the zero portrait type.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitTopConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new PortraitTopConfigBuilder().enableAll().build();

    private long mFinalConfig = 0x0L;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

    public PortraitTopConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public PortraitTopConfigBuilder enableAll() {
        // Only back is toggled; audio (16384) stays as it was and must be enabled separately.
        return back(true);
    }

    public PortraitTopConfigBuilder back(boolean enabled) {
        // The portrait debug formatter reports bit 1 as back.
        toggleComponent(enabled, 1L);
        return this;
    }

    public PortraitTopConfigBuilder audio(boolean enabled) {
        toggleComponent(enabled, 16384L);
        return this;
    }
}
