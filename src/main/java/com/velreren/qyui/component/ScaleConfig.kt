/*
 * Single shared holder that answers font, size-level and theme queries by reading providers kept
 * in one State object, which is built together with the instance.
 */
package com.velreren.qyui.component

import app.mark.MarkStyleProvider
import app.theme2.ThemeMode
import font.FontSizeLevelProvider
import font.TypefaceProvider
import ui.theme.IThemeProvider

/**
 * 提供配置信息
 */
class ScaleConfig private constructor() {
    val mode: Int
        get() = state.config.mode

    val settings: FontSizeLevelProvider.FontSizeLevel?
        get() = state.settings.sizeLevel

    val renderer: ThemeMode
        get() = state.player.getThemeMode()

    fun isPlayerActive(): Boolean = state.player.isDarkMode()

    /**
     * Returns 2 only when the style id is exactly 2; any other id, for example 5, gives 0.
     */
    val status: Int
        get() = if (state.player.getStyleId() == 2) 2 else 0

    fun isEnabled(): Boolean = state.isEnabled

    fun isReady(): Boolean = state.isReady

    private val state = State()

    /**
     * Obtains each provider once when built, and the getters above read through these providers on
     * each call instead of storing the results.
     */
    internal class State {
        val config: TypefaceProvider = TypefaceProvider.create()
        val settings: FontSizeLevelProvider = FontSizeLevelProvider.create()
        val player: IThemeProvider = IThemeProvider.getProvider()
        private val tracker: MarkStyleProvider = MarkStyleProvider.provider
        val isReady: Boolean = false
        val isEnabled: Boolean = false
    }

    companion object {
        /**
         * Synchronized lazy init builds one ScaleConfig even if several threads reach instance at
         * once, and that first access also creates every provider in State.
         */
        val instance: ScaleConfig by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { ScaleConfig() }
    }
}
