/*
 * Runs one cleanup job and deletes files for it. cleanAllHistory calls the subclass's doClean and
 * logs the end, and catches any exception so a failing job only logs. Subclasses delete through
 * deleteFileOrDir, which recurses into directories and returns the bytes counted, or through
 * deleteFile, which the shared deleteEnabled flag can turn off. They can also record sizes in
 * kilobytes into this instance's JSON report with putSize.
 */
package cleanup

import app.datetime.DateUtils2
import org.json.JSONException
import org.json.JSONObject
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.context.QyContext
import k20.AppDirectory
import java.io.File

abstract class CleanTask {
    companion object {
        private const val TAG = "CleanTask"
        /**
         * Shared by every task instance; when false, deleteFile neither logs nor deletes.
         */
        private var deleteEnabled = true
    }

    private var report: JSONObject = JSONObject()
    private var historyLimit = -1

    /**
     * 执行清理任务，出现异常时记录日志
     */
    fun cleanAllHistory() {
        try {
            doClean()
            logFinish()
        } catch (e: Exception) {
            DebugLog.log(
                TAG, "cleanAllHistoryDirAndFiles exception: " + getTaskName() + " -- " + e.message
            )
            e.printStackTrace()
        }
    }

    /**
     * 由子类实现的具体清理逻辑
     */
    @Throws(JSONException::class)
    abstract fun doClean()

    abstract fun getTaskName(): String

    /**
     * Sums file lengths, reading each one before its delete call because a deleted file reports
     * length 0; the sum counts even when deleteEnabled blocks the delete. Subdirectories go back
     * through deleteFileOrDir, so files of 1000 and 3000 bytes plus a subdirectory holding 2048
     * bytes return 6048.
     */
    private fun deleteRecursively(file: File?): Long {
        var totalDeletedSize = 0L
        if (file != null && file.exists()) {
            if (file.isFile) {
                totalDeletedSize += file.length()
                // A lone file passed in is deleted directly here, without the deleteEnabled check
                // that deleteFile applies.
                file.delete()
            } else if (file.isDirectory) {
                val listFiles = file.listFiles()!!
                for (subFile in listFiles) {
                    if (subFile.isFile) {
                        totalDeletedSize += subFile.length()
                        deleteFile(subFile)
                    } else if (subFile.isDirectory) {
                        totalDeletedSize += deleteFileOrDir(subFile)
                    }
                }
                deleteFile(file)
            }
        }
        return totalDeletedSize
    }

    private fun logFinish() {
        DebugLog.log(TAG, getTaskName() + " clearFileOrDir End")
    }


    /**
     * 删除文件或文件夹，返回删除的字节数
     */
    fun deleteFileOrDir(fileOrDir: File?): Long {
        // A null or missing path returns 0 and logs nothing.
        if (fileOrDir == null || !fileOrDir.exists()) {
            return 0
        }
        DebugLog.log(
            TAG,
            "Delete file: filepath: " + fileOrDir.absolutePath + " filename: " + fileOrDir.name + " fileTime: " + formatTime(
                fileOrDir.lastModified()
            )
        )
        return deleteRecursively(fileOrDir)
    }

    /**
     * 删除文件
     */
    fun deleteFile(file: File?) {
        if (file == null || !file.isFile) {
            return
        }
        if (deleteEnabled) {
            DebugLog.log(
                TAG,
                "Delete file: filepath: " + file.absolutePath + " filename: " + file.name + " fileTime: " + DateUtils2.formatTime(
                    file.lastModified()
                )
            )
            file.delete()
        }
    }

    /**
     * 获取应用存储目录的父目录路径
     */
    fun getParentDir(): String? {
        return AppDirectory.getStorageDir(QyContext.getAppContext(), null).parent
    }

    fun bytesToKb(bytes: Long): Long {
        // Integer division truncates, so 1536 bytes gives 1.
        return bytes / 1024
    }

    fun formatTime(time: Long): String {
        return DateUtils2.formatTime(time)
    }

    @Throws(JSONException::class)
    fun putSize(type: String, size: Long) {
        // A repeated type key replaces the earlier value.
        report.put(
            type, bytesToKb(size)
        )
    }
}
