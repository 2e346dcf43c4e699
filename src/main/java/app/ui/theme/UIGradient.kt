/*
 * Describes a gradient as UIColor stops that are resolved per theme, optional stop positions and
 * an optional angle. The angle is turned into a GradientDrawable orientation. Equality and hashing
 * compare the array contents instead of the array references.
 */
package app.ui.theme

import android.graphics.drawable.GradientDrawable
import app.theme2.ThemeMode

class UIGradient(var colors: Array<UIColor>, var positions: FloatArray?, var angle: Int?) {

    /**
     * The result has one int per UIColor, in the same order, each resolved for the same mode.
     */
    fun resolveColors(mode:ThemeMode): IntArray {
        return ArrayList<Int>(colors.size).apply {
            for (color in colors) {
                val v = color.resolve(mode)
                add(v)
            }
        }.toIntArray()
    }

    val orientation:GradientDrawable.Orientation get() {
        var orientation = GradientDrawable.Orientation.LEFT_RIGHT
        val angle = this.angle
        // Only the eight values from 0 to 315 in steps of 45 change the default. For example, 90
        // gives LEFT_RIGHT and 180 gives TOP_BOTTOM, while null, 30, 360 and -45 all keep
        // LEFT_RIGHT.
        if(angle != null && angle % 45 == 0) {
            when (angle) {
                0 -> orientation = GradientDrawable.Orientation.BOTTOM_TOP
                45 -> orientation = GradientDrawable.Orientation.BL_TR
                90 -> orientation = GradientDrawable.Orientation.LEFT_RIGHT
                135 -> orientation = GradientDrawable.Orientation.TL_BR
                180 -> orientation = GradientDrawable.Orientation.TOP_BOTTOM
                225 -> orientation = GradientDrawable.Orientation.TR_BL
                270 -> orientation = GradientDrawable.Orientation.RIGHT_LEFT
                315 -> orientation = GradientDrawable.Orientation.BR_TL
            }
        }

        return orientation
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UIGradient) return false

        // contentEquals compares the UIColor entries element by element, using the data-class
        // equality of UIColor.
        if (!colors.contentEquals(other.colors)) return false
        if (!java.util.Arrays.equals(positions, other.positions)) return false
        if (angle != other.angle) return false

        return true
    }

    /**
     * The hash mixes the same three parts that equals compares, and a null positions or angle
     * counts as 0. This keeps equal gradients at equal hashes.
     */
    override fun hashCode(): Int {
        var result = colors.contentHashCode()
        result = 31 * result + (positions?.contentHashCode() ?: 0)
        result = 31 * result + (angle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UIGradient{ light:$colors, dark:$positions, static:$angle }"
    }
}
