/*
 * Final serializable style holding a Float scale factor.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 缩放样式类
 *
 * 用于表示缩放相关的样式值
 */
class ScaleStyle2 : AbsStyle<Float>(), Serializable {
    companion object {
        /**
         * Must stay unchanged for saved instances to deserialize.
         */
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, ScaleStyle2>(8)
    }
}
