/*
 * Abstract serializable style whose value is a Spacing.
 */
package app.style3

import app.ui.sizing.Spacing
import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 类型化字段样式基类
 *
 * 用于标记具有类型化字段的样式类
 */
abstract class TypedStyle : AbsStyle<Spacing>(), Serializable {

    companion object {
        /**
         * Maps string keys to Spacing values, not to style instances.
         */
        private val cache = ConcurrentHashMap<String, Spacing>(256)

    }
}
