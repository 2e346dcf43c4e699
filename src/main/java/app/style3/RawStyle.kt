/*
 * Open serializable style whose value may be of any type.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable

open class RawStyle : AbsStyle<Any>(), Serializable {

    companion object {
        private const val serialVersionUID = 1L
    }
}
