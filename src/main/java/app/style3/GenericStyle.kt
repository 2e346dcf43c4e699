/*
 * Open, serializable AbsStyle whose values are GenericStyleValue; the companion holds a private
 * ConcurrentHashMap from String to GenericStyle with initial capacity 32.
 */
package app.style3

import app.ui.sizing.GenericStyleValue
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class GenericStyle : AbsStyle<GenericStyleValue>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, GenericStyle>(32)
    }

}
