/*
 * Serializable EdgeStyle subtype; its companion keeps a reassignable ConcurrentHashMap from String
 * to DisplayStyle, initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class DisplayStyle : EdgeStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private var instances = ConcurrentHashMap<String, DisplayStyle>(32)
    }

}
