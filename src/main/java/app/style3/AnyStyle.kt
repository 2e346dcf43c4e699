/*
 * Open, serializable AbsStyle over Any values; its companion holds a private String-to-AnyStyle
 * ConcurrentHashMap with capacity 64.
 */
package app.style3

import com.velreren.qyui.style.AbsStyle
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

open class AnyStyle : AbsStyle<Any>(),Serializable{

    companion object {
        private val serialVersionUID = 1L
        private val instances = ConcurrentHashMap<String,AnyStyle>(64)


    }
}
