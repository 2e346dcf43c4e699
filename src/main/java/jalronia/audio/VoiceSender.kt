// Stand-in for the speech recognition service's WebSocket client: no recognition server is reachable from this build, so a connection attempt fails at once and no audio is sent.
package jalronia.audio

import android.util.Log

/**
 * Streams the recorded PCM audio of a chat to the speech recognition server and hands its answers
 * to the registered [AsrResultListener]. Here the server cannot be reached: [connectWebSocket]
 * reports the failure through [AsrResultListener.onErrorText], and the send calls drop their data.
 */
class VoiceSender {
    companion object {
        private const val TAG = "VoiceSender"
        const val ERROR_NO_SERVER = "speech recognition server unavailable"
    }

    private var listener: AsrResultListener? = null
    private var connected = false

    fun init() {
        connected = false
    }

    fun registerListener(listener: AsrResultListener?) {
        this.listener = listener
    }

    fun connectWebSocket() {
        connected = false
        Log.w(TAG, "connectWebSocket: $ERROR_NO_SERVER")
        listener?.onErrorText(ERROR_NO_SERVER)
    }

    fun sendStartCommand(sessionId: String, requestToken: String) {
        if (!connected) {
            Log.w(TAG, "sendStartCommand($sessionId, $requestToken): not connected")
        }
    }

    fun sendByteData(data: ByteArray) {
        if (!connected) {
            Log.d(TAG, "sendByteData: not connected, ${data.size} bytes dropped")
        }
    }

    fun stop() {
        connected = false
    }
}
