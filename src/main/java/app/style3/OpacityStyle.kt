/*
 * Serializable AbsStyle over Float values; its companion keeps a private String-to-OpacityStyle
 * ConcurrentHashMap with initial capacity 8.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class OpacityStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,OpacityStyle>(8)
    }
}
