/*
 * Gradient drawable with the same radius and clip rules as RoundRectDrawable, plus applyGradient,
 * which fills colors and orientation from a UIGradient resolved for a theme mode.
 */
package style.render

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Build
import app.theme2.ThemeMode
import app.ui.theme.UIGradient
import java.util.Arrays

class RoundRectGradientDrawable : GradientDrawable() {

    private var mRadius = 0
    private val mPath = Path() //圆角矩形的路径
    private val mRadii = FloatArray(8) // 八个圆角矩形的半径
    private val mBounds = RectF()

    private fun hasVaryingRadii(radii: FloatArray?): Boolean {
        if (radii == null) return false
        var oneR = -1f
        val radiiLength = radii.size
        for (i in 0 until radiiLength) {
            if (i == 0) {
                oneR = radii[i]
            } else if (oneR != radii[i]) {
                return true
            }
        }
        return oneR <= 0
    }

    val needsClip: Boolean
        get() = if (mRadius > 0) {
            true
        } else !hasVaryingRadii(mRadii)

    /**
     * Each color is resolved for the given mode; stop positions are passed only on Android Q and
     * later, where setColors accepts offsets, so older versions space the colors evenly.
     */
    fun applyGradient(gradient: UIGradient, mode: ThemeMode) {
        val colors = gradient.colors.map { it.resolve(mode) }
        val intColors = colors.toIntArray()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setColors(intColors, gradient.positions)
        } else {
            setColors(intColors)
        }
        orientation = gradient.orientation
    }

    /**
     * A radius of zero or less leaves the per-corner radii unchanged but still stores the value,
     * so needsClip then depends on those radii alone.
     */
    fun setRadius(radius: Int) {
        if (radius > 0) {
            Arrays.fill(mRadii, radius.toFloat())
        }
        mRadius = radius
        if (!hasVaryingRadii(mRadii)) {
            mPath.reset()
        }
    }

    override fun getOutline(outline: Outline) {
        if (needsClip) {
            outline.setRoundRect(getBounds(), mRadius.toFloat())
            outline.alpha = 0f
        }
    }
}
