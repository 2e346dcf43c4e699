/*
 * Decodes response bytes to a string with the given charset and parses it with the shared Gson
 * into the type fixed at construction.
 */
package app.response

import com.velreren.video.speaker.galroto.bean.Page
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import org.velreren.speaker.util.GsonUtils
import java.lang.reflect.Type

open class GsonResponseConvert<T>(private val type: Type) : IResponseConvert<T> {

    override fun convert(bytes: ByteArray, charset: String?): T? {
        val response = ConvertTool.convertToString(bytes, charset)
        return convert(response)
    }

    /**
     * A Page counts as success only when its code is "0", and any other non-null result counts as
     * success.
     */
    override fun isSuccessData(data: T?): Boolean = if (data is Page) "0" == (data.code) else data != null

    open fun convert(response: String?): T? = if (response != null) GsonUtils.getGson().fromJson(response, type) else null
}
