package com.velreren.qyui.style.render.config;

import java.util.Collections;
import java.util.List;

import com.velreren.qyui.style.provider.StyleProvider;

/**
 * How styles are rendered, and where a theme looks up the classes it lacks.
 */
public class RenderConfig {

    public enum Mode {EASY}

    private final Mode mMode;
    private final StyleProviderSource mSource;

    public RenderConfig(Mode mode, StyleProviderSource source) {
        mMode = mode;
        mSource = source;
    }

    public Mode getMode() {
        return mMode;
    }

    public boolean isPageTheme() {
        return mSource != null && mSource.isPageTheme();
    }

    /** Asked again on each call, so the source can follow what changed. */
    public List<StyleProvider> getStyleProviders() {
        List<StyleProvider> providers = mSource != null ? mSource.getStyleProviders() : null;
        return providers != null ? providers : Collections.<StyleProvider>emptyList();
    }
}
