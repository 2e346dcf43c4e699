/*
 * Builds the landscape gesture spec from five gesture bits, and DEFAULT is computed at class load
 * through enableAll. The bit values match PortraitGestureConfigBuilder, so the two specs differ
 * only in the type nibble.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeGestureConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new LandscapeGestureConfigBuilder().enableAll().build();

    /**
     * Records the last build result; it starts as the landscape type with an empty component part.
     */
    private long mFinalConfig = Long.MIN_VALUE;

    @Override
    public long build() {
        // Packs with the sign-bit type, so every result, DEFAULT included, has 0x8 in its top
        // nibble.
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }

    public LandscapeGestureConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public LandscapeGestureConfigBuilder enableAll() {
        brightness(true);
        volume(true);
        seek(true);
        singleTap(true);
        doubleTap(true);
        return this;
    }

    public LandscapeGestureConfigBuilder brightness(boolean enabled) {
        toggleComponent(enabled, 64L);
        return this;
    }

    public LandscapeGestureConfigBuilder volume(boolean enabled) {
        toggleComponent(enabled, 128L);
        return this;
    }

    public LandscapeGestureConfigBuilder seek(boolean enabled) {
        toggleComponent(enabled, 256L);
        return this;
    }

    public LandscapeGestureConfigBuilder singleTap(boolean enabled) {
        toggleComponent(enabled, 16L);
        return this;
    }

    public LandscapeGestureConfigBuilder doubleTap(boolean enabled) {
        toggleComponent(enabled, 32L);
        return this;
    }
}
