package app.style

import theme.ThemeTokenProvider

abstract class BaseThemeStyleProvider : StyleProvider {
    private var themeTokenProvider: ThemeTokenProvider? = null

    override fun getStyleValue(styleKey: String): String? {
        return null
    }

    open fun getThemeTokenProvider(): ThemeTokenProvider? {
        return themeTokenProvider
    }

    override fun isCanCache(styleKey: String): Boolean {
        return true
    }

    open fun setThemeTokenProvide(themeTokenProvider: ThemeTokenProvider?) {
        this.themeTokenProvider = themeTokenProvider
    }
}
