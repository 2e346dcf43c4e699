/*
 * Collects landscape bottom-bar component bits through chained toggles and packs them with the
 * landscape type on build. The same bit values name other components in other builders, so a
 * packed value only reads correctly alongside the builder that made it.
 */
package com.iqiyi.videoview.viewconfig;

public class LandscapeBottomConfigBuilder extends ConfigBuilder {

    /**
     * Built once when the class loads, from every flag but lanneDor.
     */
    public static final long DEFAULT = new LandscapeBottomConfigBuilder().enableAll().build();

    /**
     * Until build runs, getConfig returns this landscape type with an empty component part, not
     * the toggles made so far.
     */
    private long mFinalConfig = Long.MIN_VALUE;

    public long getConfig() {
        return mFinalConfig;
    }

    @Override
    public long build() {
        // Long.MIN_VALUE is the landscape type, so this equals
        // makeLandscapeComponentSpec(mConfig); bits 60 to 63 of mConfig are dropped.
        mFinalConfig = ComponentSpec.makeComponentSpec(Long.MIN_VALUE, mConfig);
        return mFinalConfig;
    }

    public LandscapeBottomConfigBuilder disableAll() {
        // Resets to no components and discards earlier toggles, so call it first when building a
        // narrow set.
        mConfig = 0x0L;
        return this;
    }

    /**
     * lanneDor is the one toggle this method does not call.
     */
    public LandscapeBottomConfigBuilder enableAll() {
        // Of the bits toggled here, ComponentsHelper's landscape formatter checks only 2, 8 and
        // 1048576, so its debug text can show only pause, seekBar and speedPlay.
        pauseOrStart(true);
        seekBar(true);
        next(true);
        positionAndDuration(true);
        bitStream(true);
        dolby(true);
        subtitle(true);
        audioTrack(true);
        speedPlay(true);
        episode(true);
        return this;
    }

    public LandscapeBottomConfigBuilder pauseOrStart(boolean enabled) {
        toggleComponent(enabled, 2L);
        return this;
    }

    public LandscapeBottomConfigBuilder seekBar(boolean enabled) {
        toggleComponent(enabled, 8L);
        return this;
    }

    public LandscapeBottomConfigBuilder next(boolean enabled) {
        toggleComponent(enabled, 65536L);
        return this;
    }

    public LandscapeBottomConfigBuilder positionAndDuration(boolean enabled) {
        toggleComponent(enabled, 2048L);
        return this;
    }

    public LandscapeBottomConfigBuilder bitStream(boolean enabled) {
        toggleComponent(enabled, 4096L);
        return this;
    }

    public LandscapeBottomConfigBuilder dolby(boolean enabled) {
        toggleComponent(enabled, 8192L);
        return this;
    }

    public LandscapeBottomConfigBuilder subtitle(boolean enabled) {
        toggleComponent(enabled, 16384L);
        return this;
    }

    public LandscapeBottomConfigBuilder audioTrack(boolean enabled) {
        toggleComponent(enabled, 32768L);
        return this;
    }

    public LandscapeBottomConfigBuilder speedPlay(boolean enabled) {
        toggleComponent(enabled, 1048576L);
        return this;
    }

    public LandscapeBottomConfigBuilder episode(boolean enabled) {
        // 8589934592 is bit 33, still inside the 60-bit component part that build keeps.
        toggleComponent(enabled, 8589934592L);
        return this;
    }

    public LandscapeBottomConfigBuilder lanneDor(boolean enabled) {
        toggleComponent(enabled, 4194304L);
        return this;
    }
}
