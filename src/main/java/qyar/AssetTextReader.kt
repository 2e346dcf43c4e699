/*
 * Reads a whole text asset into one string by wrapping the AssetManager stream in a buffered
 * reader and appending each line; an IOException is caught and logged, so the caller gets whatever
 * was read before it, or an empty string.
 */
package qyar

import android.content.Context
import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

/**
 * 资源文件读取工具类
 */
object AssetTextReader {
    /**
     * 从assets目录读取文本文件（针对纯文本文件，如JSON配置）
     *
     * @param context 上下文
     * @param path    文件路径（相对于assets目录，例如 "json/task.json"）
     * @return 文件内容字符串（读取失败时返回已读到的内容）
     */
    @JvmStatic
    fun readAssetText(context: Context, path: String?): String {
        val json = StringBuilder()
        try {
            val am: AssetManager = context.assets

            // path 为 null 时不打开资源
            val inputStream = if (path != null) {
                am.open(path)
            } else {
                null
            }

            // use 负责关闭读取流
            BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                var line: String?
                while ((bufferedReader.readLine().also { line = it }) != null) {
                    // readLine drops line terminators, so lines are joined with no separator; JSON
                    // still parses, but line-based text is merged.
                    json.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return json.toString()
    }
}
