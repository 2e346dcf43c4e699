/*
 * Reads flags from a download object's kvMap: a general key/value match plus two fixed keys that
 * count as set only when their value is the string "1".
 */
package com.iqiyi.video.download.utils

import android.text.TextUtils
import org.velreren.video.module.download.exbean.DownloadObject

object DownloadFlags {
    // An empty expected value matches a missing or empty entry.
    @JvmStatic
    fun matchesKv(downloadObject: DownloadObject, key: String, value: String): Boolean {
        return if (value.isEmpty()) {
            TextUtils.isEmpty(downloadObject.kvMap?.get(key) as CharSequence?)
        } else {
            // A null kvMap or a missing key gives null, which never equals a non-empty expected
            // value.
            value == downloadObject.kvMap?.get(key)
        }
    }

    @JvmStatic
    fun isVerticalVideo(d: DownloadObject?): Boolean {
        return "1" == d?.kvMap?.get("isVerticalVideo")
    }

    @JvmStatic
    fun isAIDownload(d: DownloadObject?): Boolean {
        return "1" == d?.kvMap?.get("isAIDownload")
    }
}
