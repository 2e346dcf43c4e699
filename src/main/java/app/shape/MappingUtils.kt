package app.shape

import util.sparse.SparseFloatArray

/**
 * Piecewise linear maps between progress values on a circle ([0, 1), where 1 meets 0 again).
 */
object MappingUtils {

    /**
     * Checks that the values lie in [0, 1] and go round the circle once: in order, with at most
     * one step back (where they pass from 1 to 0), counting the step from the last to the first.
     */
    @JvmStatic
    fun requireMonotonic(values: SparseFloatArray) {
        val n = values.size()
        var stepsBack = 0
        for (i in 0 until n) {
            val v = values.get(i)
            require(v in 0f..1f) { "Progress value $v is outside [0, 1]" }
            if (n > 1 && values.get((i + 1) % n) < v) {
                stepsBack++
            }
        }
        require(stepsBack <= 1) { "Progress values must go round the circle once, in order" }
    }

    /**
     * Maps x by the pairs (from[i], to[i]): x between from[i] and from[i + 1] (round the circle)
     * goes as far between to[i] and to[i + 1].
     */
    @JvmStatic
    fun interpolate(from: SparseFloatArray, to: SparseFloatArray, x: Float): Float {
        val n = from.size()
        require(n > 0 && n == to.size()) { "The mappings must be non-empty and of equal size" }
        if (n == 1) {
            return wrap(to.get(0) + distance(from.get(0), x))
        }
        for (i in 0 until n) {
            val start = from.get(i)
            val end = from.get((i + 1) % n)
            val span = distance(start, end)
            val along = distance(start, x)
            if (span > 0f && along <= span) {
                val t = along / span
                val toStart = to.get(i)
                val toSpan = distance(toStart, to.get((i + 1) % n))
                return wrap(toStart + t * toSpan)
            }
        }
        return wrap(to.get(0))
    }

    /** How far b is ahead of a round the circle, in [0, 1). */
    private fun distance(a: Float, b: Float): Float = wrap(b - a)

    private fun wrap(v: Float): Float {
        val r = v % 1f
        return if (r < 0f) r + 1f else r
    }
}
