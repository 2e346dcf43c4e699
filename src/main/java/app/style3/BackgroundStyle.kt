/*
 * Serializable AbsStyle whose value type is Sizing; its companion holds a reassignable
 * ConcurrentHashMap from String to BackgroundStyle, initial capacity 32.
 */
package app.style3

import app.ui.sizing.Sizing
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

class BackgroundStyle : AbsStyle<Sizing>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private var instances = ConcurrentHashMap<String, BackgroundStyle>(32)
    }


}
