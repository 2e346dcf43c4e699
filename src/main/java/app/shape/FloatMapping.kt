/*
 * Maps floats through a table of from/to pairs kept in two parallel SparseFloatArrays in argument
 * order. map looks up from-to-to through MappingUtils.interpolate, and mapInverse runs the same
 * lookup with the arrays swapped.
 */
package app.shape

import util.sparse.SparseFloatArray

class FloatMapping(vararg mappings: Pair<Float, Float>) {
    companion object {
        @JvmField
        val DEFAULT = FloatMapping(
            0f to 0f,
            0.5f to 0.5f,
        )

    }
    private val fromValues = SparseFloatArray(mappings.size)
    private val toValues = SparseFloatArray(mappings.size)
    init {
        for ((from, to) in mappings) {
            fromValues.append(from)
            toValues.append(to)
        }
        // Both columns are checked only after every pair is appended, so the pairs must be given
        // in monotonic order on both sides.
        MappingUtils.requireMonotonic(fromValues)
        MappingUtils.requireMonotonic(toValues)
    }
    fun map(f: Float): Float {
        return MappingUtils.interpolate(fromValues, toValues, f)
    }
    fun mapInverse(f: Float): Float {
        return MappingUtils.interpolate(toValues, fromValues, f)
    }
}
