/*
 * Open serializable style holding an Int; ListStyle, OpacityStyle2 and SpacingStyle extend it.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * 数字相关
 *
 * 用于表示数字相关的样式值
 */
open  class NumericStyle : AbsStyle<Int>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
        /**
         * Initial capacity 32.
         */
        private val cache = ConcurrentHashMap<String, NumericStyle>(32)
    }
}
