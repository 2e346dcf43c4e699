/*
 * Open, serializable style carrying a YogaAlign value.
 */
package app.style3

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 对齐方式（用于内容或容器）
 *
 * 用于表示对齐方式相关的样式值
 */
open class AlignContentStyle : AbsStyle<YogaAlign>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Concurrent map from string keys to instances, sized for 32 and private to this class.
         */
        private val cache = ConcurrentHashMap<String, AlignContentStyle>(32)
    }
}
