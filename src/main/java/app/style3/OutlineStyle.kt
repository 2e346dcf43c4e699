/*
 * Serializable AbsStyle over Sizing values; the companion holds a private ConcurrentHashMap from
 * String to OutlineStyle, initial capacity 8.
 */
package app.style3

import app.ui.sizing.Sizing
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class OutlineStyle : AbsStyle<Sizing>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,OutlineStyle>(8)
    }
}
