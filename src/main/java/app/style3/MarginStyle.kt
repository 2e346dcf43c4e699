/*
 * Serializable AbsStyle over Sizing values; its companion keeps a private ConcurrentHashMap from
 * String to MarginStyle with initial capacity 8.
 */
package app.style3

import app.ui.sizing.Sizing
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class MarginStyle : AbsStyle<Sizing>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, MarginStyle>(8)
    }

}
