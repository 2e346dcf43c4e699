/*
 * Maps stored integer codes to theme modes and narrows modes to LIGHT or DARK, using the renderer
 * currently set in ScaleConfig.
 */
package app.theme2

import com.velreren.qyui.component.ScaleConfig

enum class ThemeMode(val code: Int, private val label: String) {
    LIGHT(0, "light"),
    DARK(1, "dark"),
    BOTH(2, "both"),
    STATIC(3, "static");

    companion object {
        fun fromCode(code: Int): ThemeMode {
            // Unknown codes, such as 7, fall back to BOTH.
            return values().firstOrNull { it.code == code } ?: BOTH
        }

        fun fromLegacyCode(code: Int): ThemeMode {
            return when (code) {
                1 -> DARK
                // Legacy code 2 is resolved at call time rather than kept as BOTH.
                2 -> if (ScaleConfig.instance.renderer == DARK) DARK else ThemeMode.LIGHT
                3 -> STATIC
                else -> ThemeMode.LIGHT
            }
        }

        fun toLightOrDark(mode: ThemeMode): ThemeMode {
            // STATIC and LIGHT both give LIGHT.
            return if (mode == DARK || (mode == BOTH && ScaleConfig.instance.renderer == DARK)) DARK else ThemeMode.LIGHT
        }
    }
}
