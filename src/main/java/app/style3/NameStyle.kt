/*
 * Serializable AbsStyle over String values; its companion holds a reassignable ConcurrentHashMap
 * from String to NameStyle, initial capacity 8.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class NameStyle : AbsStyle<String>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private var instances = ConcurrentHashMap<String, NameStyle>(8)
    }
}
