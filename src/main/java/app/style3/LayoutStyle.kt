/*
 * Serializable NumericStyle subtype; its companion keeps a private String-to-LayoutStyle
 * ConcurrentHashMap with initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class LayoutStyle : NumericStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, LayoutStyle>(32)
    }


}
