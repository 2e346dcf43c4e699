/*
 * Serializable AbsStyle over Float values; its companion holds a private String-to-ScaleStyle
 * ConcurrentHashMap with initial capacity 32.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ScaleStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,ScaleStyle>(32)
    }

}
