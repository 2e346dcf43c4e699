/*
 * Open NumericStyle subtype that GradientStyle extends; its companion keeps a String-to-BoxStyle
 * ConcurrentHashMap with capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class BoxStyle : NumericStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,BoxStyle>(32)
    }
}
