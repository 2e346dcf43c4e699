package ui.theme

import app.theme2.ThemeMode

/**
 * Provides the app's theme settings.
 */
interface IThemeProvider {

    /** Returns the active [ThemeMode]. */
    fun getThemeMode(): ThemeMode

    /** Returns whether dark mode is enabled. */
    fun isDarkMode(): Boolean

    /** Returns the active style id. */
    fun getStyleId(): Int

    /** Holds the lazily created [IThemeProvider] instance. */
    companion object ProviderHolder {

        /**
         * Null until the first getProvider call; nothing else in this file assigns it.
         */
        private var provider: IThemeProvider? = null

        /** Returns the provider, creating a light theme provider on first use. */
        fun getProvider(): IThemeProvider {
            // The light provider is created only on the first call, and every later call returns
            // that same instance.
            if (provider == null) {
                provider = LightThemeProvider()
            }
            return provider!!
        }

        private class LightThemeProvider : IThemeProvider {
            override fun getThemeMode(): ThemeMode = ThemeMode.LIGHT

            override fun isDarkMode(): Boolean = false

            override fun getStyleId(): Int = 2
        }
    }
}
