/*
 * Builds the mask-layer spec from five bits packed with the landscape type; DEFAULT is built by
 * calling all five toggles through enableAll.
 */
package com.iqiyi.videoview.viewconfig;

public class MaskLayerConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new MaskLayerConfigBuilder().enableAll().build();

    private long mFinalConfig = Long.MIN_VALUE;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // The landscape debug formatter checks none of bits 2048 to 32768, so debug on this spec
        // lists no components.
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }

    public MaskLayerConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public MaskLayerConfigBuilder enableAll() {
        back(true);
        audioMode(true);
        hotPageMode(true);
        immersiveMode(true);
        castIcon(true);
        return this;
    }

    public MaskLayerConfigBuilder back(boolean enabled) {
        // Here 2048 means back, while in LandscapeBottomConfigBuilder the same bit means
        // positionAndDuration; a bit's meaning depends on the builder.
        toggleComponent(enabled, 2048L);
        return this;
    }

    public MaskLayerConfigBuilder audioMode(boolean enabled) {
        toggleComponent(enabled, 4096L);
        return this;
    }

    public MaskLayerConfigBuilder hotPageMode(boolean enabled) {
        toggleComponent(enabled, 8192L);
        return this;
    }

    public MaskLayerConfigBuilder immersiveMode(boolean enabled) {
        toggleComponent(enabled, 16384L);
        return this;
    }

    public MaskLayerConfigBuilder castIcon(boolean enabled) {
        toggleComponent(enabled, 32768L);
        return this;
    }
}
