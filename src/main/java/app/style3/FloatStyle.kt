/*
 * Final serializable style holding a Float value.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 浮点数样式类
 *
 * 用于表示浮点类型的样式值
 */
class FloatStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Private concurrent map of string keys to instances, capacity 8.
         */
        private val cache = ConcurrentHashMap<String, FloatStyle>(8)
    }
}
