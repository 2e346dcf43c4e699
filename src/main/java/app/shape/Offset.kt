/*
 * Holds an x/y offset, each defaulting to zero; ZERO is one shared zero instance.
 */
package app.shape

class Offset(val offsetX: Float = 0f, val offsetY: Float = 0f) {
    companion object {
        @JvmField
        val ZERO = Offset(0f,0f)
    }
}
