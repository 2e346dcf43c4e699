/*
 * Open, serializable style carrying a YogaDisplay value, such as flex or none.
 */
package app.style3

import com.facebook.yoga.YogaDisplay
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 显示方式变体
 *
 * 用于表示显示方式相关的变体值
 */
open class DisplayStyle2 : AbsStyle<YogaDisplay>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Private concurrent map of string keys to instances.
         */
        private val cache = ConcurrentHashMap<String, DisplayStyle2>(32)
    }
}
