/*
 * Open, serializable style carrying a YogaAlign value.
 */
package app.style3

import com.facebook.yoga.YogaAlign
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 对齐方式
 *
 * 用于表示对齐方式相关的样式值
 */
open  class AlignStyle2 : AbsStyle<YogaAlign>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Per-class concurrent map of string keys to instances, initial capacity 32.
         */
        private val cache = ConcurrentHashMap<String, AlignStyle2>(32)
    }
}
