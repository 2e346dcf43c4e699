/*
 * Builds the landscape top-bar spec. The danmaku bit comes from a shared constants class and the
 * others are written inline. enableAll turns on a four-flag subset, and build tags the result with
 * the landscape type.
 */
package com.iqiyi.videoview.viewconfig;

import com.iqiyi.videoview.viewconfig.constants.LandscapeComponents;

public class LandscapeTopConfigBuilder extends ConfigBuilder {

    /**
     * Computed once at class load from a fresh instance, so later changes to other instances do
     * not alter it.
     */
    public static final long DEFAULT = new LandscapeTopConfigBuilder().enableAll().build();

    private long mFinalConfig = Long.MIN_VALUE;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // Using Long.MIN_VALUE as the type matches makeLandscapeComponentSpec; the debug formatter
        // for that type reports this builder's back (1) and title (67108864) bits.
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }

    public LandscapeTopConfigBuilder disableAll() {
        mConfig = 0x0L;
        return this;
    }

    public LandscapeTopConfigBuilder enableAll() {
        // Chains because each toggle returns this; danmaku, dolby, evdeRex and subTitle are not
        // included.
        return back(true).title(true).optionMore(true).sysInfo(true);
    }

    public LandscapeTopConfigBuilder back(boolean enabled) {
        toggleComponent(enabled, 1L);
        return this;
    }

    public LandscapeTopConfigBuilder title(boolean enabled) {
        toggleComponent(enabled, 67108864L);
        return this;
    }

    public LandscapeTopConfigBuilder optionMore(boolean enabled) {
        toggleComponent(enabled, 131072L);
        return this;
    }

    public LandscapeTopConfigBuilder sysInfo(boolean enabled) {
        toggleComponent(enabled, 8388608L);
        return this;
    }

    public LandscapeTopConfigBuilder danmaku(boolean enabled) {
        toggleComponent(enabled, LandscapeComponents.COMPONENT_DANMAKU_BUTTON_VISIBLE);
        return this;
    }

    public LandscapeTopConfigBuilder dolby(boolean enabled) {
        // 8192 is also LandscapeBottomConfigBuilder's dolby bit, so the two builders agree on this
        // value.
        toggleComponent(enabled, 8192L);
        return this;
    }

    public LandscapeTopConfigBuilder evdeRex(boolean enabled) {
        toggleComponent(enabled, 17179869184L);
        return this;
    }

    public LandscapeTopConfigBuilder subTitle(boolean enabled) {
        toggleComponent(enabled, 34359738368L);
        return this;
    }
}
