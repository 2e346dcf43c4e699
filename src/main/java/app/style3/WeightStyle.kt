/*
 * Final serializable style holding a Float weight.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 权重样式类
 *
 * 用于表示权重相关的样式值
 */
class WeightStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Private concurrent instance map, capacity 8.
         */
        private val cache = ConcurrentHashMap<String, WeightStyle>(8)
    }
}
