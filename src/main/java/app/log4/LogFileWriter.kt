/*
 * Buffers tagged log entries in memory and appends them to one file per log type under the app's
 * files directory. Entries come in through addLogItem, which queues them under lock and, once 50
 * are pending, copies and clears the queue and posts the write to JobManagerUtils. flushLastCache
 * does the same on demand whatever the count, while flushAllCache writes on the caller's thread.
 * writeToFiles groups contents by type, and prepareLogFile creates each file and resets it once it
 * passes the size cap. init must run first, since it fills the path map and sets the flag that
 * every public write path checks.
 */
package app.log4

import android.content.Context
import fileio.IoUtils
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.android.corejar.utils.FileHelper
import org.velreren.basecore.jobquequ.JobManagerUtils
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue

object LogFileWriter {
    private val speakerLogType = "speaker_log"
    private val dlnaLogType = "dlna_log"

    /**
     * Queue length that triggers a background write: the 50th queued item sends all 50 to a job.
     */
    private const val HIGH_WATER_LEVEL = 50
    /**
     * Size cap in bytes (101,376), checked before each append, so a file can pass it by one batch
     * before it is reset.
     */
    private const val MAX_LOG_SIZE = 99 * 1024
    private var initialized = false
    private var enabled = true

    /**
     * Each flush copies and then clears this queue while holding lock, so job threads only ever
     * get a private snapshot.
     */
    private val pendingLogs = ConcurrentLinkedQueue<LogItem>()
    private var lock = Any()
    /**
     * Maps log type to absolute file path; only init fills it, so a lookup before init returns
     * null.
     */
    private var logPaths = HashMap<String, String>()

    private fun flushSnapshot(list: ArrayList<LogItem>) {
        writeToFiles(list)
    }

    /**
     * A null path is ignored. Missing parent directories and the file are created, and a file over
     * MAX_LOG_SIZE is deleted and recreated empty by the recursive call, so the next append starts
     * a fresh file.
     */
    private fun prepareLogFile(logFilePath : String?) {
        logFilePath?.let { filePath ->
            val file = File(filePath)
            if (!file!!.exists()) {
                val dir = File(file!!.getParent())
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                file!!.createNewFile()
            }
            if (file!!.length() > MAX_LOG_SIZE) { //最多只写入99K，超出就删除
                IoUtils.deleteFile(file!!)
                prepareLogFile(logFilePath)
            }
        }
    }
    /**
     * Contents are joined in queue order for each type, and items of any other type are dropped; a
     * type with no content leaves its file untouched, and each non-empty buffer is appended (flag
     * true) after prepareLogFile.
     */
    private fun writeToFiles(list: ArrayList<LogItem>) {
        if (!initialized) {
            DebugLog.e("LogFileThread", "can not invoke printToFile, LogFileThread is init = ${initialized}")
            return
        }

        val sb_speaker: StringBuffer = StringBuffer()
        val sb_dlna: StringBuffer = StringBuffer()
        for(item in list) {
            if(item.getLogType().equals(speakerLogType)) {
                sb_speaker.append(item.getContent())
            } else if(item.getLogType().equals(dlnaLogType)) {
                sb_dlna.append(item.getContent())
            }
        }

        run {
            if (sb_speaker.length > 0) {
                val logFilePath = logPaths.get(speakerLogType)
                prepareLogFile(logFilePath)
                FileHelper.string2File(sb_speaker.toString(), logFilePath, true)
            }
        }

        run {
            if (sb_dlna.length > 0) {
                val logFilePath = logPaths.get(dlnaLogType)
                prepareLogFile(logFilePath)
                FileHelper.string2File(sb_dlna.toString(), logFilePath, true)
            }
        }
    }

    private fun flushIfFull() {
        if (pendingLogs.size < HIGH_WATER_LEVEL){
            return
        }
        // The copy and clear run inside the caller's synchronized block, so no item added through
        // addLogItem can slip in between the two steps.
        val list = ArrayList<LogItem>()
        list.addAll(pendingLogs)
        pendingLogs.clear()

        // The job gets the copied list and reads only that, not pendingLogs.
        JobManagerUtils.postRunnable({ flushSnapshotAsync(list) }, "LogFileThread#saveToFile")
    }

    private fun flushSnapshotAsync(list: ArrayList<LogItem>) {
        writeToFiles(list)
    }

    /**
     * Items offered before init are dropped with an error log.
     */
    fun addLogItem(item : LogItem) {
        if (!initialized) {
            DebugLog.e("LogFileThread", "can not iaddLogItem, LogFileThread is init = ${initialized}")
            return
        }
        synchronized(lock) {
            if (!pendingLogs.add(item)) {
                DebugLog.e("LogFileThread", "Add log to LinkedBlockingQueue failed!")
            }
            flushIfFull()
        }
    }

    fun getSpeakerLogType(): String {
        return speakerLogType
    }

    fun getDlnaLogType(): String {
        return dlnaLogType
    }

    fun getSpeakerLogPath(): String {
        return logPaths.get(speakerLogType)!!
    }

    fun init(context: Context) {
        logPaths.put(speakerLogType, context.getFilesDir().getAbsolutePath() + "/app/speaker/speaker.log")
        logPaths.put(dlnaLogType, context.getFilesDir().getAbsolutePath() + "/app/dlna/dlna.txt")
        initialized = true
    }

    fun flushLastCache() {
        if (!initialized) {
            DebugLog.e("LogFileThread", "can not invoke saveLastCache, LogFileThread is init = ${initialized}")
            return
        }
        val list = ArrayList<LogItem>()
        synchronized (lock) {
            list.addAll(pendingLogs)
            pendingLogs.clear()

            // The write is asynchronous, so the file may not hold these entries yet when this
            // returns; flushAllCache finishes the write before returning.
            JobManagerUtils.postRunnable({ flushSnapshot(list) }, "LogFileThread#saveLastTempCacheTOFile")
        }
    }

    fun flushAllCache(){
        if (!initialized) {
            DebugLog.e("LogFileThread", "can not invoke saveLastCache, LogFileThread is init = ${initialized}")
            return
        }
        val list = ArrayList<LogItem>()
        synchronized (lock) {
            list.addAll(pendingLogs)
            pendingLogs.clear()

            // Writes on the calling thread while holding lock, so concurrent addLogItem calls
            // block until the disk write ends.
            writeToFiles(list)
        }
    }
}
