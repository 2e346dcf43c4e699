/*
 * Serializable BaseStyle subtype; its companion keeps a private String-to-AngleStyle
 * ConcurrentHashMap with initial capacity 8.
 */
package app.style3

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class AngleStyle : BaseStyle(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,AngleStyle>(8)
    }
}
