package com.velreren.qyui.style.render;

import android.view.View;

import com.velreren.qyui.style.render.manager.StyleRenderManager;

/**
 * Render helpers.
 */
public final class StyleRenderUtils {

    private StyleRenderUtils() {
    }

    /** Takes back what the last render put on the view (see {@link StyleRenderManager#reset(View)}). */
    public static void resetStyle(View view) {
        StyleRenderManager.reset(view);
    }
}
