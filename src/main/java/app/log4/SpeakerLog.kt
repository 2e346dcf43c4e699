/*
 * Formats speaker log lines and hands them to LogFileWriter under the speaker type, also echoing
 * them to logcat when enabled. The other methods pass init, flushing and path lookup straight to
 * LogFileWriter, so init must be called before any line is kept.
 */
package app.log4

import android.content.Context
import android.util.Log
import org.velreren.android.corejar.debug.DebugLog

object SpeakerLog {
    /** Java callers reach the object as SpeakerLog.instance. */
    @JvmField val instance: SpeakerLog = this
    /**
     * The logcat echo follows DebugLog.isDebug(), but the line is queued for the file either way.
     */
    fun printInfo(tag: String, message: String) {
        val DEBUGENABLE = DebugLog.isDebug()
        SpeakerLog.printLog(tag, message, DEBUGENABLE);
    }

    fun printLog(tag: String, message: String, enabled: Boolean) {
        //filter noisy player SDK logs
        if ((tag.startsWith("PLAY_SDK_VV") || tag.startsWith("PLAY_SDK_WATER_MARK") ||
                tag.startsWith("PLAY_SDK==={PlayDurationRecord}") ||
                message.contains("getCurrentPositon") ||
                message.contains("NotifyListenerHandler") ||
                message.contains("VideoProgressChangeTask") ||
                message.contains("DebugInfoPresenterupdateBufferLength") ||
                message.contains("PlayDurationRecord") ||
                message.contains("buildDecoderInfo") ||
                message.contains("VideoCodecInfoCtlcodec")) && true) {
            // A matching line is neither echoed nor queued.
            return
        }

        // Line layout is timestamp, space, tag, "===", message, CRLF, so tag A with message b
        // gives "<time> A===b\r\n".
        val sb: StringBuffer = StringBuffer()
        var timestamp = formatTimestamp()
        sb.append(timestamp)
        sb.append(" ")
        sb.append(tag)
        sb.append("===")
        sb.append(message)
        sb.append("\r\n")
        if (enabled) {
            Log.i("SPLogPrinter", sb.toString())
        }

        val logItem : LogItem = LogItem(LogFileWriter.getSpeakerLogType(), sb.toString())
        LogFileWriter.addLogItem(logItem)
    }

    private fun formatTimestamp(): String {
        // A new formatter is built on every call, using the default time zone and whole seconds.
        val formatter: java.text.SimpleDateFormat =
        java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val curDate = java.util.Date()
        return formatter.format(curDate)
    }

    fun flushAllCache() {
        LogFileWriter.flushAllCache()
    }

    fun flushLastCache() {
        LogFileWriter.flushLastCache()
    }

    fun getSpeakerLogPath(): String {
        return LogFileWriter.getSpeakerLogPath()
    }

    fun init(context: Context) {
        LogFileWriter.init(context)
    }
}
