/*
 * Serializable BaseStyle subtype; its companion holds a private ConcurrentHashMap from String to
 * TransformStyle, initial capacity 8.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class TransformStyle : BaseStyle(), Serializable {


    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, TransformStyle>(8)
    }

}
