/*
 * Serializable AbsStyle over Int values; the companion keeps a private ConcurrentHashMap from
 * String to ZIndexStyle, initial capacity 8.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class ZIndexStyle : AbsStyle<Int>(), Serializable {


    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, ZIndexStyle>(8)
    }
}
