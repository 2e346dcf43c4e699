package app.shape

import kotlin.math.atan2

/**
 * Angles and a one-dimensional search for the shape code.
 */
object Geometry {

    private const val TWO_PI = (2 * Math.PI).toFloat()

    @JvmStatic
    fun twoPi(): Float = TWO_PI

    /** The angle of (x, y) from the x axis, in [0, 2π). */
    @JvmStatic
    fun angle(x: Float, y: Float): Float = normalize(atan2(y, x), TWO_PI)

    /** v brought into [0, period). */
    @JvmStatic
    fun normalize(v: Float, period: Float): Float {
        val r = v % period
        return if (r < 0f) r + period else r
    }

    /**
     * The x in [from, to] where error is smallest (to within tolerance), by golden-section
     * search; error should fall and then rise over the range.
     */
    @JvmStatic
    fun solve(from: Float, to: Float, tolerance: Float, error: (Float) -> Float): Float {
        val ratio = 0.618034f
        var a = from
        var b = to
        var c = b - (b - a) * ratio
        var d = a + (b - a) * ratio
        var fc = error(c)
        var fd = error(d)
        while (b - a > tolerance) {
            if (fc < fd) {
                b = d
                d = c
                fd = fc
                c = b - (b - a) * ratio
                fc = error(c)
            } else {
                a = c
                c = d
                fc = fd
                d = a + (b - a) * ratio
                fd = error(d)
            }
        }
        return (a + b) / 2f
    }
}
