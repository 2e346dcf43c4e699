package com.velreren.qyui.style.render.config;

import java.util.List;

import com.velreren.qyui.style.provider.StyleProvider;

/**
 * Gives the style providers that a render config looks classes up in.
 */
public interface StyleProviderSource {

    List<StyleProvider> getStyleProviders();

    /** True for the config of a page theme. */
    boolean isPageTheme();
}
