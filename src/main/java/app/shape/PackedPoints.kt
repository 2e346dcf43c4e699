package app.shape

/**
 * A point (x, y) packed into one Long: the bits of x in the high half, of y in the low half.
 */
object PackedPoints {

    @JvmStatic
    fun pack(x: Float, y: Float): Long =
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFFFFFFL)

    @JvmStatic
    fun x(point: Long): Float = Float.fromBits((point ushr 32).toInt())

    @JvmStatic
    fun y(point: Long): Float = Float.fromBits((point and 0xFFFFFFFFL).toInt())

    /** The point moved by the transformation. */
    @JvmStatic
    fun transform(point: Long, f: Transformation): Long = f.transform(x(point), y(point))
}
