/*
 * Builds the portrait gesture spec from five gesture bits. The bit values match
 * LandscapeGestureConfigBuilder, and only the zero type nibble from build tells the two apart.
 */
package com.iqiyi.videoview.viewconfig;

public class PortraitGestureConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new PortraitGestureConfigBuilder().enableAll().build();

    private long mFinalConfig = 0x0L;

    @Override
    public long build() {
        // With the zero type, the result is mConfig with bits 60 to 63 cleared.
        mFinalConfig = ComponentSpec.makePortraitComponentSpec(mConfig);
        return mFinalConfig;
    }

    public PortraitGestureConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    /**
     * The portrait debug formatter checks none of bits 16 to 256, so debug on this spec lists no
     * components.
     */
    public PortraitGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public PortraitGestureConfigBuilder brightness(boolean enabled) {
        toggleComponent(enabled, 64L);
        return this;
    }

    public PortraitGestureConfigBuilder volume(boolean enabled) {
        toggleComponent(enabled, 128L);
        return this;
    }

    public PortraitGestureConfigBuilder seek(boolean enabled) {
        toggleComponent(enabled, 256L);
        return this;
    }

    public PortraitGestureConfigBuilder singleTap(boolean enabled) {
        toggleComponent(enabled, 16L);
        return this;
    }

    public PortraitGestureConfigBuilder doubleTap(boolean enabled) {
        toggleComponent(enabled, 32L);
        return this;
    }
}
