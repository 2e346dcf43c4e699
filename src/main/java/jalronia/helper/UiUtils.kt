/*
 * Holds small UI helpers: a clipboard copy that shows a toast, a chat-count formatter, and a frame
 * callback that logs slow frames and the frame rate.
 */
package jalronia.helper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.SystemClock
import android.util.Log
import android.view.Choreographer
import android.widget.Toast

object UiUtils {

    private var lastFrameTime: Long = 0
    private var frameCount: Int = 0
    private val TAG = "jalronia#KTUIUtils"
    private var lastFpsTime:Long = 0

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            // The first frame only records its timestamp; after that, gaps of more than 30 ms
            // between frames are logged as warnings.
            if (lastFrameTime > 0) {
                val frameTimeMillis = (frameTimeNanos - lastFrameTime) / 1000000f
                if (frameTimeMillis > 30) {
                    Log.w(TAG, "opps!! frame time more than 30! value : $frameTimeMillis")
                }
            }
            lastFrameTime = frameTimeNanos
            frameCount++
            if (frameCount > 60) {
                val timeNow = SystemClock.elapsedRealtime()
                val inteval = timeNow - lastFpsTime
                val fps = frameCount*1000/inteval
                lastFpsTime = timeNow
                frameCount = 0
                Log.i(TAG, "fps: ${fps.toInt()}")
            }
            // The callback reposts itself, so once posted it runs on every frame.
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    fun copyToClipboard(context: Context, text: String) {
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", text)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show()
    }

    fun formatChatCount(count: Long): String {
        // 15000 gives "1.5w". 20000 formats as "2.0" and is shortened to "2w". Anything above
        // 990000 is capped, and anything below 10000 prints the raw count.
        if (count > 990000) {
            return "99w+人聊过"
        } else if (count >= 10000 && count <= 990000L) {
            val wan = count / 10000.0
            val wanStr = String.format("%.1f", wan)
            if (wanStr.contains(".0")) {
                return String.format("%d", wan.toInt()) + "w人聊过"
            }
            return wanStr + "w人聊过"
        } else {
            return "${count}人聊过"
        }
    }
}
