package app.shape

/**
 * Moves a point: gives the packed (see [PackedPoints]) new place of (x, y).
 */
fun interface Transformation {
    fun transform(x: Float, y: Float): Long
}
