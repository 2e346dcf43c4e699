/*
 * Fetches a font archive once and unpacks it into the app's files/danmaku/font directory.
 * downloadFont returns at once if the .otf is already there. Otherwise it removes any leftover zip
 * and queues a download to the zip path. On completion it posts unzipFontFile as a background job,
 * which extracts next to the archive and then deletes it. Errors and aborts only log, so a later
 * downloadFont call starts over.
 */
package danmaku

import android.util.Log
import archive.ZipExtractor
import download.listener.DownloadStateListener
import filedownload.FileDownloadAgent
import org.velreren.android.corejar.debug.DebugLog
import org.velreren.basecore.jobquequ.JobManagerUtils
import org.velreren.context.QyContext
import org.velreren.video.module.download.exbean.FileDownloadObject
import java.io.File

object DanmakuFontLoader {

    @JvmStatic
    fun downloadFont() {
        val tempFont = getFontFile()
        // The font counts as present only as a regular file.
        if (tempFont.isFile && tempFont.exists()) return

        val zipFile = getZipFile()
        // A stale or partial archive from an earlier attempt is removed so the download starts
        // from nothing.
        if (zipFile.exists()) {
            zipFile.delete()
        }
        val fileDownloadObject = FileDownloadObject
            .Builder()
            .url("https://cdn.example/fonts/20240911/SourceHanSansCN-Medium.zip")
            .allowMobileData(true)
            .bizType(6)
            .showNotification(false)
            .verifyMd5(false)
            .overwrite(true)
            .multiThread(true)
            .groupTask(true)
            .fileName("SourceHanSansCN-Medium.zip")
            .filePath(zipFile.absolutePath)
            .priority(2)
            .build()

        FileDownloadAgent.addFileDownloadTask(
            QyContext.getAppContext(),
            fileDownloadObject,
            object : DownloadStateListener {
                override fun onStart(bean: FileDownloadObject) {

                }

                override fun onDownloading(bean: FileDownloadObject) {

                }

                override fun onComplete(bean: FileDownloadObject) {
                    // This exists() check runs before extraction, which is only posted on the next
                    // line.
                    DebugLog.i(
                        "DanmakuFontLoader",
                        "downLoadFont exist: ${tempFont.exists()}",
                    )
                    // Extraction runs as a queued job instead of inside the download callback.
                    JobManagerUtils.postRunnable({ unzipFontFile(zipFile) }, "unzipFontFile")
                }

                override fun onError(bean: FileDownloadObject) {
                    Log.e("DanmakuFontLoader", "downloadFontFile onError: ${bean.errorInfo}")
                }

                override fun onAbort(bean: FileDownloadObject) {
                    Log.e("DanmakuFontLoader", "downloadFontFile onAbort: ${bean.errorInfo}")
                }
            })
    }

    private fun unzipFontFile(zipFile: File) {
        val zipPath = zipFile.absolutePath
        val extractPath = fontDir().absolutePath
        // getFontFile finds the font only if the archive holds SourceHanSansCN-Medium.otf at its
        // top level.
        ZipExtractor.extract(zipPath, extractPath)
        // Removing the zip after extraction keeps only the font in the directory.
        if (zipFile.exists()) {
            zipFile.delete()
        }
    }

    private fun fontDir(): File {
        return File(QyContext.getAppContext().filesDir.absolutePath + "/danmaku/font")
    }

    @JvmStatic
    fun getFontFile(): File {
        return File(QyContext.getAppContext().filesDir.absolutePath + "/danmaku/font/SourceHanSansCN-Medium.otf")
    }

    @JvmStatic
    private fun getZipFile(): File {
        // The archive sits in the same directory it is extracted into.
        return File(QyContext.getAppContext().filesDir.absolutePath + "/danmaku/font/SourceHanSansCN-Medium.zip")
    }
}
