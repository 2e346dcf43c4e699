package com.iqiyi.videoview.viewconfig;

/** Base of the view-config builders: a bit set of enabled components, turned into a spec by build(). */
public abstract class ConfigBuilder {

    protected long mConfig;

    public abstract long build();

    /** Sets the given component bits when enabled, clears them otherwise. */
    protected void toggleComponent(boolean enabled, long component) {
        if (enabled) {
            mConfig |= component;
        } else {
            mConfig &= ~component;
        }
    }
}
