/*
 * Serializable AbsStyle over Float values; its companion keeps a private String-to-WidthStyle
 * ConcurrentHashMap with initial capacity 8.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class WidthStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, WidthStyle>(8)
    }
}
