/*
 * Serializable BaseStyle subtype; its companion keeps a String-to-TextStyle ConcurrentHashMap with
 * initial capacity 256.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TextStyle : BaseStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, TextStyle>(256)
    }
}
