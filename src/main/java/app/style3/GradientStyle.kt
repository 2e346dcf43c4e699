/*
 * Serializable BoxStyle subtype, and through BoxStyle also a NumericStyle; its companion keeps a
 * String-to-GradientStyle ConcurrentHashMap with capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class GradientStyle : BoxStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, GradientStyle>(32)
    }
}
