/*
 * Builds the portrait bottom-bar spec. build tags the bits with type zero, so the packed value
 * equals the component bits with the top four cleared.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitBottomConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new PortraitBottomConfigBuilder().enableAll().build();

    /**
     * Zero is both the portrait type and an empty component set, so getConfig before build returns
     * 0.
     */
    private long mFinalConfig = 0x0L;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

    public PortraitBottomConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    /**
     * ComponentsHelper's portrait formatter has a check for each of the five bits toggled here, so
     * its debug text can name all of them.
     */
    public PortraitBottomConfigBuilder enableAll() {
        pauseOrStart(true);
        currentPosition(true);
        seekBar(true);
        duration(true);
        toLandscape(true);
        return this;
    }

    public PortraitBottomConfigBuilder pauseOrStart(boolean enabled) {
        toggleComponent(enabled, 2L);
        return this;
    }

    public PortraitBottomConfigBuilder currentPosition(boolean enabled) {
        // 2048 is the bit the portrait debug string reports as currentPosition.
        toggleComponent(enabled, 2048L);
        return this;
    }

    public PortraitBottomConfigBuilder seekBar(boolean enabled) {
        toggleComponent(enabled, 8L);
        return this;
    }

    public PortraitBottomConfigBuilder duration(boolean enabled) {
        toggleComponent(enabled, 4096L);
        return this;
    }

    public PortraitBottomConfigBuilder toLandscape(boolean enabled) {
        toggleComponent(enabled, 8192L);
        return this;
    }
}
