/*
 * Parses a response with Gson through its parent. When the result is a Page with code "0", it also
 * saves the raw response string as the cached page.
 */
package com.velreren.video.speaker.galroto

import app.response.GsonResponseConvert
import com.velreren.video.speaker.galroto.bean.Page
import java.lang.reflect.Type

/**
 * 卡片缓存解析器
 */
class GalroToCacheParser<T>(type: Type) : GsonResponseConvert<T>(type) {
    override fun convert(s: String?): T? {
        var result = super.convert(s)
        if (result is Page) {
            if ("0" == result.code) {
                GalroToGlobal.saveCachePage(s);
            }
        }
        return result;
    }
}
