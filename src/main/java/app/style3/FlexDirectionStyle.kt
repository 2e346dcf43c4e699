/*
 * Open, serializable style carrying a YogaFlexDirection value, the main-axis direction such as row
 * or column.
 */
package app.style3

import com.facebook.yoga.YogaFlexDirection
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class FlexDirectionStyle : AbsStyle<YogaFlexDirection>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity 32.
         */
        private val cache = ConcurrentHashMap<String, FlexDirectionStyle>(32)
    }
}
