package app.shape

/**
 * A way of measuring along a cubic: [measureStart] is the whole curve's measure, [measure] the t
 * at which the measure from the start reaches target.
 */
interface Measure {
    fun measure(c: Cubic, target: Float): Float

    fun measureStart(c: Cubic): Float
}
