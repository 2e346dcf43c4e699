/*
 * Serializable RawStyle subtype; its companion holds a reassignable ConcurrentHashMap from String
 * to ImageStyle, initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ImageStyle : RawStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private var instances = ConcurrentHashMap<String, ImageStyle>(32)
    }
}
