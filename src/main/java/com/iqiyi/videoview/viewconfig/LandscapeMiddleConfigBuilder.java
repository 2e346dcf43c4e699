/*
 * Builds the landscape middle-area spec. DEFAULT comes from disableAll, so it equals
 * Long.MIN_VALUE, the landscape type with no components.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeMiddleConfigBuilder extends ConfigBuilder {

    public static final long DEFAULT = new LandscapeMiddleConfigBuilder().disableAll().build();

    private long mFinalConfig = Long.MIN_VALUE;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // Uses the same packing as the other landscape builders; an empty mConfig gives exactly
        // Long.MIN_VALUE.
        mFinalConfig = ComponentSpec.makeLandscapeComponentSpec(mConfig);
        return mFinalConfig;
    }

    public LandscapeMiddleConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    /**
     * qiguan and recommend are left out here, so enable them separately when needed.
     */
    public LandscapeMiddleConfigBuilder enableAll() {
        lockScreenOrientation(true);
        playPause(true);
        // has no effect on the configuration
        equals(Boolean.FALSE);
        return this;
    }

    public LandscapeMiddleConfigBuilder lockScreenOrientation(boolean enabled) {
        toggleComponent(enabled, 262144L);
        return this;
    }

    public LandscapeMiddleConfigBuilder playPause(boolean enabled) {
        toggleComponent(enabled, 2097152L);
        return this;
    }

    public LandscapeMiddleConfigBuilder qiguan(boolean enabled) {
        toggleComponent(enabled, 268435456L);
        return this;
    }

    public LandscapeMiddleConfigBuilder recommend(boolean enabled) {
        // 68719476736 is bit 36, inside the component part that build keeps.
        toggleComponent(enabled, 68719476736L);
        return this;
    }
}
