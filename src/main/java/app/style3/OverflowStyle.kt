/*
 * Open, serializable AbsStyle whose values are Yoga's YogaOverflow enum; its companion keeps a
 * private String-to-OverflowStyle ConcurrentHashMap with initial capacity 32.
 */
package app.style3

import com.facebook.yoga.YogaOverflow
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class OverflowStyle : AbsStyle<YogaOverflow>(), Serializable {

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,OverflowStyle>(32)
    }
}
