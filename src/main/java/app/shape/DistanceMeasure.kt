/*
 * Measures a Cubic by the angle it sweeps around a fixed origin. measure solves over t in 0..1 for
 * the point whose angle past the curve's start meets a target, and measureStart returns the sweep
 * from start to end.
 */
package app.shape

class DistanceMeasure(private val originX: Float, private val originY: Float) : Measure {

    companion object {
        private fun distanceError(c: Cubic, measure: DistanceMeasure, startAngle: Float, target: Float, t: Float): Float {
            val point = c.pointAt(t)
            var relativeAngle = Geometry.angle(PackedPoints.x(point) - measure.originX, PackedPoints.y(point) - measure.originY)
            relativeAngle = Geometry.normalize(relativeAngle - startAngle, Geometry.twoPi())
            return Math.abs(relativeAngle - target)
        }
    }

    override fun measure(c: Cubic, target: Float): Float {
        val startAngle = Geometry.angle(c.startX() - originX, c.startY() - originY)
        return Geometry.solve(0.0f, 1.0f, 1e-05f) { t -> distanceError(c, this, startAngle, target, t) }
    }

    override fun measureStart(c: Cubic): Float {
        val sweep = Geometry.normalize(Geometry.angle(c.endX() - originX, c.endY() - originY) - Geometry.angle(c.startX() - originX, c.startY() - originY), Geometry.twoPi())
        // A sweep within 1e-4 of Geometry.twoPi() is reported as 0.0 rather than as a full turn.
        return if (sweep > Geometry.twoPi() - 1.0E-4f) 0.0f else sweep
    }
}
