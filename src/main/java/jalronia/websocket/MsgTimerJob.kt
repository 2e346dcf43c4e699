package jalronia.websocket

import jalronia.helper.AppUtils
import android.util.Log
import org.velreren.basecore.widget.ToastUtils
import org.velreren.context.QyContext
import pw.c1_2
import pw.g_2
import pw.o0_2
import pw.w0_2
import pw.y1_2

class MsgTimerJob(private var websocketManager: WebsocketManager) {

    private val scope = o0_2.a(c1_2.c())
    private var timerJob: y1_2? = null
    private var retryCount = 0
    private val tag = "jalronia#MsgTimer"

    fun cancelTimer() {
        Log.i(tag, "cancelTimer, job exist? " + (timerJob != null) )
        timerJob?.let {
            if (it.isActive) {
                it.cancel()
                timerJob = null
                Log.i(tag, "do cancel timer!!")
            }
        }
    }

    fun startTimer() {
        Log.i(tag, "startTimer")
        // After three shown toasts, or while an earlier job is still held, this call does nothing.
        if (timerJob != null || retryCount >= 3) {
            Log.i(tag, "timer exist, do nothing...")
            return
        }

        timerJob = g_2.b(scope) {
            Log.i(tag, "timer: start, will check after 15s")
            // 15 * 1000L is 15000 ms.
            w0_2.a(15 * 1000L) // sleep 15000ms
            Log.i(tag, "timer stop!! will show")

            val ctx = QyContext.getAppContext()
            // The toast and the retryCount increase happen only when the app's activity is on top,
            // so hidden runs do not count.
            if (AppUtils.isTopActivityInApp(ctx)) {
                ToastUtils.defaultToast(QyContext.getAppContext(), "网络有点卡，请再等等")
                retryCount++
            }
        }
    }
}
