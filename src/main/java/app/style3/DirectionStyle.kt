/*
 * Serializable NumericStyle subtype; its companion holds a private ConcurrentHashMap from String
 * to DirectionStyle, initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class DirectionStyle : NumericStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, DirectionStyle>(32)
    }


}
