/*
 * Builds text-to-speech request URLs and cache keys from the device id and VoiceApiClient's source
 * and token.
 */
package voice

import android.content.Context
import android.os.Environment
import app.crypto.Md5Util
import app.guide.VoiceApiClient
import org.velreren.context.QyContext

object VoiceTtsController {

    private const val TAG = "VoiceTTSController"

    /**
     * Evaluated once on first use of the object, so it keeps the device id and token of that
     * moment; callers append text after script=.
     */
    private val mp3Url = "https://tts.example/tts/api/rap?useCache=1&fmt=mp3&toneId=201&speed=1.0&pitch=1.0&app="+ VoiceApiClient.source +"&deviceId=" +
            QyContext.getQiyiId(QyContext.getAppContext()) + "&token=" + VoiceApiClient.token + "&script="

    private val pcmUrl =
        "https://tts.example/tts/api/rap?useCache=1&fmt=pcm&toneId=201&speed=1.0&pitch=1.0&app="+ VoiceApiClient.source +"&deviceId=" + QyContext.getQiyiId(
            QyContext.getAppContext()
        ) + "&token=" + VoiceApiClient.token + "&script="

    private val emptyResultText = "没有结果呢，换个条件试试"

    fun getVoiceDir(context: Context?): String? {
        val file = context?.getExternalFilesDir(Environment.DIRECTORY_MUSIC)
        return if (file != null) file.path + "/voice/" else null
    }

    /**
     * Text, device id, token and source are joined and passed together to Md5Util.md5, so a change
     * in any one gives a new key.
     */
    fun buildCacheKey(text: String): String {
        val deviceId = QyContext.getQiyiId(QyContext.getAppContext())
        val token = VoiceApiClient.token
        val app = VoiceApiClient.source
        return Md5Util.md5(text + deviceId + token + app)
    }

    fun getMp3Url(): String = mp3Url
}
