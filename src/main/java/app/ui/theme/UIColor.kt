/*
 * Holds a color int for the light theme, with optional dark and static variants, and picks one for
 * a given ThemeMode. Any missing variant falls back to light.
 */
package app.ui.theme

import app.theme2.ThemeMode

data class UIColor(val light:Int, var dark:Int? = null, var static:Int? = null) {
    fun resolveCurrent() = resolve(ThemeMode.toLightOrDark(ThemeMode.BOTH))
    fun resolveFor(isDarkMode:Boolean)= resolve(if (isDarkMode) ThemeMode.DARK else ThemeMode.LIGHT)
    fun resolve(mode:ThemeMode):Int {
        return if (mode == ThemeMode.LIGHT) {
            light
        } else if (mode == ThemeMode.DARK) {
            dark ?: light
        } else if (mode == ThemeMode.STATIC) {
            // STATIC uses static when it is set. Otherwise it follows the current light-or-dark
            // choice, the same as the final branch.
            static ?: (if (ThemeMode.toLightOrDark(ThemeMode.BOTH) == ThemeMode.DARK) dark ?: light else light)
        } else {
            if (ThemeMode.toLightOrDark(ThemeMode.BOTH) == ThemeMode.DARK) dark ?: light else light
        }
    }

    override fun toString(): String {
        return "UIColor{ light:$light, dark:$dark, static:$static }"
    }
}
