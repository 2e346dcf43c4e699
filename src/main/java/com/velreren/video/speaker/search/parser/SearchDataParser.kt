/*
 * Converts a raw response into an object of the reflected type given at construction: ConvertTool
 * turns the bytes into a string, which is logged and then parsed with Gson.
 */
package com.velreren.video.speaker.search.parser

import com.google.gson.Gson
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.net.convert.IResponseConvert
import org.velreren.net.toolbox.ConvertTool
import java.lang.reflect.Type

class SearchDataParser<T>(val type : Type) : IResponseConvert<T> {

    override fun isSuccessData(data: T?): Boolean {
        return data != null
    }

    override fun convert(bytes: ByteArray, s: String): T? {
        var t : T? = null
        try {
            val json = ConvertTool.convertToString(bytes, s)
            DebugLog.i("SearchDataParser", "response json: $json")
            t = Gson().fromJson<T>(json, type)
        } catch (e : Exception) {
            e.printStackTrace()
        }
        return t
    }

}
