/*
 * Base for style providers that holds an optional theme token provider and supplies defaults: no
 * value for any style key, and every key cacheable unless a subclass overrides.
 */
package app.style

import theme.ThemeTokenProvider

abstract class BaseThemeStyleProvider : StyleProvider {
    private var themeTokenProvider: ThemeTokenProvider? = null

    open fun getStyleValue(styleKey: String): String? {
        return null
    }

    open fun getThemeTokenProvider(): ThemeTokenProvider? {
        return themeTokenProvider
    }

    open fun isCanCache(styleKey: String): Boolean {
        return true
    }

    open fun setThemeTokenProvide(themeTokenProvider: ThemeTokenProvider?) {
        this.themeTokenProvider = themeTokenProvider
    }
}
