package app.shape

/**
 * A cubic Bezier curve: from the start anchor, pulled by two control points, to the end anchor.
 */
class Cubic(
    private val anchor0X: Float, private val anchor0Y: Float,
    private val control0X: Float, private val control0Y: Float,
    private val control1X: Float, private val control1Y: Float,
    private val anchor1X: Float, private val anchor1Y: Float,
) {
    fun startX(): Float = anchor0X
    fun startY(): Float = anchor0Y
    fun endX(): Float = anchor1X
    fun endY(): Float = anchor1Y

    /** The packed point of the curve at t (0 the start, 1 the end). */
    fun pointAt(t: Float): Long {
        val u = 1f - t
        val a = u * u * u
        val b = 3f * t * u * u
        val c = 3f * t * t * u
        val d = t * t * t
        return PackedPoints.pack(
            a * anchor0X + b * control0X + c * control1X + d * anchor1X,
            a * anchor0Y + b * control0Y + c * control1Y + d * anchor1Y,
        )
    }

    /** A new curve with every point moved by f; this one is left as it is. */
    fun transform(f: Transformation): Cubic {
        val p0 = f.transform(anchor0X, anchor0Y)
        val p1 = f.transform(control0X, control0Y)
        val p2 = f.transform(control1X, control1Y)
        val p3 = f.transform(anchor1X, anchor1Y)
        return Cubic(
            PackedPoints.x(p0), PackedPoints.y(p0), PackedPoints.x(p1), PackedPoints.y(p1),
            PackedPoints.x(p2), PackedPoints.y(p2), PackedPoints.x(p3), PackedPoints.y(p3),
        )
    }
}
