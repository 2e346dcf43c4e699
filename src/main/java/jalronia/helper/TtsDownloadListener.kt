/*
 * Forwards download events for a TTS file to a MediaHelper.TtsCallback and logs progress along the
 * way. Completion calls onSuccess and an error calls onFailure, each only when the download object
 * is non-null. Start and progress events only log.
 */
package jalronia.helper

import android.util.Log
import download.listener.DownloadStateListener
import org.velreren.video.module.download.exbean.FileDownloadObject

class TtsDownloadListener(private val callback: MediaHelper.TtsCallback?) :
    DownloadStateListener {
    override fun onStart(fileObject: FileDownloadObject?) {
        Log.i(MediaHelper.TAG, "download onStart")
    }

    override fun onDownloading(fileObject: FileDownloadObject?) {
        if (fileObject != null) {
            Log.i(MediaHelper.TAG, "download onDownloading：" + fileObject.downloadPercent)
        }
    }

    override fun onComplete(fileObject: FileDownloadObject?) {
        if (fileObject != null) {
            Log.i(
                MediaHelper.TAG, "download complete：" + fileObject.downloadPath
                        + fileObject.fileName
            )
            callback?.onSuccess()
        }
    }

    /**
     * Abort is ignored, so a callback waiting for either outcome receives neither.
     */
    override fun onAbort(fileObject: FileDownloadObject?) {
    }

    override fun onError(fileObject: FileDownloadObject?) {
        if (fileObject != null) {
            Log.i(
                MediaHelper.TAG, "download onError：" + fileObject.downloadPath
                        + " " + fileObject.fileName + " " + fileObject.errorCode
            )
            callback?.onFailure()
        }
    }
}
