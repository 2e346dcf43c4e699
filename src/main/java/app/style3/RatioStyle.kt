/*
 * Final serializable style holding a Float aspect ratio.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 保持宽高比
 *
 * 用于表示保持宽高比相关的样式值
 */
class RatioStyle : AbsStyle<Float>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Private concurrent instance map, capacity 8.
         */
        private val cache = ConcurrentHashMap<String, RatioStyle>(8)
    }
}
