/*
 * Open, serializable style carrying a YogaAlign value, separate from the other align styles.
 */
package app.style3

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 对齐方式（用于子元素）
 *
 * 用于表示对齐方式相关的样式值
 */
open class AlignSelfStyle : AbsStyle<YogaAlign>(), Serializable {

    companion object {
        /**
         * Java serialization checks this when saved instances are read back.
         */
        private const val serialVersionUID = 1L
        private val cache = ConcurrentHashMap<String, AlignSelfStyle>(32)
    }
}
