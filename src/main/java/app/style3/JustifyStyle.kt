/*
 * Serializable NumericStyle subtype; its companion holds a private ConcurrentHashMap from String
 * to JustifyStyle, initial capacity 32.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class JustifyStyle : NumericStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, JustifyStyle>(32)
    }


}
