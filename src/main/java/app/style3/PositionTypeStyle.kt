/*
 * Open, serializable AbsStyle whose values are Yoga's YogaPositionType enum; its companion holds a
 * String-to-PositionTypeStyle ConcurrentHashMap, initial capacity 32.
 */
package app.style3

import com.facebook.yoga.YogaPositionType
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class PositionTypeStyle : AbsStyle<YogaPositionType>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, PositionTypeStyle>(32)
    }
}
