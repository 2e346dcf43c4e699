/*
 * Serializable NumericStyle subtype; its companion holds a private String-to-SizeStyle
 * ConcurrentHashMap with initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class SizeStyle:NumericStyle(),  Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, SizeStyle>(32)
    }
}
