/*
 * Holds one size string for each of five font-size levels and parses the chosen string on every
 * access through Sizing.parse. current reads the level from ScaleConfig, and getForLevel maps each
 * level to its own size.
 */
package app.ui.theme

import app.ui.sizing.Sizing
import com.velreren.qyui.component.ScaleConfig
import font.FontSizeLevelProvider

open class UISize(var medium:String?,
                  var large:String?,
                  var xLarge:String?,
                  var xxLarge:String? = null,
                  var xxxLarge:String? = null) {

    val mediumSize get() = parseSize(medium)
    val largeSize get() = parseSize(large)
    val xLargeSize get() = parseSize(xLarge)
    val xxLargeSize get() = parseSize(xxLarge)
    val xxxLargeSize get() = parseSize(xxxLarge)
    /**
     * ScaleConfig settings must be non-null here, because !! throws otherwise.
     */
    val current get() = getForLevel(ScaleConfig.instance.settings!!)
    protected open fun parseSize(s:String?):Float {
        // A null string yields 0f, so an unset level resolves to zero. Subclasses may replace this
        // parsing.
        return s?.let { Sizing.parse(it, true).size } ?: 0f
    }
    fun getForLevel(level: FontSizeLevelProvider.FontSizeLevel): Float {
        // The when is exhaustive over LEVEL_0 to LEVEL_4. For example, LEVEL_3 with xxLarge left
        // null returns 0f.
        return when(level) {
            FontSizeLevelProvider.FontSizeLevel.LEVEL_0 -> this.mediumSize
            FontSizeLevelProvider.FontSizeLevel.LEVEL_1 -> this.largeSize
            FontSizeLevelProvider.FontSizeLevel.LEVEL_2 -> this.xLargeSize
            FontSizeLevelProvider.FontSizeLevel.LEVEL_3 -> this.xxLargeSize
            FontSizeLevelProvider.FontSizeLevel.LEVEL_4 -> this.xxxLargeSize
        }
    }

    override fun toString(): String {
        return "UISize{ m:$medium, l:$large, xl:$xLarge, xxl:$xxLarge, xxxl:$xxxLarge }"
    }
}
