package com.velreren.qyui.style.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.velreren.qyui.style.render.config.RenderConfig;

/**
 * The render configs that the app registered, each once.
 */
public final class StyleRenderRegistry {

    public static final StyleRenderRegistry INSTANCE = new StyleRenderRegistry();

    private final List<RenderConfig> mConfigs = new CopyOnWriteArrayList<>();

    private StyleRenderRegistry() {
    }

    public void register(RenderConfig config) {
        if (config != null && !mConfigs.contains(config)) {
            mConfigs.add(config);
        }
    }
}
