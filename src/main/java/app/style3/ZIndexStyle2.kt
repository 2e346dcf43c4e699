/*
 * Final serializable style holding an Int layer index.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 层级样式类
 *
 * 用于表示层级相关的样式值
 */
class ZIndexStyle2 : AbsStyle<Int>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity 2; the map grows past it as entries are added.
         */
        private val cache = ConcurrentHashMap<String, ZIndexStyle2>(2)
    }
}
