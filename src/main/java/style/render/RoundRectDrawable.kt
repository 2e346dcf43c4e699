/*
 * Solid-color drawable keeping one corner radius plus eight per-corner radii; setRadius and
 * setRadii update them, and needsClip decides whether getOutline reports a rounded rectangle with
 * the single radius.
 */
package style.render

import android.graphics.Outline
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import java.util.Arrays

class RoundRectDrawable : ColorDrawable() {
    private val mPath = Path() //圆角矩形的路径
    private val mRadii = FloatArray(8) // 八个圆角矩形的半径
    private val mBounds = RectF()
    var radius = 0
        private set

    /**
     * True when any entry differs from the first, or when all match but the first is zero or less:
     * eight 4f values give false, eight 0f values give true, null gives false.
     */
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
        get() = if (radius > 0) {
            true
        } else !hasVaryingRadii(mRadii)

    /**
     * A non-null array needs at least eight entries; uniform positive radii set radius to the
     * first value truncated, e.g. eight 6.5f values give 6, and null zeroes every radius and sets
     * radius to 0.
     */
    fun setRadii(radii: FloatArray?) {
        if (radii == null) {
            Arrays.fill(mRadii, 0f)
        } else {
            System.arraycopy(radii, 0,  /*src*/
                mRadii, 0,  /*destPos*/
                8 /*length*/
            )
        }
        if (!hasVaryingRadii(radii)) {
            radius = mRadii[0].toInt()
            mPath.reset()
        }
    }

    fun setRadius(radius: Int) {
        if (radius > 0) {
            Arrays.fill(mRadii, radius.toFloat())
        }
        this.radius = radius
        if (!hasVaryingRadii(mRadii)) {
            mPath.reset()
        }
    }

    override fun getOutline(outline: Outline) {
        if (needsClip) {
            outline.setRoundRect(getBounds(), radius.toFloat())
            outline.alpha = 0f
        }
    }
}
