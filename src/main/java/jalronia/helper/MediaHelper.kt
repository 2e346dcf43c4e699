/*
 * Downloads TTS audio into a cache folder, and maps a card's TTS URL back to that same local path
 * so the audio's duration can be read later. downloadTts and getLocalFilePath name the file the
 * same way: the audio MD5 plus ".mp3" when present, otherwise the last segment of the URL path.
 * Because of this, a finished download is found by the path lookup. Duration is read from the
 * file's metadata and falls back to 0 when the path is empty, the file is absent or reading
 * throws.
 */
package jalronia.helper

import android.media.MediaMetadataRetriever
import android.net.Uri
import com.velreren.jalronia.model.CardData
import filedownload.FileDownloadAgent
import java.io.File
import java.net.URL
import org.velreren.context.QyContext
import org.velreren.video.module.download.exbean.FileDownloadObject

object MediaHelper {

    /**
     * Receives the outcome of downloadTts through TtsDownloadListener.
     */
    interface TtsCallback {
        fun onSuccess()

        fun onFailure()
    }

    @JvmStatic
    val TAG = "jalronia#" + MediaHelper::class.java.simpleName

    fun init() {
    }

    /**
     * Returns the METADATA_KEY_DURATION value, which is in milliseconds, or 0 when no value can be
     * read.
     */
    private fun getMediaDuration(filePath: String): Int {
        if (filePath.isEmpty()) return 0
        val ttsFile = File(filePath)
        if (!ttsFile.exists()) return 0
        var duration = 0
        try {
            val mmr = MediaMetadataRetriever()
            mmr.setDataSource(QyContext.getAppContext(), Uri.parse(ttsFile.absolutePath))
            val dr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            if (dr != null) duration = dr.toInt()
            mmr.release()
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return duration
    }

    fun getCacheDir(): String {
        // Builds a path in the "jalronia" folder under the app's external files directory. TTS files
        // are written here and looked up here.
        return QyContext.getAppContext()?.getExternalFilesDir(null)?.absolutePath + File.separator + "jalronia"
    }

    fun downloadTts(ttsUrl: String, audioMd5: String?, callback: TtsCallback?) {
        if (ttsUrl.isEmpty()) return
        // This naming must stay in step with getLocalFilePath, or getCardAudioDuration will not
        // find the downloaded file.
        var fileName = if (audioMd5 != null && audioMd5.isNotEmpty()) {
            audioMd5 + ".mp3"
        } else {
            getFileNameFromUrl(ttsUrl)
        }

        val task: FileDownloadObject = FileDownloadObject.Builder().url(ttsUrl).allowedInMobile(true).fileName(fileName)
            .filePath(getCacheDir() + File.separator + fileName).bizType(1)
            .build()
        task.setCreateTime(System.currentTimeMillis())
        FileDownloadAgent.addFileDownloadTask(QyContext.getAppContext(), task, TtsDownloadListener(callback))
    }

    /**
     * A path of /a/b/voice.mp3 gives voice.mp3. A path ending in '/' or an empty path is returned
     * whole. The URL constructor throws for a malformed string.
     */
    fun getFileNameFromUrl(urlStr: String): String {
        val path = URL(urlStr).path
        // the file name is the part after the last separator
        val pos = path.lastIndexOf('/')
        if (pos != -1 && pos < path.length - 1) {
            return path.substring(pos + 1)
        }
        return path
    }

    fun getLocalPathForCard(cardData: CardData): String {
        val ttsUrl = cardData.ttsUrl
        val audioMd5 = cardData.audioMd5
        if (ttsUrl.isEmpty()) {
            return ""
        }

        return getLocalFilePath(ttsUrl, audioMd5)
    }

    fun getLocalFilePath(url: String, audioMd5: String?): String {
        if (url.isEmpty()) {
            return ""
        }
        val fileName = if (audioMd5 == null || audioMd5.isEmpty()) {
            getFileNameFromUrl(url)
        } else {
            audioMd5 + ".mp3"
        }

        return getCacheDir() + File.separator + fileName
    }

    fun getCardAudioDuration(cardData: CardData): Int {
        return getMediaDuration(getLocalPathForCard(cardData))
    }
}
