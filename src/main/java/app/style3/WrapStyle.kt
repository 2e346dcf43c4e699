/*
 * Open, serializable AbsStyle whose values are Yoga's YogaWrap enum; its companion holds a private
 * String-to-WrapStyle ConcurrentHashMap with capacity 32.
 */
package app.style3

import com.facebook.yoga.YogaWrap
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class WrapStyle : AbsStyle<YogaWrap>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String, WrapStyle>(32)
    }
}
