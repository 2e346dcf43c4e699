/*
 * Serializable AbsStyle over Sizing values; the companion declares serialVersionUID as a
 * compile-time const and keeps a String-to-BorderStyle ConcurrentHashMap of capacity 8.
 */
package app.style3

import app.ui.sizing.Sizing
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BorderStyle : AbsStyle<Sizing>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, BorderStyle>(8)
    }
}
