/*
 * Turns colour strings into ARGB ints with a percentage alpha and uses them to tint tag labels.
 */
package jalronia.helper

import jalronia.res.DrawableRes
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.widget.TextView
import androidx.core.content.ContextCompat

object ColorHelper {
    /**
     * 解析颜色，增加透明度，指定透明度范围0-100%
     */
    fun parseColorWithAlpha(colorStr: String?, alpha: Int): Int {
        val normalColor = "#000000"
        // The percentage is scaled to a byte and truncated: 70 gives 178 (0xB2) and 14 gives 35
        // (0x23). Alpha is expected in 0..100 so the result fits the two hex digits written below.
        val alphaColorFloat = (alpha / 100.0 * 255).toInt()
        val alphaColor = String.format("#%02X%s", alphaColorFloat, normalColor.replace("#", ""))

        // 判空处理后，再转换颜色字符串，防止为空的情况没有提前处理返回正确颜色的情况
        if (colorStr.isNullOrEmpty()) {
            return Color.parseColor(alphaColor)
        }

        return try {
            // The alpha byte is prefixed to the colour's digits once '#' is removed, so only
            // six-digit RRGGBB input yields a valid #AARRGGBB string; other lengths fail to parse
            // and fall back to black with the same alpha.
            val targetColor = String.format("#%02X%s", alphaColorFloat, colorStr.replace("#", ""))
            Color.parseColor(targetColor)
        } catch (e: IllegalArgumentException) {
            Log.i("jalronia#ColorHelper", "parseColorFailed, color = $colorStr, alpha = $alphaColorFloat, use black color")
            Color.parseColor(alphaColor)
        }
    }

    fun setTagStyle(
        textView: TextView,
        npcColor: String?,
        npcColorText: String?,
        userColor: String?,
        asUser: Boolean
    ) {
        // If asUser is set, userColor replaces the npc text colour. Any non-empty text colour then
        // overrides npcColor, and if the result is still empty the view is left untouched.
        var color = npcColor
        var colorText = npcColorText

        if (asUser) {
            colorText = userColor
        }

        if (!colorText.isNullOrEmpty()) {
            color = colorText
        }

        if (!color.isNullOrEmpty()) {
            textView.setTextColor(parseColorWithAlpha(color, 70))

            val drawable = ContextCompat.getDrawable(textView.context, DrawableRes.tagBackground) as GradientDrawable
            // Copying the constant state and mutating gives this view its own GradientDrawable, so
            // setColor does not tint other views sharing the tagBackground resource.
            val mutableDrawable = drawable.mutate().constantState!!.newDrawable().mutate() as GradientDrawable
            mutableDrawable.setColor(parseColorWithAlpha(color, 14))


            textView.background = mutableDrawable
        }
    }
}
