package org.velreren.basecard.common.config;

import com.velreren.qyui.style.provider.StyleProvider;
import com.velreren.qyui.style.render.config.RenderConfig;
import com.velreren.qyui.style.render.config.StyleProviderSource;

import java.util.Collections;
import java.util.List;

/**
 * Render settings of card css. Cards render in the easy mode; their styles come from each
 * page's theme, so the global config brings no style providers of its own.
 */
public final class CardStyleConfig {

    private static volatile RenderConfig sRenderConfig;

    private CardStyleConfig() {
    }

    public static RenderConfig getRenderConfig() {
        if (sRenderConfig == null) {
            synchronized (CardStyleConfig.class) {
                if (sRenderConfig == null) {
                    sRenderConfig = new RenderConfig(RenderConfig.Mode.EASY, new StyleProviderSource() {
                        @Override
                        public List<StyleProvider> getStyleProviders() {
                            return Collections.emptyList();
                        }

                        @Override
                        public boolean isPageTheme() {
                            return false;
                        }
                    });
                }
            }
        }
        return sRenderConfig;
    }
}
