/*
 * Serializable NumericStyle subtype; its companion holds a private String-to-FlexStyle
 * ConcurrentHashMap with initial capacity 128.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class FlexStyle : NumericStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, FlexStyle>(128)
    }
}
