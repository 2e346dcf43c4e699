/*
 * Reads a text file from the app's assets into one string through the application context's
 * AssetManager, and logs how long the read took and on which thread. Lines are appended with no
 * separator, so a file with the lines "ab" and "cd" comes back as "abcd".
 */
package org.velreren.speaker.util

import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext

object AssetsUtil {

    @kotlin.jvm.JvmStatic
    fun readAssetFile(fileName: String): String {
        val startTimeMillis = System.currentTimeMillis()
        var line: String? = null
        val sb = StringBuilder()
        var reader: BufferedReader? = null
        try {
            val assets: AssetManager? = QyContext.getAppContext()?.assets
            reader = BufferedReader(InputStreamReader(assets?.open(fileName)))
            while (reader.readLine().also { line = it } != null) {
                sb.append(line)
            }
        } catch (ioException: IOException) {
            // A read failure is not rethrown: the method still returns what was appended before
            // it, which is an empty string if the file could not be opened.
            if (DebugLog.isDebug()) {
                ioException.printStackTrace()
            }
        } finally {
            try {
                if (reader != null) {
                    reader.close()
                }
            } catch (ioException: IOException) {
                if (DebugLog.isDebug()) {
                    ioException.printStackTrace()
                }
            }
        }
        DebugLog.i(
            "AssetsUtil", "load file: " + fileName + " cost time = " + (System.currentTimeMillis() - startTimeMillis) + " thread at: " + Thread.currentThread()
        )
        return sb.toString()
    }
}
