/*
 * Turns CSS-style size strings or dp floats into immutable Sizing values, each holding a unit, the
 * number as written, and a computed size. fromFloat and parse memoize their results in two
 * concurrent maps keyed by the input, so a repeated input returns the cached instance. parse picks
 * a unit by checking prefix and suffix in a fixed order and strips the suffix through stripUnit,
 * parseValue or parseFixed. Only the px branch and fromFloat convert through ScreenCompat.
 * Equality and hashing use the unit and the written number, not the computed size.
 */
package app.ui.sizing

import app.layout2.Logger2
import app.layout2.TextUtil
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap
import screen.ScreenCompat

/**
 * The constructor is private, so instances come only from ZERO, fromFloat or parse.
 */
class Sizing private constructor(
    private val unit: SizeUnit,
    private val originalSize: Float,
    val size: Float
) : Serializable {

    enum class SizeUnit {
        AUTO,     // auto值
        EXACT,    // px px值
        PERCENT,  // %百分比
        RELATIVE,  // vw vh
        EM
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Sizing) return false
        // Ignores size, so "10px" parsed as a font and as a non-font compare equal even though
        // their scaled sizes can differ; Float.compareTo makes NaN equal NaN but keeps 0.0 and
        // -0.0 apart.
        return originalSize.compareTo(other.originalSize) == 0 &&
                unit == other.unit
    }

    override fun hashCode(): Int {
        // Maps both 0f and -0f to 0, which keeps equal values hashing alike.
        var result = if (originalSize != 0f) originalSize.toBits() else 0
        result = 31 * result + unit.hashCode()
        return result
    }

    override fun toString(): String {
        return "Sizing{size=$size, originalSize=$originalSize, unit=$unit}"
    }

    companion object {
        private const val TAG = "Sizing"

        // 使用ConcurrentHashMap确保线程安全
        private val stringCache = ConcurrentHashMap<String, Sizing>()
        private val floatCache = ConcurrentHashMap<Float, Sizing>()

        @JvmField
        val ZERO: Sizing = Sizing(SizeUnit.EXACT, 0f, 0f)

        // 常量定义
        const val AUTO_VALUE: String = "auto"
        const val PERCENT_SUFFIX: String = "%"
        const val VW_SUFFIX: String = "vw"
        const val VH_SUFFIX: String = "vh"
        const val PX_SUFFIX: String = "px"
        const val PT_SUFFIX: String = "pt"

        const val EM_SUFFIX: String = "em"

        /**
         * 从float值创建Sizing - 作为dp处理，转换为px，使用缓存
         */
        @JvmStatic
        fun fromFloat(value: Float): Sizing {
            val cached = floatCache[value]
            if (cached != null) {
                return cached
            }
            // The input is treated as dp: originalSize keeps the dp number and size holds the
            // pixel result.
            val pxValue = ScreenCompat.dpToPxFloat(value)
            val sizing = Sizing(SizeUnit.EXACT, value, pxValue)
            floatCache.put(value, sizing)
            return sizing
        }

        /**
         * 从字符串创建Sizing - 统一处理所有类型，使用缓存
         */
        @JvmStatic
        @Synchronized
        fun fromString(cssValue: String): Sizing {
            // Same as parse with isFont false; both methods lock on the companion object, so parse
            // calls run one at a time.
            return parse(cssValue, false)
        }

        @Synchronized
        fun parse(cssValue: String, isFont: Boolean = false): Sizing {
            // The suffix gives font and non-font parses of the same string separate cache entries,
            // because px scaling differs between them.
            val key = if (isFont) cssValue + "_font" else cssValue
            val cached = stringCache[key]

            if (cached != null) {
                return cached
            }

            var unit: SizeUnit
            var parsedSize: Float
            var originalSize: Float

            when {
                // The order decides ambiguous input: "%" wins first, then an "auto" prefix, then
                // vh or vw, then em, and anything else is exact; for example "50%" gives
                // originalSize 50 and size 0.5.
                cssValue.endsWith(PERCENT_SUFFIX) -> {
                    unit = SizeUnit.PERCENT
                    originalSize = parseValue(cssValue, unit)
                    parsedSize = originalSize / 100
                }

                cssValue.startsWith(AUTO_VALUE) -> {
                    unit = SizeUnit.AUTO
                    // For AUTO, parseValue returns the -2 marker, which becomes both size and
                    // originalSize.
                    parsedSize = parseValue(cssValue, unit)
                    originalSize = parsedSize
                }

                cssValue.endsWith(VH_SUFFIX) || cssValue.endsWith(VW_SUFFIX) -> {
                    // Both vh and vw map to RELATIVE and keep the bare number, e.g. "50vw" gives
                    // 50, so the stored value does not record which axis was meant.
                    unit = SizeUnit.RELATIVE
                    parsedSize = parseValue(cssValue, unit)
                    originalSize = parsedSize
                }
                cssValue.endsWith(EM_SUFFIX) -> {
                    unit = SizeUnit.EM
                    parsedSize = parseValue(cssValue, unit)
                    originalSize = parsedSize
                }
                else -> {
                    unit = SizeUnit.EXACT
                    val px = cssValue.endsWith(PX_SUFFIX)
                    val pt = cssValue.endsWith(PT_SUFFIX)
                    if (px) {
                        originalSize = parseFixed(cssValue)
                        // px values are scaled: fonts use scaleFloat, other sizes use
                        // scaleFloatWithOffset.
                        parsedSize = if (isFont) {
                            ScreenCompat.scaleFloat(originalSize)
                        } else {
                            ScreenCompat.scaleFloatWithOffset(originalSize)
                        }
                    } else {
                        if(pt){
                            originalSize = parseFixed(cssValue)
                            // pt values keep the plain number with no scaling, e.g. "16pt" gives
                            // 16.
                            parsedSize = originalSize
                        }else {
                            // A value with no recognised suffix is converted whole, e.g. "12"
                            // gives 12.
                            originalSize = TextUtil.toFloat(cssValue)
                            parsedSize = originalSize
                        }
                    }
                }
            }

            val sizing = Sizing(unit, originalSize, parsedSize)

            // 缓存结果
            stringCache.put(key, sizing)

            return sizing
        }


        /**
         * PERCENT drops one trailing character, RELATIVE, EXACT and EM drop two, and AUTO returns
         * the input unchanged; the not-null assertions throw on a null input.
         */
        private fun stripUnit(cssValue: String?, unit: SizeUnit): String? {
            when (unit) {
                SizeUnit.PERCENT -> if (cssValue!!.endsWith(PERCENT_SUFFIX)) {
                    return cssValue.substring(0, cssValue.length - 1)
                }

                SizeUnit.RELATIVE, SizeUnit.EXACT,SizeUnit.EM -> return cssValue!!.substring(
                    0,
                    cssValue.length - 2
                )

                else -> {}
            }
            return cssValue
        }

        private fun parseValue(cssValue: String?, unit: SizeUnit): Float {
            if (TextUtil.isTextEmpty(cssValue)) {
                return 0f
            }

            // 使用特殊标记值处理auto
            if (unit == SizeUnit.AUTO) {
                return -2.0f // WRAP_CONTENT
            }

            try {
                // A value that cannot be converted yields 0, and any exception raised while
                // stripping or converting is logged and also yields 0.
                return TextUtil.toFloatOrDefault(stripUnit(cssValue, unit),0f)
            } catch (e: Exception) {
                Logger2.logException(TAG, e)
                return 0f // 返回0作为默认值
            }
        }

        private fun parseFixed(cssValue: String?): Float {
            if (TextUtil.isTextEmpty(cssValue)) {
                return 0f
            }
            // Drops the last two characters, the "px" or "pt" suffix, and returns 0 when the rest
            // is not a number.
            return TextUtil.toFloatOrDefault(cssValue!!.substring(0, cssValue.length - 2), 0f)
        }

    }
}
